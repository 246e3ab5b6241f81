/*
 * Lays out visible children in two equal square columns separated by column and row gaps. When the
 * visible count is odd, the first child takes a full-width row as tall as one cell. Measuring
 * finds a width from the children when the width is not exact, then a height from the row count
 * and cell width. Layout recomputes the cell width from the final bounds and re-measures each
 * child to its exact cell before placing it. GONE children are skipped, but INVISIBLE ones still
 * take a cell.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SimpleGridLayout extends ViewGroup {

    private int rowGap = 0;
    private int colGap = 0;

    /**
     * Shared scratch list refilled by getVisibleChildren. Its contents are valid only until the
     * next refill.
     */
    private final ArrayList<View> visibleChildren = new ArrayList<View>();

    public SimpleGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGridLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.UNSPECIFIED) {
                // measure the children without any constraint

                final int widthHint = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

                // With no width constraint, children are measured unbounded and the grid takes the
                // smallest width they imply.
                final int minWidth = measureMinWidth(widthHint, widthHint);
                widthSize = minWidth + (getPaddingLeft() + getPaddingRight());
            } else {
                // the children are bounded by the available width, less padding
                widthSize -= getPaddingLeft() + getPaddingRight();

                widthMode = MeasureSpec.AT_MOST;
                final int maxX = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
                // maxX bounds the full-width first child. maxY bounds one cell: the inner width
                // minus the gap, halved.
                final int maxY = MeasureSpec.makeMeasureSpec((widthSize - colGap) / 2, widthMode);

                final int minWidth = measureMinWidth(maxX, maxY);
                widthSize = minWidth + (getPaddingLeft() + getPaddingRight());
            }
        }

        // calculate the width of each column
        int cellWidth = (widthSize - getPaddingLeft() - getPaddingRight() - colGap) / 2;

        if (heightMode != MeasureSpec.EXACTLY) {

            // the height will be just based off of each row
            final int numItems = getVisibleChildren(visibleChildren).size();
            // Rows round up, so 5 visible children make 3 rows.
            int numRows = numItems / 2 + (numItems % 2);

            int height = numRows * cellWidth + getPaddingTop() + getPaddingBottom();

            numRows -= 1;
            // Gaps sit only between rows. For example, 3 rows, cell 100, rowGap 8 and no padding
            // give 316.
            height += numRows * rowGap;

            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
            heightSize = height;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureMinWidth(final int maxX, final int maxY) {
        final int heightHint = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int start = 0;

        // The result is the smallest implied grid width: the spanning child's own width, or twice
        // a cell child's width plus the gap. For example, cell children 80 and 95 wide with colGap
        // 10 give 170.
        int minWidth = Integer.MAX_VALUE;
        final List<View> visibleChildren = getVisibleChildren(SimpleGridLayout.this.visibleChildren);
        final int numItems = visibleChildren.size();
        final boolean hasOdd = numItems % 2 > 0;
        if (hasOdd) {
            // the first child spans the full width
            final View firstChild = visibleChildren.get(0);

            firstChild.measure(maxX, heightHint);

            // the minwidth will be the smallest of all the widths
            minWidth = Math.min(minWidth, firstChild.getMeasuredWidth());

            // bump up to the next index
            start = 1;
        }
        for (int i = start; i < numItems; i++) {
            final View child = visibleChildren.get(i);

            child.measure(maxY, heightHint);

            final int childWidth = (child.getMeasuredWidth() * 2)
                    + colGap;
            minWidth = Math.min(minWidth, childWidth);
        }
        // An empty grid reports 0 rather than Integer.MAX_VALUE.
        return numItems == 0 ? 0 : minWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean odd = false;
        int startIndex = 0;
        int rowStartOffset = 0;

        final List<View> visibleChildren = getVisibleChildren(this.visibleChildren);
        final int numChildren = visibleChildren.size();

        int measuredWidth = r - l;
        int maxWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        // the first row is a singleton, cause there's an odd number!
        odd = numChildren % 2 > 0;

        // The cell width comes from the bounds passed here, not from the earlier measurement, so
        // the rows span the laid-out width.
        int colWidth = getCellWidth(measuredWidth);

        if (odd) {
            // the first child spans the entire available width
            final View first = visibleChildren.get(0);

            final int widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
            final int heightSpec = MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY);
            first.measure(widthSpec, heightSpec);

            final int firstX = getPaddingLeft();
            final int firstY = getPaddingTop();
            first.layout(
                    firstX,
                    firstY,
                    /*right*/firstX + maxWidth,
                    /*bottom*/firstY + colWidth
            );

            startIndex = 1;
            rowStartOffset = 1;
        }

        for (int i = startIndex; i < numChildren; i++) {
            View child = visibleChildren.get(i);

            // Indexing restarts after the spanning child, and rowStartOffset pushes the pairs down
            // one row. For example, 3 children, cell 100, gaps 10 and no padding put child 1 at
            // (0, 110) and child 2 at (110, 110).
            int index = i - startIndex;
            int col = index % 2;
            int row = index / 2;

            row += rowStartOffset;

            int x = getPaddingLeft() + (col * (colWidth + colGap));
            int y = getPaddingTop() + (row * (colWidth + rowGap));

            final int measureSpec = MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY);
            // Each cell child is forced to an exact square, whatever size it asked for in
            // onMeasure.
            child.measure(measureSpec, measureSpec);
            child.layout(
                    /*left*/x,
                    /*top*/y,
                    /*right*/x + colWidth,
                    /*bottom*/y + colWidth);
        }
    }

    /**
     * The inner width minus one column gap, halved and rounded down. For example, width 215 with
     * no padding and gap 10 gives 102.
     */
    public int getCellWidth(int measuredWidth) {
        int maxWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        return (maxWidth - colGap) / 2;
    }

    private List<View> getVisibleChildren(List<View> outList) {
        final int childCount = getChildCount();

        // A null list is replaced by a new one. Otherwise the given list is cleared and refilled
        // in child order.
        if (outList != null) {
            outList.clear();
        } else {
            outList = new ArrayList<View>(childCount);
        }

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            outList.add(child);
        }

        return outList;
    }

    public void setRowGap(int rowGap) {
        // The gap is read at the next measure and layout; no new layout is requested here.
        this.rowGap = rowGap;
    }

    public void setColGap(int colGap) {
        this.colGap = colGap;
    }
}
