package com.caltevik.android.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.LinearSmoothScroller;

/**
 * LinearLayoutManager that lets us figure out scroll information.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * -2 means no snap preference. Any other value is returned as-is from
     * PositionSmoothScroller.getVerticalSnapPreference().
     */
    private int snapPreference = -2;
    /**
     * Margin-inclusive item heights, keyed by getPosition(child). Entries are only overwritten, never
     * removed, so the average covers every key seen so far.
     */
    private SparseIntArray itemHeights = new SparseIntArray();

    class PositionSmoothScroller extends LinearSmoothScroller {

        private final float duration;

        public PositionSmoothScroller(Context context, int duration) {
            super(context);
            this.duration = duration;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return MyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Any dx under 10000 returns duration / 2, which is 100 for the 200 passed from the
            // smooth-scroll request.
            if (dx < 10000) {
                // Short scrolls take half the duration
                return (int) ((duration / 2f));
            }
            final int distanceToPos = calculateDistanceToPosition(getTargetPosition());
            // Float division: a zero distance gives Infinity or NaN rather than throwing. Example:
            // dx 20000 against distance 40000 gives proportion 0.5 and a duration term of 100. The
            // larger of that and upperLimit is used.
            final float proportion = (float) dx / distanceToPos;

            final int upperLimit = Math.abs((int) (160f * proportion * dx / MyLinearLayoutManager.this.getHeight()));

            return Math.max(Math.abs((int) (proportion * duration)), upperLimit);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // -2 means no snap preference was set
            return MyLinearLayoutManager.this.snapPreference == -2
                    ? super.getVerticalSnapPreference()
                    : MyLinearLayoutManager.this.snapPreference;
        }
    }

    /**
     * Creates a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public MyLinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * @param context       Current context, will be used to access resources.
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout When set to true, items are rendered in reversed order.
     */
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        // Each item counts as 100 units of scroll range
        return state.getItemCount() * 100;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return getScrollOffset();
    }

    private int getScrollOffset() {
        // height 100 per item
        int heightPerPosition = 100;
        int scrollOffset = 0;

        if (getChildCount() > 0) {
            int firstVisibleRow = findFirstVisibleItemPosition();
            View firstView = getChildAt(0);
            // Example: firstVisibleRow 3, top -20, height 80 gives (3 + 0.25) * 100 = 325. The
            // hidden fraction of the first row is counted.
            scrollOffset =
                    (int) ((firstVisibleRow - (float) firstView.getTop() / firstView.getHeight()) * heightPerPosition);
        }

        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        int scrollRange = 0;
        // 100 per item
        int heightPerPosition = 100;

        if (getChildCount() > 0) {
            int scrollOffset = getScrollOffset();
            int bottomRow = findLastVisibleItemPosition();
            View bottomView = getChildAt(getChildCount() - 1);
            // Example: bottomRow 9, bottom 1050, parent height 1000, view height 100 gives (10 -
            // 0.5) * 100 = 950. Subtracting the offset of 325 leaves 625.
            scrollRange =
                    (int) ((bottomRow + 1 - (float) (bottomView.getBottom() - ((View) bottomView.getParent()).getHeight()) / bottomView.getHeight()) * heightPerPosition)
                            - scrollOffset;
        }

        return scrollRange;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Each pass records every child's height plus top and bottom margins, replacing any
        // earlier value for the same key.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) child.getLayoutParams());
            int position = getPosition(child);
            itemHeights.put(position, child.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (findFirstVisibleItemPosition() >= 0) {
            calculateDistanceToPosition(position);

            PositionSmoothScroller smoothScroller =
                    new PositionSmoothScroller(recyclerView.getContext(), 200);
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Estimates the distance in pixels from the current scroll position to the given
     * position, based on the average known item height.
     *
     * @param position the target position
     */
    private int calculateDistanceToPosition(int position) {
        final int heightPerPosition = getAverageItemHeight();

        final int currentPosition = findFirstVisibleItemPosition();
        final int yDistanceFromTop = findViewByPosition(currentPosition).getTop();
        // Example: average 100, currentPosition 5, top -30 gives 500 + 30 = 530.
        final int distanceToCurrentPosition = heightPerPosition * currentPosition - yDistanceFromTop;

        final int updatedDistanceToPosition;

        if (snapPreference == 1) {
            updatedDistanceToPosition = ((position - 1) * heightPerPosition) + getHeight();
        } else {
            // With snapPreference 1 the target is one item earlier plus getHeight(). Otherwise it is
            // position * average, e.g. 12 * 100 - 530 = 670.
            updatedDistanceToPosition = (position * heightPerPosition);
        }

        return updatedDistanceToPosition - distanceToCurrentPosition;
    }

    private int getAverageItemHeight() {
        // Starts at 1 so an empty map never yields a zero height.
        int averageHeight = 1;
        int items = itemHeights.size();
        if (items > 0) {
            int minHeight = Integer.MAX_VALUE;
            int maxHeight = Integer.MIN_VALUE;
            int totalHeight = 0;
            for (int i = 0; i < items; i++) {
                int itemHeight = itemHeights.valueAt(i);
                maxHeight = Math.max(maxHeight, itemHeight);
                minHeight = Math.min(minHeight, itemHeight);
                totalHeight += itemHeight;
            }
            // Drop the smallest and largest heights when there are enough samples
            if (items > 2 && minHeight < maxHeight) {
                averageHeight = (totalHeight - maxHeight - minHeight) / (items - 2);
            } else {
                averageHeight = totalHeight / items;
            }
        }
        return averageHeight;
    }

    /**
     * Pass -2 to go back to the default snap behaviour.
     */
    public void setSnapPreference(int snapPreference) {
        this.snapPreference = snapPreference;
    }
}
