/*
 * Provides a vertical wheel whose float position, kept between 0 and count, changes by dragging
 * and flinging. It is drawn as a column of ticks that scroll past and fade toward the top and
 * bottom. A GestureDetector turns drag distance and fling velocity into position through the tick
 * size, an OverScroller runs flings, and computeScroll reads the scroller back. Every change goes
 * through setPosition, which notifies the listener and shifts the TickDrawable. While a touch is
 * down, an ancestor SwipeRefreshLayout, if there is one, is disabled.
 */
package com.caltevik.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.caltevik.android.R;

import unnamed.ViewUtils;

public class ScrollWheelView extends View {

    private OnPositionChangedListener positionListener;
    private SwipeRefreshLayout refreshContainer;
    private boolean refreshLookedUp;
    private float position;
    private final TickDrawable tickDrawable;
    private final Rect bounds;
    private final GestureDetector gestureDetector;
    private int count;
    private float minRatio;
    private final OverScroller scroller;
    /**
     * Kept in a field because Drawable holds its callback only weakly. It routes the tick
     * drawable's invalidateSelf calls to this view's invalidate.
     */
    private final Drawable.Callback drawableCallback;

    public ScrollWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        bounds = new Rect();
        tickDrawable = new TickDrawable(context);
        drawableCallback = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidate();
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {

            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {

            }
        };
        tickDrawable.setCallback(drawableCallback);
        gestureDetector = new GestureDetector(context, new GestureListener());
        scroller = new OverScroller(getContext());
    }

    /**
     * Resets position to 0 without notifying the listener, moving the ticks or redrawing.
     */
    public void setCount(int count) {
        this.count = count;

        position = 0;
    }

    public int getCount() {
        return count;
    }

    public void setMinRatio(float numerator, float denominator) {
        this.minRatio = numerator/denominator;
    }

    private float getTickSize() {
        // Gives the pixels per position unit. If count steps at minRatio fit in the height, the
        // height is shared by integer division; otherwise minRatio is used. For example, height
        // 400, count 10 and minRatio 20 give 40, while count 30 would need 600 pixels, so 20 is
        // used.
        return minRatio * count < getHeight() && count != 0 ? getHeight()/count : minRatio;
    }

    public void setPosition(float position) {
        setPosition(position, false, true);
    }

    public void setPosition(float position, boolean force, boolean invalidate) {
        // The listener is told even when the clamped value is unchanged. force is true for drags
        // and flings and false from the one-argument overload.
        this.position = Math.min(count, Math.max(0, position));

        notifyPositionChanged(this.position, force);

        // Ticks move opposite to position by position times tick size pixels. TickDrawable wraps
        // this into one tick pitch, so only the phase within a pitch is visible.
        tickDrawable.setOffset(-this.position * getTickSize());

        if(invalidate) {
            invalidate();
        }
    }

    public float getPosition() {
        return position;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener positionListener) {
        this.positionListener = positionListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Half alpha marks the wheel as held; ACTION_UP or ACTION_CANCEL restores full
                // alpha and re-enables the refresh container.
                tickDrawable.setAlpha(127);
                if(getRefreshContainer() != null) {
                    getRefreshContainer().setEnabled(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tickDrawable.setAlpha(255);
                if (getRefreshContainer() != null) {
                    getRefreshContainer().setEnabled(true);
                }
                break;
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private SwipeRefreshLayout getRefreshContainer() {
        // The search runs only once, and refreshLookedUp caches the result even when it is null.
        // The loop keeps walking after a match, so the outermost SwipeRefreshLayout wins.
        if (refreshContainer != null || refreshLookedUp) {
            return refreshContainer;
        }
        //haven't looked up the refresh container, so lets go look for it
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof SwipeRefreshLayout) {
                refreshContainer = (SwipeRefreshLayout) parent;
            }
            parent = parent.getParent();
        }
        refreshLookedUp = true;
        return refreshContainer;
    }


    private void notifyPositionChanged(float position, boolean force) {
        if(positionListener == null) return;
        positionListener.onPositionChanged(this, position, force);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            // The scroller's Y is in pixels, so dividing by tick size turns it back into a
            // position. Redraw is left to the posted invalidation rather than to setPosition.
            setPosition(scroller.getCurrY() / getTickSize(), true, false);
            ViewUtils.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        tickDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        tickDrawable.setBounds(bounds);
    }

    public interface OnPositionChangedListener {
        public void onPositionChanged(ScrollWheelView scrollView, float position, boolean force);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Keeps ancestors from taking over the gesture and stops a running fling, so a touch
            // catches the wheel. Returning true lets the detector report the scroll and fling that
            // follow.
            getParent().requestDisallowInterceptTouchEvent(true);
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous Y minus the current Y, so dragging down raises position.
            // With tick size 20, a 40-pixel drag down adds 2.
            final float newPosition = position + -distanceY / getTickSize();
            setPosition(newPosition, true, true);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling runs in pixel space from position times tick size, with horizontal motion
            // pinned and Y bounded to 0 through count times tick size. For example, count 10 and
            // tick size 20 give 0 to 200.
            scroller.fling(
                    0,
                    (int) (position * getTickSize()),
                    0 /* velocityX */,
                    (int) velocityY,
                    0,
                    0,
                    0,
                    (int)(count * getTickSize()));
            ViewUtils.postInvalidateOnAnimation(ScrollWheelView.this);
            return true;
        }
    }

    /**
     * Draws evenly spaced horizontal tick lines, centred across the bounds, whose alpha follows a
     * half-circle profile over the height.
     */
    static class TickDrawable extends Drawable {

        private final float tickWidth;
        private final int tickHeight;
        private final int tickGap;
        private final int controlWidth;
        private final Paint paint;
        private float offset;
        private final Rect bounds;
        private int alpha;

        public TickDrawable(Context context) {
            tickWidth = context.getResources().getDimension(R.dimen.image_series_tick_width);
            tickHeight = context.getResources().getDimensionPixelSize(R.dimen.image_series_tick_height);
            tickGap = context.getResources().getDimensionPixelOffset(R.dimen.image_series_tick_gap);
            controlWidth = context.getResources().getDimensionPixelSize(R.dimen.image_series_control_width);
            setOffset(0);

            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(tickHeight);

            bounds = new Rect();
            alpha = 255;
        }

        protected int colorForPosition(float position, float height) {
            // sin(acos(t)) equals sqrt(1 - t squared), with t running from -1 at the top to 1 at
            // the bottom. Ticks are therefore opaque at mid-height and fade out at both edges:
            // height 100 and y 25 give t = -0.5, about 0.87 times alpha. Outside the height, acos
            // yields NaN, which casts to 0, so off-edge ticks are transparent.
            double angle = Math.acos(2 * position/height - 1);
            float color = (float) Math.sin(angle) * alpha;
            return Color.argb((int)color, 255, 255, 255);
        }

        public void setOffset(float offset) {
            // Wraps the offset into 0 through step by whole steps. For example, step 12 and offset
            // -30 become 6.
            final int step = tickHeight + tickGap;
            while(offset < 0) offset += step;
            while(offset > step) offset -= step;
            this.offset = offset;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {

            copyBounds(bounds);

            int state = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.clipRect(0, 0, bounds.width(), bounds.height());

            final float start = (float)(bounds.width() - tickWidth) * 0.5f;
            final int gap = tickHeight + tickGap;
            // Starts one pitch below the bottom and steps up until a tick would lie wholly above
            // the top, so partly visible ticks at both ends are drawn.
            for(float y = bounds.bottom + gap - offset; y >= -tickHeight; y -= gap) {
                paint.setColor(colorForPosition(y, bounds.height()));
                canvas.drawLine(start, y, start + tickWidth, y, paint);
            }

            canvas.restoreToCount(state);
        }

        @Override
        public int getIntrinsicWidth() {
            return controlWidth;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha is not set on the paint; colorForPosition multiplies it into each tick's fade.
            this.alpha = alpha;
            invalidateSelf();
        }

        @Override
        public int getAlpha() {
            return alpha;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
