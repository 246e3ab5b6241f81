/*
 * Draws a horizontal row of identical dots from one drawable, centered in the padded area, with
 * the dot at selectedIndex drawn in the selected state. The measured size comes from the
 * drawable's intrinsic size, the gap and the count. Setters that change the count or gap request a
 * new layout, while a new selected index only redraws.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.caltevik.android.R;

import unnamed.Attrs;

public class DotView extends View {
    private int dotCount = 1;
    private Drawable dot;
    private int dotGap;
    private int selectedIndex;

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Styleable.DotView, defStyleAttr, 0);
        // Attribute indices 0, 1 and 2 are read as the dot drawable, the gap in pixels and the
        // count, which defaults to 1.
        dot = a.getDrawable(0);
        if (dot == null) {
            // Falls back to the bundled dot drawable when none is styled.
            dot = context.getResources().getDrawable(R.drawable.dot);
        }
        dotGap = a.getDimensionPixelOffset(1, 0);
        dotCount = a.getInt(2, 1);
        a.recycle();
    }

    public DotView(Context context) {
        this(context, null, 0);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        // The count changes the content width, so a new measure is needed.
        requestLayout();
    }

    public void setSelectedIndex(int selectedIndex) {
        // The size does not change, so a redraw is enough.
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getDotGap() {
        return dotGap;
    }

    public void setDotGap(int dotGap) {
        this.dotGap = dotGap;
        requestLayout();
        invalidate();
    }

    public void setDot(Drawable dot) {
        this.dot = dot;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getContentWidth() + getPaddingLeft() + getPaddingRight();
        // The height is one dot tall plus vertical padding.
        int desiredHeight = dot.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //Measure Width
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    private int getContentWidth() {
        // n dots with n-1 gaps between them: 3 dots 10 px wide with a 4 px gap give 30+8=38.
        return dot.getIntrinsicWidth() * getDotCount() + dotGap * (getDotCount() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddedWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int paddedHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // This is the left edge of the first dot: a padded width of 100 and a content width of 38
        // put it 31 px past the left padding. Content wider than the space gives a negative
        // offset.
        int startCenterX = (paddedWidth - getContentWidth()) / 2 + getPaddingLeft();
        int startCenterY = getPaddingTop() + (paddedHeight - dot.getIntrinsicHeight()) / 2;

        // The step from one dot's left edge to the next.
        int drawWidth = dot.getIntrinsicWidth() + dotGap;

        for (int dotNum = 0; dotNum < dotCount; dotNum++) {
            int centerX = startCenterX + dotNum * drawWidth;
            int left = centerX;
            // One drawable is reused for every dot, so its bounds and state are set again before
            // each draw.
            dot.setBounds(left, startCenterY, left + dot.getIntrinsicWidth(), startCenterY + dot.getIntrinsicHeight());
            // An index outside 0 to dotCount-1 leaves every dot unselected.
            if (dotNum == selectedIndex) {
                // The selected state lets a state-list drawable show the chosen dot differently.
                dot.setState(new int[] {android.R.attr.state_selected});
            } else {
                dot.setState(new int[] {});
            }
            dot.draw(canvas);
        }
    }
}
