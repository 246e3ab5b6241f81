/*
 * Draws a row of count slots centered in the view, showing each character of the current pin as
 * text in its slot and a filled circle in each slot not yet typed. setPin stores the text,
 * redraws, and calls the PinListener's onComplete(true) when the length equals count; the other
 * setters update a paint or size and redraw.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ColorResolver;
import unnamed.DensityUtils;
import com.caltevik.android.R;

public class PinView extends View {

    /**
     * Number of slots drawn and the pin length that counts as complete.
     */
    private int count = 4;
    private int circleColor;
    private int textColor;
    /**
     * textSize, circleRadius and margin are passed through DensityUtils.dpToPx before they are
     * drawn.
     */
    private int textSize = 32;
    private float circleRadius = 7;
    private float margin = 28;

    private PinListener listener;

    private Paint textPaint;
    private Paint circlePaint;

    private CharSequence pin;

    public PinView(Context context) {
        super(context);
        initPaints();
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        circleColor = ColorResolver.getColor(getContext(), R.color.pin_circle);
        textColor = ColorResolver.getColor(getContext(), R.color.lava);

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtils.dpToPx(textSize, getContext()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public void setListener(PinListener listener) {
        this.listener = listener;
    }

    public void setPin(CharSequence pin) {
        this.pin = pin;
        invalidate();

        // Fires on each call whose pin length equals count exactly; shorter or longer pins never
        // notify.
        if (listener != null && pin.length() == count)
            listener.onComplete(true);
    }

    /**
     * Changing count does not re-check the current pin for completion.
     */
    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(DensityUtils.dpToPx(textSize, getContext()));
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
        return pin.toString();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Spacing between slot centers is one circle diameter plus margin. If dpToPx returned its
        // input, that is 7 * 2 + 28 = 42, and a 400 px wide view with 4 slots starts at (400 -
        // 126) / 2 = 137, giving centers 137, 179, 221 and 263.
        float pinOffset = DensityUtils.dpToPx(circleRadius * 2 + margin, getContext());
        float startLeft = (width - pinOffset * (count - 1)) / 2f;
        // Integer division, so an odd height drops the half pixel.
        float center = height / 2;

        for (int index = 0; index < count; index++) {
            float left = index * pinOffset + startLeft;
            // Typed slots show their character; the baseline is shifted by half of ascent plus
            // descent so the glyph sits vertically centered on the circles' line.
            if (pin != null && index < pin.length())
                canvas.drawText(String.valueOf(pin.charAt(index)), left, center - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
            else
                canvas.drawCircle(left, center, DensityUtils.dpToPx(circleRadius, getContext()), circlePaint);
        }
    }

    /**
     * Receives onComplete from setPin.
     */
    public interface PinListener {

        void onComplete(boolean completed);
    }
}
