package com.caltevik.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.AspectRatio;
import unnamed.Attrs;

/**
 * ImageView whose size comes only from its measure spec and an AspectRatio. The image content
 * never affects the size, because super.onMeasure is not called.
 */
public class RatioedImageView extends ImageView {

    private AspectRatio aspectRatio;

    public RatioedImageView(Context context) {
        this(context, null);
    }

    public RatioedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int widthRatio = 1;
        int heightRatio = 1;

        if(attrs != null) {
            // Styleable index 0 holds the width term and index 1 the height term. Each defaults to
            // 1, so no attributes means 1:1.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, Attrs.Styleable.RatioedImageView, 0, 0);
            widthRatio = a.getInt(0, 1);
            heightRatio = a.getInt(1, 1);
            a.recycle();
        }

        aspectRatio = new AspectRatio(widthRatio, heightRatio);
    }

    /**
     * Both terms must be positive, otherwise the previous ratio is kept. A layout pass is
     * requested either way.
     */
    public void setRatio(int width, int height) {
        if(width > 0 && height > 0) {
            aspectRatio.setRatio(width, height);
        }
        requestLayout();
    }

    /**
     * Delegates straight to the ratio, so it works before this view is measured.
     */
    public int getHeightForWidth(int measuredWidth) {
        return aspectRatio.getHeightForWidth(measuredWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // Each width mode picks a base dimension from the spec and derives the other from the
        // ratio. Every case writes both sides through width and height.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                switch(heightMode) {
                    case MeasureSpec.AT_MOST:
                        //Since height is also AT_MOST
                        //We have to try for full width
                        //Then fit the width to the height if we go over height
                        height = aspectRatio.getHeightForWidth(widthSize);
                        // The full width would overflow the height bound, so the height is pinned
                        // to its limit and the width shrinks to match.
                        if(height > heightSize) {
                            height = heightSize;
                            width = aspectRatio.getWidthForHeight(heightSize);
                        }
                        break;
                    case MeasureSpec.EXACTLY:
                        //Height is exact, if we start there, then limit width by ratio + height
                        width = aspectRatio.getWidthForHeight(height);
                        width = Math.min(width, widthSize);
                        break;
                    // With an unbounded height the height simply follows the full available width.
                    case MeasureSpec.UNSPECIFIED:
                        //We can use the full available width
                        //And lets fit with height afterwards
                        width = widthSize;
                        height = aspectRatio.getHeightForWidth(width);
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                switch(heightMode) {
                    // With no constraint at all, the ratio terms themselves become the pixel size.
                    case MeasureSpec.UNSPECIFIED:
                        //We can just use our default pixel ratio, so don't calculate
                        width = aspectRatio.getWidthRatio();
                        height = aspectRatio.getHeightRatio();
                        break;
                    // Only the width is derived here. The height stays at heightSize, the bound
                    // itself.
                    case MeasureSpec.AT_MOST:
                        //We have available height, to let's adjust
                        width = aspectRatio.getWidthForHeight(heightSize);
                        break;
                    case MeasureSpec.EXACTLY:
                        //We have exact height, and unspecified width, so let's adjust.
                        width = aspectRatio.getWidthForHeight(heightSize);
                        break;
                    default:
                        //Should never happen...
                        //Assume this is actually AT_MOST
                        width = aspectRatio.getWidthForHeight(heightSize);
                }
                break;
            case MeasureSpec.EXACTLY:
                switch(heightMode) {
                    case MeasureSpec.AT_MOST:
                        //We have exact width, so this is the base
                        //but the height is clamped to its limit
                        height = Math.min(aspectRatio.getHeightForWidth(widthSize), heightSize);
                        break;
                    // Both sides are fixed, so the spec sizes are used unchanged.
                    case MeasureSpec.EXACTLY:
                        //Not much we can do here. ignore ratio
                        break;
                    case MeasureSpec.UNSPECIFIED:
                        //Just calulate based off width
                        height = aspectRatio.getHeightForWidth(widthSize);
                        break;
                    default:
                        //Should never happen...
                        //Assume this is actually UNSPECIFIED
                        height = aspectRatio.getHeightForWidth(widthSize);
                }
                break;
        }
        // This is the only place the size is set.
        setMeasuredDimension(width, height);
    }
}
