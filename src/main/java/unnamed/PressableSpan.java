/*
 * A clickable text span that keeps a pressed flag, exposes it through the ToggleableSpan selected
 * accessors, and always reports itself as selectable.
 */
package unnamed;

import android.text.style.ClickableSpan;

public abstract class PressableSpan extends ClickableSpan implements ToggleableSpan {
    private boolean pressed;

    @Override
    public void setSelected(boolean toggle) {
        pressed = toggle;
    }

    @Override
    public boolean isSelected() {
        return pressed;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
