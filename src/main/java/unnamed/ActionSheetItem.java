/*
 * Holds the display state of one action-sheet row, such as icon, title, subtitle, caption and
 * extra text, plus highlight, enabled, expanded and visible flags, and draws it with the
 * item_action layout.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionSheetItem implements ListItem {

    private final Context context;
    private Drawable icon;
    private String title;
    private String subtitle;
    private boolean highlighted;
    private String caption;
    private boolean enabled;
    private boolean expanded;
    private boolean visible;
    private String extra;

    public ActionSheetItem(Context context) {
        this.context = context;
        // Rows start visible, but enabled starts false, so a row stays disabled until
        // setEnabled(true) is called.
        this.visible = true;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        // A row counts as enabled only when it is also visible. For example, setEnabled(true) on a
        // hidden row still makes this return false.
        return enabled && visible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getCaption() {
        return caption;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_action;
    }
}
