/*
 * Keeps MainApplication's current activity pointing at whichever subclass is in the foreground.
 */
package org.telmetix.apicsmagazine.utils;

import android.app.Activity;

import org.telmetix.apicsmagazine.MainApplication;

/**
 * Base activity: tells MainApplication which activity is resumed.
 */
public class DpsActivity extends Activity
{
    @Override
    protected void onResume()
    {
        super.onResume();
        MainApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The identity check keeps this pause from clearing an activity that has already replaced
        // this one.
        if (MainApplication.getCurrentActivity() == this)
        {
            MainApplication.setCurrentActivity(null);
        }
    }
}
