package com.caltevik.android.views;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * Card whose height tracks its width, with ratio meaning height over width. For example, ratio 0.5
 * at width 400 gives height 200.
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
     * Zero or negative ratios are ignored, which keeps the later division by ratio defined. A
     * layout pass is requested either way.
     */
    public void setRatio(float ratio) {
        if (ratio > 0) {
            this.ratio = ratio;
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // A flexible width is worked out in three steps: predict the height, derive the width back
        // from it, then refit the height. Each step honours its AT_MOST bound. For example, with
        // ratio 2, width AT_MOST 300 and height AT_MOST 400, height 600 is clamped to 400, width
        // becomes 200 and height refits to 400.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                //Width will be calculated based on measured height

                switch(heightMode) {
                    case MeasureSpec.UNSPECIFIED:
                    case MeasureSpec.AT_MOST:
                        //Both widthMode and heightMode are not EXACTLY, so base off of full width
                        height = Math.round(widthSize * ratio);

                        //If the height is bounded, min to that
                        if (heightMode == MeasureSpec.AT_MOST) {
                            height = Math.min(height, heightSize);
                        }
                        break;

                    case MeasureSpec.EXACTLY:
                        //If the height mode is explicit, then stick to that
                        height = heightSize;
                        break;
                }

                //now we have predicted the height, so recalculate the width from it
                width = Math.round(height / ratio);

                //If the new width is greater than the max width, then clamp to that
                if (widthMode == MeasureSpec.AT_MOST) {
                    width = Math.min(width, widthSize);
                }

                //If the height is not fixed, fit it to the final width
                if (heightMode != MeasureSpec.EXACTLY) {
                    // Refitting after the width clamp keeps the ratio exact unless the height is
                    // fixed.
                    height = Math.round(width * ratio);
                }

                break;
            // A fixed width is kept as given, and only the height follows the ratio.
            case MeasureSpec.EXACTLY:
                switch(heightMode) {
                    case MeasureSpec.UNSPECIFIED:
                    case MeasureSpec.AT_MOST:
                    default:
                        //If we can flex the height, then we calculate it purely off the width
                        height = Math.round(widthSize * ratio);

                        //If it's AT_MOST, then we have to check the height space constraints
                        if (heightMode == MeasureSpec.AT_MOST) {
                            height = Math.min(height, heightSize);
                        }
                        break;

                    case MeasureSpec.EXACTLY:
                        //If the height mode is explicit, then stick to that
                        height = heightSize;
                }
                width = widthSize;
                break;
        }
        // Children are measured at the computed size as EXACTLY. The size is then set again, so
        // the result is always the computed one, whatever CardView's own measure produced.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
        setMeasuredDimension(width, height);
    }
}
