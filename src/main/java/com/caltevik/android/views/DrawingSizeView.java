/*
 * Previews a brush size as a filled, anti-aliased circle centered in the view, in a color taken
 * from resources.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.caltevik.android.R;

public class DrawingSizeView extends View {

    private float radius;
    private Paint paint = new Paint();

    public DrawingSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.figure_1_red));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

    public void setSize(float strokeWidth, int imageSize) {
        // Radius is half of imageSize times strokeWidth: a strokeWidth of 0.02 with imageSize 500
        // gives radius 5, a circle 10 px across.
        radius = imageSize * strokeWidth * 0.5f;
        invalidate();
    }
}
