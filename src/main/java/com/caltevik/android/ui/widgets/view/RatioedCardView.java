package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

/**
 * Keeps height equal to width times ratio wherever the measure specs leave room.
 */
public class RatioedCardView extends CardView {

    private float ratio = 1.0f;

    public RatioedCardView(Context context) {
        this(context, null);
    }

    public RatioedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Zero or negative ratios are ignored, though layout is still requested.
     */
    public void setRatio(float ratio) {
        if (ratio > 0.0f) {
            this.ratio = ratio;
        }
        requestLayout();  // This will cause onMeasure() to get called again...
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            // With both sizes exact, the ratio is not applied.
            if (heightMode == MeasureSpec.EXACTLY) {
                // Both size specs are exact
                // Doesn't matter what I do, might as well leave them the same...
            } else {
                // Width is exact, respect the width spec, but compute the height
                // width*ratio=height
                int computedHeight = Math.round(widthSize * ratio);
                // Width 300 and ratio 1.5 give height 450, capped under AT_MOST.
                if (heightMode == MeasureSpec.AT_MOST) {
                    // Make sure we're not bigger than allowed...
                    heightSize = Math.min(computedHeight, heightSize);
                } else {
                    heightSize = computedHeight;
                }
            }
        } else {
            if (heightMode == MeasureSpec.EXACTLY) {
                // Height is exact, respect the height passed in, but compute the width...
                // width=height/ratio
                int computedWidth = Math.round(heightSize / ratio);
                // Height 450 and ratio 1.5 give width 300.
                if (widthMode == MeasureSpec.AT_MOST) {
                    // Make sure we're not wider than allowed...
                    widthSize = Math.min(computedWidth, widthSize);
                } else {
                    widthSize = computedWidth;
                }
            } else {
                // Neither dimension is exact...first derive the height from the width
                int computedHeight = Math.round(widthSize * ratio);
                // Derives height from width, then width from the capped height, then height again
                // from the final width. AT_MOST 400 x 300 at ratio 1 gives 300 x 300.
                if (heightMode == MeasureSpec.AT_MOST) {
                    heightSize = Math.min(computedHeight, heightSize);
                } else {
                    heightSize = computedHeight;
                }

                // Then derive the width from that height
                int computedWidth = Math.round(heightSize / ratio);
                if (widthMode == MeasureSpec.AT_MOST) {
                    // Make sure we don't exceed the width we are allowed...
                    widthSize = Math.min(computedWidth, widthSize);
                } else {
                    widthSize = computedWidth;
                }

                // Now with a modified width, compute the height accordingly.
                // width * ratio = height
                heightSize = Math.round(widthSize * ratio);
            }
        }

        // Both dimensions are passed as EXACTLY so CardView lays out its children at the computed
        // size. setMeasuredDimension then fixes the result to these values.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        );
        setMeasuredDimension(widthSize, heightSize);
    }
}
