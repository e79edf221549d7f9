/*
 * Routes taps from the reading view's gesture detector. A confirmed single tap while the drawer is
 * open closes it; other taps and every double tap go to the unhandled listener.
 */
package org.telmetix.apicsmagazine.folioview.gesture;

import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.telmetix.apicsmagazine.folioview.view.FolioDrawerLayout;

/**
 * Taps on the reading view: a tap while the drawer is open closes it; other taps go to the
 * unhandled tap listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
    private FolioDrawerLayout _root = null;
    private GestureDetector.OnDoubleTapListener _unhandledListener = null;

    @Inject
    public FolioViewGestureListener()
    {
    }

    public void setRoot(FolioDrawerLayout root)
    {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
    {
        _unhandledListener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
        // Only a confirmed single tap checks the drawer; double taps skip this and pass straight
        // through.
        if (_root.isDrawerOpen(Gravity.LEFT))
        {
            _root.closeDrawer(Gravity.LEFT);
            // Returning true reports the tap as consumed, so the unhandled listener never sees a
            // tap that closed the drawer.
            return true;
        }
        return _unhandledListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e)
    {
        return _unhandledListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e)
    {
        return _unhandledListener.onDoubleTapEvent(e);
    }
}
