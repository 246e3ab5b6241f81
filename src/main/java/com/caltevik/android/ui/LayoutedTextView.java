/*
 * A TextView that reports to one optional listener after every layout pass. The call comes after
 * super.onLayout, so the listener sees the view at its final size and position.
 */
package com.caltevik.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Notifies a listener each time the view is laid out.
 */
public class LayoutedTextView extends TextView {

    /**
     * Holds at most one listener. Setting a new one replaces the old, and null turns notifications
     * off.
     */
    private OnLayoutListener onLayoutListener;

    public interface OnLayoutListener {

        void onTextLayout(TextView textView);
    }

    public LayoutedTextView(Context context) {
        super(context);
    }

    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Per the annotation, this four-argument constructor is for API 21 and up.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LayoutedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnLayoutListener(OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs even when changed is false, so the listener fires on each pass and not only on size
        // changes.
        if (onLayoutListener != null) {
            onLayoutListener.onTextLayout(this);
        }
    }
}
