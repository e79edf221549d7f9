/*
 * Shows and hides the reading view's HUD, which is the activity's action bar plus the status bar.
 * Hiding adds the window's fullscreen flag and showing clears it. startHudTimer posts the one
 * stored hide runnable to the UI thread through ThreadUtils, so the HUD goes away 3000 ms after
 * each call.
 */
package org.telmetix.apicsmagazine.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.view.WindowManager;

import org.telmetix.apicsmagazine.model.Folio;
import org.telmetix.apicsmagazine.utils.concurrent.ThreadUtils;

/**
 * The HUD of the reading view: the activity's action bar, titled with the folio, Home going up.
 */
public class HudViewController
{
    /**
     * Delay before the posted hide runs, in milliseconds: 3000 is 3 seconds.
     */
    private static final long HUD_TIMEOUT_MS = 3000;

    private final Activity _activity;
    private final ThreadUtils _threadUtils;
    /**
     * Built once, so every startHudTimer posts this same runnable object.
     */
    private final Runnable _hideRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            hideHud();
        }
    };

    public HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils)
    {
        _activity = activity;
        _threadUtils = threadUtils;
        // getActionBar returns null for an activity without an action bar, so the activity must
        // have one before this controller is made.
        final ActionBar actionBar = activity.getActionBar();
        actionBar.setTitle(folio.getTitle());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideHud()
    {
        _activity.getActionBar().hide();
        // Fullscreen also hides the status bar, so the page takes the whole screen while the bar
        // is gone.
        _activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showHud()
    {
        _activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        _activity.getActionBar().show();
    }

    public boolean hudIsVisible()
    {
        // Reads only the action bar's state; the fullscreen flag is not consulted.
        return _activity.getActionBar().isShowing();
    }

    /**
     * Hides the HUD again after a short delay.
     */
    public void startHudTimer()
    {
        _threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, false);
    }
}
