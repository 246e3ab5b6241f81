/*
 * Draws dotCount copies of one drawable in a row, spaced by dotGap and centred in the padded area.
 * The dot at selectedIndex is drawn in the selected state. The same Drawable serves for every dot:
 * onDraw moves its bounds and switches its state before each draw. The desired size comes from the
 * drawable's intrinsic size, the dot count and the gap, and onMeasure fits that size to the
 * parent's constraints.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.caltevik.android.R;

import unnamed.ColorResolver;

/**
 * Custom view that displays a row of dots, one of them highlighted.
 */
public class DotView extends View {

    private int dotCount = 1;
    private int dotGap;
    private int selectedIndex;
    /**
     * Built once so onDraw allocates nothing; the empty set shows the drawable's default state.
     */
    private final int[] selectedState = new int[] { android.R.attr.state_selected };
    private final int[] unselectedState = new int[0];
    private Drawable dot;

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotView, defStyleAttr, 0);
        dot = a.getDrawable(R.styleable.DotView_dot);
        // Falls back to a colour resource when the dot attribute is missing.
        if(dot == null) {
            dot = ColorResolver.getDrawable(context, R.color.spectrum_indigo_70);
        }
        dotGap = a.getDimensionPixelOffset(R.styleable.DotView_dotGap, 0);
        dotCount = a.getInt(R.styleable.DotView_dotCount, 1);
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
        // The count changes the desired width, so a layout pass is requested rather than just a
        // redraw.
        requestLayout();
    }

    public void setSelectedIndex(int selectedIndex) {
        // An index outside 0..dotCount−1 leaves every dot unselected.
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
    }

    public void setDot(Drawable dot) {
        this.dot = dot;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getContentWidth() + getPaddingLeft() + getPaddingRight();
        int height = dot.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the spec size, AT_MOST caps the desired size at it, and UNSPECIFIED keeps
        // the desired size.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        } else {
            width = widthSize;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    private int getContentWidth() {
        // For example, 3 dots 10 px wide with a 5 px gap give 30 + 5 × 2 = 40. The max keeps a
        // count of 0 from producing a negative gap term.
        return dot.getIntrinsicWidth() * getDotCount() + dotGap * Math.max(0, getDotCount() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Offsets by half the leftover space. For example, w 100 with content width 40 gives x =
        // paddingLeft + 30. If the content is wider than w, the offset goes negative and the dots
        // extend past the padding.
        int x = getPaddingLeft() + (w - getContentWidth()) / 2;
        int y = getPaddingTop() + (h - dot.getIntrinsicHeight()) / 2;

        // Distance between the left edges of adjacent dots.
        int itemWidth = dot.getIntrinsicWidth() + dotGap;

        for (int i = 0; i < dotCount; i++) {
            int left = x + itemWidth * i;
            dot.setBounds(left, y, left + dot.getIntrinsicWidth(), y + dot.getIntrinsicHeight());
            // The state is set on every pass because the one drawable is shared by all the dots.
            if(i == selectedIndex) {
                dot.setState(selectedState);
            } else {
                dot.setState(unselectedState);
            }
            dot.draw(canvas);
        }
    }
}
