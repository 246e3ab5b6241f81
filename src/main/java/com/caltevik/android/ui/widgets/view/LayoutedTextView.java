/*
 * Notifies a single registered listener after every layout pass, so callers can read the text's
 * final layout at that moment. Setting a new listener replaces the old one, and null stops the
 * callbacks.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class LayoutedTextView extends AppCompatTextView {

    public interface OnLayoutListener {
        void onLaidOut(TextView textView);
    }

    private OnLayoutListener listener;

    public LayoutedTextView(Context context) {
        super(context);
    }

    public LayoutedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The superclass runs first so the listener sees the updated layout.
        super.onLayout(changed, l, t, r, b);
        if (listener != null) listener.onLaidOut(this);
    }
}
