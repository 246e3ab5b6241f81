/*
 * An ImageView that draws a CircleDrawable over its image after every normal draw, stretched to
 * the whole view. The drawable is tinted with a color read from the view's attributes.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.Attrs;
import unnamed.CircleDrawable;

public class CircularImageView extends ImageView {
    private final CircleDrawable circleDrawable;

    public CircularImageView(Context context) {
        this(context, null, 0);
    }


    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Styleable.CircularImageView);
        // Reads the first attribute of the styleable array, defaulting to opaque white, which
        // under MULTIPLY leaves the drawable's colors unchanged.
        int color = a.getColor(0, 0xFFFFFFFF);
        a.recycle();

        circleDrawable = new CircleDrawable();
        circleDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are reset on every draw so the overlay follows size changes.
        circleDrawable.setBounds(0, 0, getWidth(), getHeight());
        circleDrawable.draw(canvas);
    }
}
