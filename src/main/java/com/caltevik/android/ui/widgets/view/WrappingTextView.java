/*
 * When the width spec is AT_MOST, narrows the measured width to the longest laid-out line plus
 * horizontal padding, so wrapped text does not fill the whole allowed width. The height, and the
 * other modes, keep the superclass result.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

public class WrappingTextView extends ClickableTextView {
    public WrappingTextView(Context context) { super(context); }
    public WrappingTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // Reads the layout built during super.onMeasure.
            Layout layout = getLayout();
            float width = 0f;
            for (int l=0; l<layout.getLineCount(); l++) {
                width = Math.max(layout.getLineWidth(l), width);
            }
            setMeasuredDimension((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(),
                    getMeasuredHeight());
        }
    }
}
