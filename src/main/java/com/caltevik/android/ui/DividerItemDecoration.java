package com.caltevik.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * ItemDecoration class to add dividers to be visible between RecyclerView list items.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    /**
     * Thickness in pixels of both the reserved gap and the drawn line. At the default 0 nothing is
     * reserved and every divider has zero height or width.
     */
    private int offset = 0;
    /**
     * -1 is opaque white, so under MULTIPLY the drawable's own colours pass through unchanged.
     */
    private int color = -1;
    private int insetStart;
    private int insetEnd;
    private boolean showLastDivider;

    /**
     * @param context Context to get styled attribute
     * @param attributeSet Set of attributes to get styled divider
     */
    public DividerItemDecoration(Context context, AttributeSet attributeSet) {
        // Reads the theme's listDivider drawable. The TypedArray must be recycled once the
        // drawable is taken.
        final TypedArray attrs = context.obtainStyledAttributes(attributeSet, new int[] {android.R.attr.listDivider});
        divider = attrs.getDrawable(0);
        attrs.recycle();
    }

    /**
     * @param divider divider to be used for line drawable
     */
    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    /**
     * @param offset higher value for offset will make the divider thicker
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setInsets(int insetStart, int insetEnd) {
        this.insetStart = insetStart;
        this.insetEnd = insetEnd;
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With no divider drawable, no space is reserved for it.
        if (divider == null) {
            return;
        }
        if (parent.getChildLayoutPosition(view) < 1) {
            return;
        }

        // The gap is added before the item, on top for vertical lists and on the left otherwise,
        // so each divider sits between an item and the one before it.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = offset;
        } else {
            outRect.left = offset;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (divider == null) {
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Example: width 400, padding 16 on each side, insets 72 and 0 give a line from 88 to
            // 384.
            int start = parent.getPaddingLeft() + insetStart;
            int end = parent.getWidth() - parent.getPaddingRight() - insetEnd;
            int childCount = parent.getChildCount();

            // Skip top of the item at adapter position zero
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Fills the gap reserved in getItemOffsets(): from top - topMargin - offset down to top -
                // topMargin.
                if (parent.getChildLayoutPosition(child) >= 1) {
                    drawDivider(c, child.getTop() - params.topMargin - offset, start, end, false);
                }

                if (showLastDivider && parent.getChildViewHolder(child).getLayoutPosition() == parent.getAdapter().getItemCount() - 1) {
                    // This extra divider below the last item lies outside any space reserved in
                    // getItemOffsets().
                    drawDivider(c, child.getBottom() + params.bottomMargin, start, end, false);
                }
            }
        } else {
            int start = parent.getPaddingTop() + insetStart;
            int end = parent.getHeight() - parent.getPaddingBottom() - insetEnd;
            int childCount = parent.getChildCount();

            // Skip left of the item at adapter position zero
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                if (parent.getChildLayoutPosition(child) >= 1) {
                    drawDivider(c, child.getLeft() - params.leftMargin - offset, start, end, true);
                }

                if (showLastDivider && parent.getChildViewHolder(child).getLayoutPosition() == parent.getAdapter().getItemCount() - 1) {
                    drawDivider(c, child.getRight() + params.rightMargin, start, end, true);
                }
            }
        }
    }

    /**
     * vertical == true draws a vertical line, used for horizontal lists, with offsetPos on the x
     * axis and thickness offset.
     */
    private void drawDivider(Canvas c, int offsetPos, int startPos,
            int endPos, boolean vertical) {
        int left;
        int top;
        int right;
        int bottom;
        if (vertical) {
            left = offsetPos;
            top = startPos;
            right = offsetPos + offset;
            bottom = endPos;
        } else {
            left = startPos;
            top = offsetPos;
            right = endPos;
            bottom = offsetPos + offset;
        }

        // The colour filter is reapplied on every draw, so a setColor change takes effect on the
        // next frame.
        divider.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    private int getOrientation(RecyclerView parent) {
        // Any layout manager other than LinearLayoutManager fails fast here, from both getItemOffsets() and
        // onDraw().
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        return layoutManager.getOrientation();
    }
}
