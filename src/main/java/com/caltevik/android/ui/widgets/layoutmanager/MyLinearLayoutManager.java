/*
 * A vertical linear layout manager that reports scroll-bar values in hundredths of an item instead
 * of pixels. It also runs smooth scrolls whose duration comes from an estimated pixel distance.
 * onLayoutChildren records each laid-out child's height plus its vertical margins, keyed by
 * adapter position. averageItemHeight trims the extremes from those records, and
 * computeScrollDistance multiplies that average by positions to estimate how far the target lies
 * from the current top. The inner SmoothScroller reads that estimate and the shared
 * snapPreference, which setSnapPreference changes for later scrolls.
 */
package com.caltevik.android.ui.widgets.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;


public class MyLinearLayoutManager extends LinearLayoutManager {

    // use the scroller's own snap preference
    private static final int SNAP_PREFERENCE_DEFAULT = -2;

    /**
     * Read live by both SmoothScroller.getVerticalSnapPreference and computeScrollDistance, so
     * SNAP_TO_END changes both where the scroll stops and how far it is estimated to be.
     */
    private int snapPreference = SNAP_PREFERENCE_DEFAULT;

    /**
     * Pixel heights including top and bottom margins, keyed by adapter position; each layout pass
     * overwrites entries and none are removed, so every position ever laid out keeps feeding the
     * average.
     */
    private final SparseIntArray itemHeights = new SparseIntArray();

    class SmoothScroller extends LinearSmoothScroller {
        /**
         * Base duration in milliseconds, scaled by how much of the estimated distance each call
         * covers.
         */
        private final float duration;

        public SmoothScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        @Override
        public int calculateTimeForScrolling(int dx) {
            // Any distance under 10000 px takes half the base duration, e.g. 100 ms for the 200
            // used by smoothScrollToPosition.
            if (dx < 10000) {
                return (int) (duration / 2f);
            }
            // factor is this step's share of the whole estimated distance. Example: dx 10000,
            // estimate 40000, base 200, view height 2000 gives factor 0.25, 50 ms versus animTime
            // 160*0.25*10000/2000 = 200 ms, so 200 is returned.
            float factor = dx / (float) computeScrollDistance(getTargetPosition());
            int animTime = Math.abs((int) (160f * factor * dx / MyLinearLayoutManager.this.getHeight()));
            return Math.max(Math.abs((int) (factor * duration)), animTime);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegating lets the scroll direction follow this manager's orientation and
            // reverse-layout flag.
            return MyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        public int getVerticalSnapPreference() {
            if (snapPreference == SNAP_PREFERENCE_DEFAULT) {
                return super.getVerticalSnapPreference();
            }
            return snapPreference;
        }
    }

    public MyLinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Units match computeVerticalScrollOffset and Extent, so 50 items give a range of 5000
     * whatever the item heights.
     */
    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // Return a fake but stable (non-changing when scrolled) value
        return state.getItemCount() * 100;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return getScrollPercent();
    }

    /**
     * Example: first visible position 4 whose top is at -30 with height 120 gives (4 + 0.25) * 100
     * = 425.
     */
    private int getScrollPercent() {
        if (getChildCount() > 0) {
            // Position of the first visible item minus the hidden part of its height, in hundredths of an item

            float firstPos = findFirstVisibleItemPosition();
            View first = getChildAt(0);
            return (int) ((firstPos - ((float) first.getTop() / first.getHeight())) * 100);
        } else return 0;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        // Visible part of the list, in hundredths of an item
        if (getChildCount() > 0) {
            int scrollPos = getScrollPercent();
            float lastPos = findLastVisibleItemPosition() + 1;
            View last = getChildAt(getChildCount() - 1);

            // Parent height is the RecyclerView's height, used to measure how far the last child
            // overhangs the bottom.
            int totalHeight = ((View) last.getParent()).getHeight();
            // Example: last visible position 9 (lastPos 10), bottom 1060 in a 1000 px parent,
            // height 120 gives (10 - 0.5) * 100 = 950, minus an offset of 425 yields an extent of
            // 525.
            return (int) ((lastPos - (float) (last.getBottom() - totalHeight) / last.getHeight()) * 100) - scrollPos;
        } else return 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Heights are read after the base layout so each child's measured size is final.
        super.onLayoutChildren(recycler, state);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) child.getLayoutParams();

            // Cache the height of inflated items

            int pos = getPosition(child);
            int heightWithMargin = child.getHeight() + lp.topMargin + lp.bottomMargin;
            itemHeights.put(pos, heightWithMargin);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int scrollPos = findFirstVisibleItemPosition();
        // computeScrollDistance needs a visible first item to measure from, so nothing starts
        // without one.
        if (scrollPos < 0) {
            return; // no visible item to scroll from
        }

        computeScrollDistance(position);

        SmoothScroller scroller = new SmoothScroller(recyclerView.getContext(), 200);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Example: average 100, first visible 5 with top -40 gives a current position of 540; target
     * 12 with default snap gives 1200, a distance of 660; with SNAP_TO_END and height 1000 the
     * target is 1000 + 1100, a distance of 1560.
     */
    private int computeScrollDistance(int destinationPos) {
        int scrollPos = findFirstVisibleItemPosition();
        int totalHeight = getHeight();

        int itemHeight = averageItemHeight();
        int currentScrollPosForMiddleItem = itemHeight * scrollPos;

        View targetView = findViewByPosition(scrollPos);

        currentScrollPosForMiddleItem -= targetView.getTop();
        int targetScrollPosForMiddleItem;
        if (snapPreference == LinearSmoothScroller.SNAP_TO_END) {
            targetScrollPosForMiddleItem = totalHeight + (itemHeight * (destinationPos - 1));
        } else {
            targetScrollPosForMiddleItem = itemHeight * destinationPos;
        }

        return targetScrollPosForMiddleItem - currentScrollPosForMiddleItem;
    }

    /**
     * Drops one minimum and one maximum when there are more than two entries that differ. Example:
     * 80, 100, 100, 300 gives (580 - 380) / 2 = 100. With no entries it returns 1 so products and
     * divisions stay defined.
     */
    private int averageItemHeight() {
        int items = itemHeights.size();
        if (items > 0) {
            int sum = 0;
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (int i = 0; i < items; i++) {
                int height = itemHeights.valueAt(i);
                max = Math.max(max, height);
                min = Math.min(min, height);
                sum += height;
            }
            if (items > 2 && min < max) {
                sum -= min + max;
                return sum / (items - 2);
            } else {
                return sum / items;
            }
        } else {
            return 1; // no measured items yet
        }
    }

    /**
     * Takes effect on the next read, including by a scroll already running, because the scroller
     * reads the field rather than a copy.
     */
    public void setSnapPreference(int snapPreference) {
        this.snapPreference = snapPreference;
    }
}
