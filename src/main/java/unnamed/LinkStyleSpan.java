/*
 * Styles a clickable text span with separate text color, background and underline for its normal
 * and pressed states, choosing by the selected flag kept in PressableSpan. The context constructor
 * uses the activated color for both states, no background when normal, the highlight color when
 * pressed, and no underline in either state.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;

public abstract class LinkStyleSpan extends PressableSpan {
    private int normalColor;
    private int pressedColor;
    private int normalBackground;
    private int pressedBackground;
    private boolean normalUnderline;
    private boolean pressedUnderline;

    public LinkStyleSpan(Context context) {
        this(
                ColorResolver.getColor(context, R.color.activated),
                ColorResolver.getColor(context, R.color.activated),
                0,
                ColorResolver.getColor(context, R.color.highlight),
                false,
                false
        );
    }

    public LinkStyleSpan(int normalColor,
                         int pressedColor,
                         int normalBackground,
                         int pressedBackground,
                         boolean normalUnderline,
                         boolean pressedUnderline) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.normalBackground = normalBackground;
        this.pressedBackground = pressedBackground;
        this.normalUnderline = normalUnderline;
        this.pressedUnderline = pressedUnderline;
    }

    public void setColors(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 leaves the paint's color unchanged for that state, so the text keeps the
        // color it already had.
        if (!isSelected() && normalColor != 0) {
            ds.setColor(normalColor);
        } else if (isSelected() && pressedColor != 0) {
            ds.setColor(pressedColor);
        }

        // Background and underline have no 0 check: the state's value is always applied, and a
        // background of 0 is fully transparent.
        ds.bgColor = isSelected() ? pressedBackground : normalBackground;
        ds.setUnderlineText(isSelected() ? pressedUnderline : normalUnderline);
    }
}
