/*
 * Sizes an image view so its width and height keep a stored aspect ratio. The ratio is read from
 * XML attributes at construction and can be changed later through setRatio. onMeasure checks which
 * side the parent's specs fix and derives the other side through the AspectRatio helper.
 * getHeightForWidth gives callers the same width-to-height step.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.caltevik.android.R;
import unnamed.AspectRatio;

public class RatioedImageView extends AppCompatImageView {
    private final AspectRatio ratio;

    public RatioedImageView (Context context) { this(context, null); }
    public RatioedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both terms default to 1, which gives a square when attrs is null or an attribute is
        // absent; XML values are used as read, and only setRatio rejects non-positive ones.
        int from = 1;
        int to = 1;
        if (attrs!=null) {
            TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RatioedImageView, 0,0);
            // ratioWidth feeds "from" and ratioHeight feeds "to".
            from = arr.getInt(R.styleable.RatioedImageView_ratioWidth, 1);
            to = arr.getInt(R.styleable.RatioedImageView_ratioHeight, 1);
            arr.recycle();
        }
        this.ratio = new AspectRatio(from, to);
    }

    public void setRatio (int from, int to) {
        // Zero or negative values keep the old ratio, but a layout pass is still requested.
        if (from > 0 && to > 0) ratio.set(from, to);
        requestLayout();
    }

    public int getHeightForWidth (int width) {
        // Uses the same width-to-height conversion as onMeasure, so callers can predict the height
        // without a measure pass.
        return ratio.scale(width);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Each side starts at its spec size, so a side that no branch below changes keeps what the
        // parent gave; with both sides EXACTLY nothing changes.
        int scaledWidth = measuredWidth, scaledHeight = measuredHeight;
        // ширина fixed
        if (widthMode==View.MeasureSpec.EXACTLY) {
            // высота не fixed - рассчитываем высоту по ширине
            if (heightMode!=View.MeasureSpec.EXACTLY) {
                int height = ratio.scale(measuredWidth);
                // высота "до"
                if (heightMode==View.MeasureSpec.AT_MOST) scaledHeight = Math.min(height, measuredHeight);
                else scaledHeight = height;
            }
        }
        // ширина не задана
        else if (widthMode!=View.MeasureSpec.AT_MOST) {
            // высота задана - рассчитываем ширину по высоте
            if (heightMode!=View.MeasureSpec.UNSPECIFIED) {
                scaledWidth = ratio.inverseScale(measuredHeight);
            }
            // ширина и высота не заданы - берем исходное соотношение
            else {
                // With both sides UNSPECIFIED the raw ratio terms become the pixel size, so a from
                // of 4 and a to of 3 measure 4 by 3 px.
                scaledWidth = ratio.getFrom();
                scaledHeight = ratio.getTo();
            }
        }
        // ширина "до" и высота fixed - рассчитываем ширину по высоте
        else if (heightMode==View.MeasureSpec.EXACTLY) {
            scaledWidth = Math.min(measuredWidth, ratio.inverseScale(measuredHeight));
        }
        // ширина "до" - рассчитываем высоту
        else {
            // Example: width AT_MOST 300 and height AT_MOST 200; if scale gives 400, the height
            // stays 200 and the width is derived from 200; if it gives 150, the height becomes 150
            // and the width stays 300.
            int height = ratio.scale(measuredWidth);
            // высота "до" - понижаем ширину по ней
            if (heightMode==View.MeasureSpec.AT_MOST && height>measuredHeight) {
                scaledWidth = ratio.inverseScale(measuredHeight);
            } else {
                scaledHeight = height;
            }
        }
        setMeasuredDimension(scaledWidth, scaledHeight);
    }
}
