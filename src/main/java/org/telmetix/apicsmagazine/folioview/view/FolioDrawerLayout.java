/*
 * Lays a 280 dp wide drawer over the left edge of a full-size content view. The drawer is shown
 * and hidden only by toggling its visibility. Every touch passes through to the children. Touches
 * of a gesture that began outside the open drawer also go to the gesture detector, whose listener
 * closes the drawer on a tap.
 */
package org.telmetix.apicsmagazine.folioview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.telmetix.apicsmagazine.folioview.gesture.FolioViewGestureDetector;

/**
 * The reading view: a content area and a drawer over its left side. Touches outside the open
 * drawer also go to the gesture detector.
 */
public class FolioDrawerLayout extends FrameLayout
{
    private final View _drawer;
    private final FolioViewGestureDetector _gestureDetector;
    /**
     * Set on each ACTION_DOWN and kept for the rest of that gesture, so the moves and up of a drag
     * begun on the drawer never reach the detector.
     */
    private boolean _touchOnDrawer = false;

    public FolioDrawerLayout(Context context, View content, View drawer, FolioViewGestureDetector gestureDetector)
    {
        super(context);
        _drawer = drawer;
        _gestureDetector = gestureDetector;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts 280 dp to pixels and truncates: density 2.0 gives 560 px, and 1.5 gives 420 px.
        final int width = (int)(280 * context.getResources().getDisplayMetrics().density);
        addView(drawer, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        // The drawer starts hidden; GONE also leaves it out of layout.
        drawer.setVisibility(View.GONE);
    }

    /**
     * @param gravity Gravity.LEFT, the only side with a drawer
     */
    public boolean isDrawerOpen(int gravity)
    {
        // Open means visible, so the open state follows any visibility change made to the drawer
        // view.
        return _drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(int gravity)
    {
        _drawer.setVisibility(View.VISIBLE);
    }

    public void closeDrawer(int gravity)
    {
        _drawer.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // The drawer is anchored at the left, so a touch counts as on it when its x lies left
            // of the drawer's right edge. For a 560 px drawer, x = 300 is on it and x = 600 is
            // not.
            _touchOnDrawer = isDrawerOpen(Gravity.LEFT) && event.getX() < _drawer.getRight();
        }
        if (!_touchOnDrawer)
        {
            _gestureDetector.onTouchEvent(event);
        }
        super.dispatchTouchEvent(event);
        // Always reports the event as handled, whatever the children returned, so this view keeps
        // receiving the rest of every gesture.
        return true;
    }
}
