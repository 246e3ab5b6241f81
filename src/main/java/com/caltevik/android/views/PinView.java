/*
 * Draws count evenly spaced slots centred across the view: each entered character of the pin
 * appears in its slot, and each empty slot shows a filled circle. The pin is supplied whole by
 * setPin or shortened by deleteLast; both redraw and report to a PinListener whether the pin
 * became full. The setters for colours, text size, radius and margin update the paints or fields
 * and redraw.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.caltevik.android.R;

import unnamed.DisplayUtils;

public class PinView extends View {

    private int count = 4;
    private int textSize = 32;
    private Paint textPaint;
    private Paint circlePaint;
    private CharSequence pin;
    private int circleColor;
    private int textColor;

    /**
     * circleRadius and margin pass through dpToPx when drawn.
     */
    private float circleRadius = 7;

    private float margin = 28;

    private PinListener listener;

    public PinView(Context context) {
        super(context);
        initPaints();
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        circleColor = getContext().getResources().getColor(R.color.pin_grey);
        textColor = getContext().getResources().getColor(R.color.lava);

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DisplayUtils.dpToPx(textSize, getContext()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public void setListener(PinListener listener) {
        this.listener = listener;
    }

    public void setPin(CharSequence pin) {
        this.pin = pin;
        invalidate();
        // Reports true only when the length equals count exactly, and setPin never reports false.
        // With a listener set, pin must not be null.
        if(listener != null) {
            if(pin.length() == count) {
                listener.onPinFilledChanged(true);
            }
        }
    }

    public void deleteLast() {
        if(pin != null && pin.length() > 0) {
            pin = pin.subSequence(0, pin.length() - 1);
        }
        invalidate();
        // Reports false after every call, even when the pin was already empty.
        if(listener != null) {
            listener.onPinFilledChanged(false);
        }
    }

    public void setCount(int count) {
        // Changes only the slot count; the listener is not notified again.
        this.count = count;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(DisplayUtils.dpToPx(textSize, getContext()));
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(circleColor);
        invalidate();
    }

    public void setMargin(float margin) {
        this.margin = margin;
        invalidate();
    }

    public String getPin() {
        return pin == null ? "" : pin.toString();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        // Slot centres are d apart and the row is centred. With w 400 px, d 50 px and count 4,
        // startX is (400 - 150) / 2 = 125, giving centres at 125, 175, 225 and 275.
        final float d = DisplayUtils.dpToPx(margin + 2*circleRadius, getContext());
        final float startX = (w - d*(count-1))/2;
        // ascent is negative, so subtracting half of descent plus ascent from h/2 places the
        // baseline where the glyphs sit vertically centred.
        final float total = textPaint.descent() + textPaint.ascent();
        for(int i = 0; i < count; i++) {
            float centerX = startX + i * d;
            // Slots past the pin's length show a circle; characters beyond count are not drawn.
            if(pin != null && i < pin.length()) {
                canvas.drawText(String.valueOf(pin.charAt(i)), centerX, h / 2 - total / 2, textPaint);
            } else {
                canvas.drawCircle(centerX, h / 2, DisplayUtils.dpToPx(circleRadius, getContext()), circlePaint);
            }
        }
    }

    public interface PinListener {
        void onPinFilledChanged(boolean isFilled);
    }
}
