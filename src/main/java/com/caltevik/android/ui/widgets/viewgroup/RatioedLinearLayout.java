/*
 * A LinearLayout whose height comes from its width. onMeasure replaces a non-exact height spec
 * with an exact one, computed by AspectRatio.scale from the exact width. setRatio changes the
 * ratio and asks for a new layout.
 */
package com.caltevik.android.ui.widgets.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.AspectRatio;

/**
 * LinearLayout whose height follows its width by the ratio given to setRatio (1:1 by default).
 */
public class RatioedLinearLayout extends LinearLayout {
    private final AspectRatio ratio = new AspectRatio(1, 1);

    public RatioedLinearLayout(Context context) { this(context, null); }
    public RatioedLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setRatio(int from, int to) {
        // A zero or negative part is ignored and the old ratio kept, but a layout is still
        // requested.
        if (from > 0 && to > 0) ratio.set(from, to);
        requestLayout();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio applies only when the width is fixed and the height is free; an exact height
        // from the parent wins.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ratio.scale(MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
