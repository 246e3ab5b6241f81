/*
 * Keeps a SwipeRefreshLayout out of horizontal gestures. It records where a touch went down, and
 * once a move drifts sideways past the system touch slop it marks the gesture as dragging and
 * stops intercepting for the rest of it, so children receive those events. The flag is cleared
 * when the gesture ends.
 */
package com.caltevik.android.ui.widgets.viewgroup;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stops intercepting a gesture once it has moved horizontally beyond the touch slop, so that
 * children can handle horizontal drags.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private final int touchSlop;
    private boolean isDragging;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is in pixels scaled for screen density, so the threshold matches what the
        // platform treats as a deliberate drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean shouldIntercept;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent copy = MotionEvent.obtain(event);
                downX = copy.getX();
                copy.recycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Resetting the flag here lets the next gesture be intercepted again.
                return false;
            case MotionEvent.ACTION_MOVE: {
                // Only horizontal distance from the down point counts, so vertical pulls still
                // reach the refresh logic.
                if (Math.abs(event.getX() - downX) > touchSlop){
                    isDragging = true;
                }
                break;
            }
        }
        // Once dragging is set, the parent's own interception is not consulted at all.
        shouldIntercept = !isDragging && super.onInterceptTouchEvent(event);
        return shouldIntercept;
    }
}
