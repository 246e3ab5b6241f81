/*
 * Draws the theme's listDivider drawable between items of a RecyclerView that uses a
 * LinearLayoutManager. The drawable is tinted with dividerColor using MULTIPLY and is dividerSize
 * thick. getItemOffsets reserves the gap before each item except the first, and onDraw paints into
 * that gap. A final divider after the last item can also be drawn. If the theme gives no drawable,
 * both methods do nothing. Any other layout manager throws from getOrientation.
 */
package com.caltevik.android.ui.widgets.itemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Defaults to 0, so nothing is reserved or visible until setDividerSize is called. The value
     * is in pixels.
     */
    private int dividerSize = 0;
    /**
     * Under MULTIPLY, white leaves the drawable's own colors unchanged.
     */
    private int dividerColor = Color.WHITE;
    private final Drawable divider;
    /**
     * False by default. When true, onDraw also draws a divider after the last adapter item.
     */
    private boolean showLastDivider;
    /**
     * These inset the divider along its length from both padded edges of the parent. Both default
     * to 0.
     */
    private int paddingStart;
    private int paddingEnd;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        final int[] ATTRS = new int[]{
                android.R.attr.listDivider
        };

        // Resolves listDivider from attrs and the context theme. The drawable is null if neither
        // defines one. The array is recycled right after reading.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // Views for which parent.getChildLayoutPosition(view) is below 1 get no space. This matches the drawing loops,
        // which skip the same views.
        if (parent.getChildLayoutPosition(view) < 1) {
            return;
        }

        // A vertical list reserves space above each item, and a horizontal list reserves space to
        // the left.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = dividerSize;
        } else {
            outRect.left = dividerSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // The divider spans the parent's padded width, minus the insets. For example, width
            // 400 with 16 padding on each side and zero insets gives 16 to 384.
            final int dividerLeft = parent.getPaddingLeft() + this.paddingStart;
            final int dividerRight = parent.getWidth() - parent.getPaddingRight() - paddingEnd;
            final int childCount = parent.getChildCount();
            // The child at layout position 0 is skipped. Each later child's divider fills the dividerSize gap just
            // outside its top margin. For example, top 100, margin 8 and size 2 give a divider
            // from 90 to 92.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (parent.getChildLayoutPosition(child) < 1) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int dividerTop = child.getTop() - params.topMargin - dividerSize;
                drawDivider(c, dividerTop, dividerLeft, dividerRight, false);
                // With showLastDivider, an extra divider goes right below the child whose getLayoutPosition()
                // equals the adapter's getItemCount() minus one.
                if (showLastDivider && parent.getChildViewHolder(child).getLayoutPosition() == parent.getAdapter().getItemCount() - 1) {
                    drawDivider(c, child.getBottom() + params.bottomMargin, dividerLeft, dividerRight, false);
                }
            }
        } else {
            // In a horizontal list each divider is a vertical strip spanning the padded height.
            final int dividerTop = parent.getPaddingTop() + this.paddingStart;
            final int dividerBottom = parent.getHeight() - parent.getPaddingBottom() - paddingEnd;
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (parent.getChildLayoutPosition(child) < 1) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip sits just left of the child's left margin. For example, left 200,
                // margin 4 and size 2 give 194 to 196.
                final int dividerLeft = child.getLeft() - params.leftMargin - dividerSize;
                drawDivider(c, dividerLeft, dividerTop, dividerBottom, true);
                if (showLastDivider && parent.getChildViewHolder(child).getLayoutPosition() == parent.getAdapter().getItemCount() - 1) {
                    drawDivider(c, child.getRight() + params.rightMargin, dividerTop, dividerBottom, false);
                }
            }
        }
    }

    /**
     * vertical=true draws a vertical strip at x=offset. Otherwise it draws a horizontal strip at
     * y=offset. The thickness is dividerSize and the length runs from start to end. For example,
     * false, offset 90, start 16, end 384 and size 2 give bounds (16, 90, 384, 92).
     */
    private void drawDivider(Canvas c, int offset, int start, int end, boolean vertical) {
        int left;
        int top;
        int right;
        int bottom;
        if (vertical) {
            left = offset;
            top = start;
            right = offset + dividerSize;
            bottom = end;
        } else {
            left = start;
            top = offset;
            right = end;
            bottom = offset + dividerSize;
        }
        // The filter is set again before each draw, so a color changed with setDividerColor
        // appears on the next frame.
        divider.setColorFilter(dividerColor, PorterDuff.Mode.MULTIPLY);
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    /**
     * Both getItemOffsets and onDraw call this whenever a drawable exists. A layout manager that
     * is not linear throws IllegalStateException on the first layout or draw.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
