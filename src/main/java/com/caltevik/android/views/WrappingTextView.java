package com.caltevik.android.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A TextView implementation that correctly word wraps text to fit the contents, not the full size
 * of the view.
 */
public class WrappingTextView extends ClickableTextView {

    public WrappingTextView(Context context) {
        super(context);
    }

    public WrappingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first, since it creates the layout read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specHMode = MeasureSpec.getMode(widthMeasureSpec);

        // Find out what our desired size is
        if (specHMode == MeasureSpec.AT_MOST) {
            Layout layout = getLayout();

            float lineWidth = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                lineWidth = Math.max(layout.getLineWidth(i), lineWidth);
            }

            // Round up since we don't care about fractions
            int desiredWidth =
                    (int) Math.ceil(lineWidth) + getPaddingLeft() + getPaddingRight();

            // Update dimensions with desired width
            setMeasuredDimension(desiredWidth, getMeasuredHeight());
        }
    }

}
