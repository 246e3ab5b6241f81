/*
 * Provides a vertical wheel control whose float position runs from 0 to count. Drags and flings go
 * through a GestureDetector and an OverScroller, and both turn pixel travel into position by
 * dividing by the item height. Every setPosition notifies the listener and moves a TickDrawable of
 * horizontal lines, whose offset wraps within one tick period. While a finger is down, the ticks
 * dim and an enclosing SwipeRefreshLayout is disabled; both are restored on up or cancel.
 */
package com.caltevik.android.ui.widgets.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.caltevik.android.R;


public class ScrollWheelView extends View {
    public interface OnPositionChangedListener {
        void onPositionChanged (ScrollWheelView view, float position, boolean fromUser);
    }

    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private int count;
    private float minRatio, position;
    private final Rect bounds;
    private OnPositionChangedListener listener;
    private SwipeRefreshLayout refreshContainer;
    private boolean refreshLookedUp;
    private final TickDrawable tickDrawable;

    public ScrollWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bounds = new Rect();
        tickDrawable = new TickDrawable(context);
        // The drawable's invalidateSelf reaches this callback, so a change to its offset or alpha
        // redraws the view.
        tickDrawable.setCallback(new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) {
                invalidate();
            }
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            @Override public void unscheduleDrawable(Drawable who, Runnable what) { }
        });
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
        scroller = new OverScroller(getContext());
    }

    public void setCount(int count) {
        // Resets the position to 0 without calling the listener or redrawing.
        this.count = count;
        position = 0f;
    }

    public int getCount() {
        return count;
    }

    public void setMinRatio(float min, float max) {
        // Stores the quotient, which getItemHeight uses directly as an item height in pixels.
        minRatio = min / max;
    }

    private float getItemHeight() {
        // Items share the view height when all of them fit at minRatio; otherwise each gets
        // minRatio. The division is between ints, so height 300 over 7 items gives 42, not 42.86;
        // with minRatio 20 and 20 items, 400 is not below 300, so 20 is used.
        return minRatio * count < getHeight() && count != 0 ? getHeight() / count : minRatio;
    }

    public void setPosition(float position) {
        setPosition(position, false, true);
    }

    public void setPosition(float position, boolean fromUser, boolean animated) {
        // The position is clamped to [0, count], and the listener hears every call, even when the
        // value did not change. The tick offset is the negative pixel travel, which the drawable
        // then wraps.
        this.position = Math.min(count, Math.max(0f, position));
        notifyPositionChanged(this.position, fromUser);
        tickDrawable.setOffset(-this.position * getItemHeight());
        if (animated) invalidate();
    }

    public float getPosition() {
        return position;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tickDrawable.setAlpha(127);
                // Disabling the refresh container while the finger is down keeps a vertical drag
                // on the wheel from starting a refresh.
                if (getRefreshContainer() != null) getRefreshContainer().setEnabled(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tickDrawable.setAlpha(255);
                if (getRefreshContainer() != null) getRefreshContainer().setEnabled(true);
                break;
        }
        // onDown returns true, so the detector claims the gesture and the later events keep
        // arriving.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private SwipeRefreshLayout getRefreshContainer() {
        // The ancestor walk runs only once, and its result is kept even when it is null. Because
        // the loop continues after a match, the SwipeRefreshLayout highest in the hierarchy wins.
        if (refreshContainer == null && !refreshLookedUp) {
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof SwipeRefreshLayout) refreshContainer = (SwipeRefreshLayout) parent;
                parent = parent.getParent();
            }
            refreshLookedUp = true;
        }
        return refreshContainer;
    }

    private void notifyPositionChanged(float position, boolean fromUser) {
        if (listener != null) listener.onPositionChanged(this, position, fromUser);
    }

    @Override public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // While a fling runs, the scroller's pixel Y is divided back into a position and
            // reported as from the user. Another frame is posted until computeScrollOffset returns
            // false.
            setPosition(scroller.getCurrY() / getItemHeight(), true, false);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        tickDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        bounds.set(getPaddingLeft(), getPaddingTop(),
                w - getPaddingRight(), h - getPaddingBottom());
        tickDrawable.setBounds(bounds);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override public boolean onDown(MotionEvent event) {
            // Stops ancestors from taking over the drag, and forceFinished halts a running fling
            // so that a touch stops the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous Y minus the current Y, so dragging down raises the
            // position; with an item height of 30, a 45 px downward drag adds 1.5.
            float newPos = position + (-distanceY / getItemHeight());
            setPosition(newPos, true, true);
            return true;
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            // The fling runs in pixels from the current travel with the vertical velocity, bounded
            // between 0 and count item heights.
            scroller.fling(0, (int) (position * getItemHeight()), 0, (int) vy, 0, 0, 0,
                    (int) (count * getItemHeight()));
            ViewCompat.postInvalidateOnAnimation(ScrollWheelView.this);
            return true;
        }
    }

    static class TickDrawable extends Drawable {
        private final int width, strokeWidth, tickGap;
        private final float tickLength;
        private final Paint paint;
        private final Rect bounds;
        private int alpha;
        private float offset;

        public TickDrawable(Context context) {
            Resources res = context.getResources();
            tickLength = res.getDimension(R.dimen.image_series_tick_width);
            strokeWidth = res.getDimensionPixelSize(R.dimen.image_series_tick_height);
            tickGap = res.getDimensionPixelOffset(R.dimen.image_series_tick_gap);
            width = res.getDimensionPixelSize(R.dimen.image_series_control_width);
            setOffset(0f);
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            bounds = new Rect();
            alpha = 255;
        }

        protected int getTickColor(float top, float height) {
            // top*2/height-1 maps 0..height onto -1..1, and sin(acos(t)) is the square root of
            // 1-t², so alpha peaks at mid-height. With height 200, top 100 gives full alpha and
            // top 0 gives 0. Outside that range acos yields NaN, which casts to 0, so the tick is
            // transparent.
            return Color.argb((int) ((float) Math.sin(Math.acos(top * 2f / height - 1f)) * alpha),
                    255, 255, 255);
        }

        public void setOffset(float offset) {
            int itemHeight = strokeWidth + tickGap;
            // Wraps the offset into [0, period]; with stroke 2 and gap 8, -37 becomes 3 after four
            // additions, and an offset equal to the period is kept as is.
            while (offset < 0) {
                offset += itemHeight;
            }
            while (offset > itemHeight) {
                offset -= itemHeight;
            }
            this.offset = offset;
            invalidateSelf();
        }

        @Override public void draw(Canvas canvas) {
            copyBounds(bounds);
            int count = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.clipRect(0, 0, bounds.width(), bounds.height());
            final float left = (bounds.width() - tickLength) * 0.5f;
            int itemHeight = strokeWidth + tickGap;
            // Drawing starts one period below bounds.bottom, minus the offset, and climbs until a
            // line would sit more than one stroke above the top. This way the ticks cover the area
            // at any offset.
            float top = (bounds.bottom + itemHeight) - offset;
            while (top >= -strokeWidth) {
                paint.setColor(getTickColor(top, bounds.height()));
                canvas.drawLine(left, top, left + tickLength, top, paint);
                top -= itemHeight;
            }
            canvas.restoreToCount(count);
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override public void setAlpha(int alpha) {
            // The stored alpha scales each tick's fade in getTickColor; the paint alpha is not
            // used.
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override public void setColorFilter(ColorFilter colorFilter) { }
        @Override public int getAlpha() { return alpha; }
        @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    }
}
