/*
 * Previews a drawing size as a filled circle centred in the view, using an antialiased paint in a
 * resource color. setSize turns a diameter in meters into a pixel radius and requests a redraw
 * that onDraw then paints.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ColorResolver;
import com.caltevik.android.R;

public class DrawingSizeView extends View {

    private float radius;
    private final Paint paint = new Paint();

    public DrawingSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorResolver.getColor(getContext(), R.color.lava));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division centres on the lower pixel for odd sizes: width 101 gives x 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

    public void setSize(float diameter, int pixelsPerMeter) {
        // Half of diameter times pixels per meter: diameter 0.01 at 500 pixels per meter gives
        // radius 2.5.
        this.radius = diameter * pixelsPerMeter * .5f;
        invalidate();
    }
}
