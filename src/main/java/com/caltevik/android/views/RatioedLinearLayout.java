package com.caltevik.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.AspectRatio;
import unnamed.Attrs;

/**
 * A LinearLayout that sizes itself to a fixed aspect ratio, read from the
 * RatioedImageView attributes.
 */
public class RatioedLinearLayout extends LinearLayout {

    private AspectRatio aspectRatio;

    public RatioedLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Reads the RatioedImageView styleable, so the same two attributes and 1:1 defaults apply to
     * this layout.
     */
    public RatioedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        int widthRatio = 1;
        int heightRatio = 1;

        if(attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, Attrs.Styleable.RatioedImageView, 0, 0);
            widthRatio = a.getInt(0, 1);
            heightRatio = a.getInt(1, 1);
            // The TypedArray goes back to the pool only after both values are read. Reading from
            // it after recycle is not allowed.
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = widthSize;
        int height = heightSize;

        // Same sizing table as RatioedImageView. The layout's own size comes from the spec and
        // ratio only, never from its children.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                switch(heightMode) {
                    case MeasureSpec.AT_MOST:
                        //Since height is also AT_MOST
                        //We have to try for full width
                        //Then fit the width to the height if we go over height
                        height = aspectRatio.getHeightForWidth(widthSize);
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
                    // Only the width is derived here. The height stays at heightSize.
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
        // Children are measured against the computed size but with the parent's original modes, so
        // an UNSPECIFIED parent still leaves them unbounded. measureChild takes this view's
        // padding off the size. LinearLayout's own weight measuring is bypassed, while its
        // onLayout still places the children.
        for(int i=0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            measureChild(childAt,
                    MeasureSpec.makeMeasureSpec(width, widthMode),
                    MeasureSpec.makeMeasureSpec(height, heightMode));
        }
        // The layout size is the ratio result, regardless of how large the children measured.
        setMeasuredDimension(width, height);
    }
}
