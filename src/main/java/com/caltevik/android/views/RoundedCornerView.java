/*
 * Draws one filled corner piece in the configured color: the area between a square corner and a
 * quarter-circle arc of the configured radius. The piece is turned by quarter turns so it sits in
 * the view corner chosen by the corner attribute. The path is built once in the constructor from
 * the radius, and each onDraw reuses it, changing only the canvas transform.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caltevik.android.R;


/**
 * Draws a filled rounded-corner mask, rotated to match one of the four corners.
 */
public class RoundedCornerView extends View {

    private final Paint paint;
    private int radius;
    private int corner;
    private Path path;
    private final int color;

    public RoundedCornerView(Context context) {
        this(context, null, 0);
    }

    public RoundedCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerView);
        radius = a.getDimensionPixelSize(R.styleable.RoundedCornerView_roundedRadius, 10);
        corner = a.getInt(R.styleable.RoundedCornerView_roundedCorner, 0);
        color = a.getColor(R.styleable.RoundedCornerView_roundedColor, Color.BLACK);
        a.recycle();

        paint = new Paint();
        path = new Path();
        buildPath();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                measureSize(widthMeasureSpec),
                measureSize(heightMeasureSpec));
    }

    /**
     * Unless the size is exact, the view is radius pixels on that side, capped by an AT_MOST size.
     * For example, radius 10 under AT_MOST 6 gives 6.
     */
    private int measureSize(int spec) {
        int size = radius;
        int mode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                size = Math.min(radius, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                size = radius;
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // Each quarter turn is paired with a translate that brings the path's origin corner back
        // inside the view: 0 stays top-left, 1 goes to top-right, 2 to bottom-right and 3 to
        // bottom-left. A corner value of 6 behaves like 2.
        final int angle = corner % 4;
        final boolean shiftStartX = (angle == 1) || (angle == 2);
        final boolean shiftStartY = (angle == 2) || (angle == 3);

        canvas.translate(
                shiftStartX ? getWidth() : 0,
                shiftStartY ? getHeight() : 0);
        canvas.rotate(angle * 90);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawPath(path, paint);

        canvas.restore();
    }

    private void buildPath() {
        path.reset();
        path.moveTo(0, radius);
        path.lineTo(0, 0);
        path.lineTo(radius, 0);

        final RectF oval = new RectF(0, 0, radius * 2, radius * 2);
        // The arc starts at the oval's top point (radius, 0) and sweeps counterclockwise to its
        // left point (0, radius), so the closed shape is the region outside the rounded edge.
        path.arcTo(oval, -90 /*startAngle*/, -90 /*sweepAngle*/);
        path.close();
    }
}
