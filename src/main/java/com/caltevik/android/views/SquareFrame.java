/*
 * Sizes the frame so its area inside the padding is square where the specs allow, then measures
 * every child with exact specs of that final size. The width is settled first: an exact width is
 * kept, while a bounded or free width follows the height limit. The height is then derived from
 * that width, unless the height is exact.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrame extends FrameLayout {

    public SquareFrame(Context context) {
        super(context);
    }

    public SquareFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = 0;
        int measuredHeight = 0;
        int maxWidth = 0;
        // Stays Integer.MAX_VALUE unless the height spec is AT_MOST.
        int maxHeight = Integer.MAX_VALUE;

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                maxWidth = widthSize;
                break;

            case MeasureSpec.EXACTLY:
                // maxWidth stays 0 here, so the later max with measuredWidth keeps this exact
                // width.
                measuredWidth = widthSize;
                break;

            case MeasureSpec.UNSPECIFIED:
            default:
                maxWidth = Integer.MAX_VALUE;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                maxHeight = heightSize;
                // fall through: the height is bounded by the spec size
            case MeasureSpec.UNSPECIFIED:
            default:
                // Long arithmetic keeps MAX_VALUE plus the horizontal padding from overflowing,
                // and the min with maxWidth brings the result back into int range. For example,
                // width AT_MOST 300, height AT_MOST 200, 20 padding left and right and none
                // vertically give width min(240, 300) = 240 and height 200, a 200 by 200 inner
                // area.
                measuredWidth = Math.max(
                        (int) Math.min(
                                (long) maxHeight - (getPaddingTop() + getPaddingBottom()) + (getPaddingLeft() + getPaddingRight()),
                                maxWidth
                        ),
                        measuredWidth
                );

                measuredHeight = Math.max(
                        Math.min(
                                measuredWidth - (getPaddingLeft() + getPaddingRight()) + (getPaddingTop() + getPaddingBottom()),
                                maxHeight
                        ),
                        0
                );

                break;

            case MeasureSpec.EXACTLY:
                measuredWidth = Math.max(
                        Math.min(
                                heightSize - (getPaddingTop() + getPaddingBottom()) + (getPaddingLeft() + getPaddingRight()),
                                maxWidth
                        ),
                        measuredWidth
                );
                // When both specs are exact, the given sizes win, so the frame need not be square.
                measuredHeight = heightSize;
                break;
        }


        measureChildren(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
        );

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
