/*
 * Measures the frame so that its content area inside the padding is square, within the bounds the
 * parent's specs allow. It then measures every child with an exact spec of the frame's full size.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrame extends FrameLayout {
    public SquareFrame(Context context) { super(context); }
    public SquareFrame(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE, minWidth = 0, minHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode==MeasureSpec.EXACTLY) minWidth = maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        else if (widthMode==MeasureSpec.AT_MOST) maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode==MeasureSpec.EXACTLY) minHeight = maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        else if (heightMode==MeasureSpec.AT_MOST) maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The width is the height limit with vertical padding swapped for horizontal padding,
        // clamped to the width bounds. The long cast keeps Integer.MAX_VALUE plus padding from
        // overflowing. Example: height EXACTLY 200, width AT_MOST 500 and no padding give a width
        // of 200.
        int width = (int) Math.max(Math.min((long) maxHeight - getPaddingTop() - getPaddingBottom()
                + getPaddingLeft() + getPaddingRight(), maxWidth), minWidth);
        // The height is derived back from the chosen width the same way; when both specs are
        // EXACTLY, the parent's two sizes are kept even if they differ.
        int height = Math.max(Math.min(width - getPaddingLeft() - getPaddingRight()
                + getPaddingTop() + getPaddingBottom(), maxHeight), minHeight);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }
}
