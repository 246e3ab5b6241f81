/*
 * Handles taps on spans inside the text view itself. Each touch is mapped to a character offset,
 * and the spans covering that offset are gathered as ClickListener objects, with plain
 * ClickableSpan instances wrapped. The set found on the down event is kept in pressedSpans for the
 * rest of the gesture. Moves switch highlighting on Highlightable spans according to whether the
 * finger is still over them, and a lift clicks the pressed spans still under the finger. A lift or
 * cancel then clears highlights and the pressed set. When a span took the event, the base view is
 * sent a cancel instead.
 */
package com.caltevik.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltevik.android.ui.LayoutedTextView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ClickListener;
import unnamed.Highlightable;
import unnamed.ListUtils;

/**
 * The only difference between this and a normal {@link TextView} is that any attached
 * span that you plan to keep the state on should implement both {@link ClickListener} and
 * {@link Highlightable}.
 */
public class ClickableTextView extends LayoutedTextView {
    public ClickableTextView(Context context) {
        super(context);
        setClickable(true);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClickableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClickable(true);
    }

    /**
     * Spans captured on the down event, or null between gestures. Each later event builds a fresh
     * list and compares against this one with contains(), which is why the wrapper defines
     * equality.
     */
    private ArrayList<ClickListener> pressedSpans;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spanned buffer = (Spanned)text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts view coordinates to layout coordinates: a touch at x=50 with 10 px of
                // total left padding and no scroll lands at layout x=40.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();
                Layout layout = getLayout();
                if (layout == null) {
                    // Without a layout there is no text position to test, so the event is left
                    // unhandled.
                    return false;
                }
                int line = layout.getLineForVertical(y);
                final int off = layout.getOffsetForHorizontal(line, x);
                ArrayList<ClickListener> spans = new ArrayList<>();
                for (ClickableSpan clickable: buffer.getSpans(off, off, ClickableSpan.class)) {
                    // Spans that already implement ClickListener are skipped here and added by the
                    // next query, so each span is listed once.
                    if (!(clickable instanceof ClickListener)) {
                        spans.add(new ClickableSpanWrapper(clickable));
                    }
                }
                Collections.addAll(spans, buffer.getSpans(off, off, ClickListener.class));
                ArrayList<ClickListener> thisSpans = new ArrayList<>(spans);
                //The user pressed a span
                if (action == MotionEvent.ACTION_DOWN && !ListUtils.isEmpty(thisSpans)) {
                    handled = true;
                    pressedSpans = thisSpans;

                    for (ClickListener span: pressedSpans) {
                        if (span instanceof Highlightable) {
                            ((Highlightable)span).setHighlighted(true);
                            invalidate();
                        }
                    }
                }
                //The user moved
                if (action == MotionEvent.ACTION_MOVE && !ListUtils.isEmpty(pressedSpans)) {
                    for (ClickListener span: pressedSpans) {
                        if (span instanceof Highlightable) {
                            boolean isHighlighted = ((Highlightable)span).isHighlighted();
                            ((Highlightable)span).setHighlighted(thisSpans.contains(span));
                            if (isHighlighted != ((Highlightable)span).isHighlighted()) {
                                invalidate();
                            }
                        }
                    }
                }
                //The user lifted a finger
                if (action == MotionEvent.ACTION_UP && !ListUtils.isEmpty(pressedSpans)) {
                    // A span is clicked only if it was pressed on down and is still under the
                    // finger on lift, so sliding off before lifting cancels the click.
                    if (spans.size() > 0) {
                        for (ClickListener span: spans) {
                            if (pressedSpans.contains(span)) {
                                span.onClick(this);
                                handled = true;
                            }
                        }
                    }
                }
            }
            // This cleanup runs even when the text has no layout position for the event, so
            // highlights never outlive the gesture.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (pressedSpans != null) {
                    for (ClickListener span: pressedSpans) {
                        if (span instanceof Highlightable) {
                            ((Highlightable)span).setHighlighted(false);
                            invalidate();
                        }
                    }
                }
                pressedSpans = null;
            }
        }
        if (handled) {
            //We were clicked, return a motion event cancel to ignore any more actions on this
            MotionEvent motionEvent = MotionEvent.obtain(event);
            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(motionEvent);
            motionEvent.recycle();
        }
        return handled;
    }

    /**
     * Lets plain ClickableSpan instances sit in the same ClickListener lists as spans that
     * implement it directly.
     */
    class ClickableSpanWrapper implements ClickListener {
        private final ClickableSpan span;

        private ClickableSpanWrapper(ClickableSpan span) {
            this.span = span;
        }

        @Override
        public void onClick(View widget) {
            span.onClick(widget);
        }

        @Override
        public int hashCode() {
            // Hash and equality follow the identity of the wrapped span, so wrappers created on
            // different events for the same span match in contains().
            return span.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof ClickableSpanWrapper) && ((ClickableSpanWrapper)o).span == span;
        }
    }
}
