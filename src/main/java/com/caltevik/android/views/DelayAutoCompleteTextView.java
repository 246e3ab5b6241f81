/*
 * Postpones autocomplete filtering. Each filter request replaces any queued one on a
 * DelayFilterHandler with a message sent delayMillis later. The static performFilteringNow runs
 * the inherited filtering for a given view.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import unnamed.DelayFilterHandler;

public class DelayAutoCompleteTextView extends TintAutoCompleteTextView {

    /**
     * Delay in milliseconds before a queued filter message is delivered. It is 750 unless
     * setAutoCompleteDelay changes it, and a change affects only later requests.
     */
    private int delayMillis = 750;
    private final Handler handler = new DelayFilterHandler(this);

    /** Runs the actual filtering once the handler's delay has passed. */
    public static void performFilteringNow(final DelayAutoCompleteTextView view, final CharSequence text, final int keyCode) {
        view.superPerformFiltering(text, keyCode);
    }

    public DelayAutoCompleteTextView(final Context context) {
        super(context);
    }

    public DelayAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayAutoCompleteTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoCompleteDelay(final int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        handler.removeMessages(100);
        // The message carries only the text, not keyCode. Because earlier what-100 messages are
        // removed first, a quick run of keystrokes leaves a single pending message.
        handler.sendMessageDelayed(handler.obtainMessage(100, text), delayMillis);
    }

    private void superPerformFiltering(final CharSequence text, final int keyCode) {
        super.performFiltering(text, keyCode);
    }

}
