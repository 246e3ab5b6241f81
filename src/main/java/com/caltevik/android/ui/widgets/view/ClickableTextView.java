/*
 * Passes each touch to a LinkTouchHandler whenever the text is Spanned, and reports the touch as
 * consumed only when the handler consumes it. All three constructors create the handler and mark
 * the view clickable.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.LinkTouchHandler;

/**
 * TextView that responds to spans in text as clickable.
 */
public class ClickableTextView extends LayoutedTextView {

    private final LinkTouchHandler spanTouchHandler;

    public ClickableTextView(Context context) {
        super(context);
        spanTouchHandler = new LinkTouchHandler();
        setClickable(true);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spanTouchHandler = new LinkTouchHandler();
        setClickable(true);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spanTouchHandler = new LinkTouchHandler();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        boolean result = false;
        if(text instanceof Spanned) {
            result = spanTouchHandler.handleTouchEvent(this, (Spanned)text, event);
        }
        if(result) {
            // When the handler takes the event, the base TextView gets a cancelled copy instead of
            // the real event. Its own press handling is reset rather than run alongside the
            // span's. The copy comes from obtain and is recycled once used.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        } else {
            return false;
        }
    }
}
