/*
 * Wraps an Android GestureDetector that feeds touch events to the shared FolioViewGestureListener.
 * FolioDrawerLayout passes its touches in through onTouchEvent.
 */
package org.telmetix.apicsmagazine.folioview.gesture;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.MainApplication;

/**
 * Detects the gestures on the reading view for the shared FolioViewGestureListener.
 */
@Singleton
public class FolioViewGestureDetector
{
    private final GestureDetector _detector;

    @Inject
    public FolioViewGestureDetector(FolioViewGestureListener listener)
    {
        // The main-looper handler runs the detector's timed callbacks, such as confirming a single
        // tap, on the UI thread, whichever thread builds this object.
        _detector = new GestureDetector(MainApplication.getAppContext(), listener, new Handler(Looper.getMainLooper()));
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return _detector.onTouchEvent(event);
    }
}
