/*
 * Draws the image as usual, then draws a CircleDrawable stretched over the whole view on top of
 * it. The drawable is tinted once in the constructor with the tint attribute colour, white by
 * default. The tint uses multiply blending, so each of the drawable's pixels is scaled by that
 * colour.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.caltevik.android.R;
import unnamed.CircleDrawable;

/**
 * Image view that draws a color-filtered circle drawable over its content.
 */
public class CircularImageView extends AppCompatImageView {

    private final CircleDrawable circleDrawable;

    public CircularImageView(Context context) {
        this(context, null, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);

        // White is the default when the attribute is absent.
        int color = a.getColor(R.styleable.CircularImageView_tint, Color.WHITE);

        a.recycle();

        circleDrawable = new CircleDrawable();
        circleDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are reset on every draw, so the overlay follows size changes without an
        // onSizeChanged override.
        circleDrawable.setBounds(0, 0, getWidth(), getHeight());
        circleDrawable.draw(canvas);
    }
}
