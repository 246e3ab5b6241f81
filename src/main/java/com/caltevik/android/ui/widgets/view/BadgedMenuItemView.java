/*
 * A menu item with an icon, a label shown only while selected, and either a numeric badge or a
 * small dot badge, never both at once. Child views are looked up in onFinishInflate, so the
 * setters work only after inflation. setBadge and setMiniBadgeVisible hide each other, and
 * setCount goes through setBadge with zero meaning no badge. A LayoutTransition animates the
 * visibility changes.
 */
package com.caltevik.android.ui.widgets.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;

import unnamed.DrawableUtils;

public class BadgedMenuItemView extends RelativeLayout {
    private ImageView icon;
    private TextView badgeText;
    private TextView label;

    private View miniBadge;

    public BadgedMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 150 ms animations with no start delay when views appear or neighbours close up after a
        // view disappears.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(150);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        setLayoutTransition(transition);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = findViewById(R.id.icon);
        badgeText = findViewById(R.id.badgeText);
        miniBadge = findViewById(R.id.miniBadge);
        label = findViewById(R.id.label);

        // In the layout editor the badges keep their authored state for previewing.
        if (!isInEditMode()) {
            setCount(0);
            setMiniBadgeVisible(false);
        }
    }

    public void setIcon(int icon) {
        this.icon.setImageResource(icon);
    }

    public void setLabel(int label) {
        this.label.setText(label);
    }

    public void setBadge(CharSequence text) {
        badgeText.setText(text);
        boolean empty = TextUtils.isEmpty(text);
        // Null and empty text both hide the badge; any other text hides the dot badge.
        badgeText.setVisibility(empty ? GONE : VISIBLE);
        if (!empty) {
            setMiniBadgeVisible(false);
        }
    }

    public void setMiniBadgeVisible(boolean visible) {
        miniBadge.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            // Hiding the count cannot loop back, because setBadge with empty text does not call
            // this method.
            setBadge(null);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelectionState();
    }

    private void updateSelectionState() {
        label.setVisibility(isSelected() ? VISIBLE : GONE);
        LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
        // 0 removes the rule and -1 is RelativeLayout.TRUE, so the icon is centred vertically only
        // when unselected and the label is hidden.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, isSelected() ? 0 : -1);
        icon.setLayoutParams(layoutParams);
        // The icon colour follows selection only on versions before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int iconColor = DrawableUtils.getColor(getResources(), isSelected() ? R.color.lava : R.color.text_secondary_gray, null);
            icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setCount(int count) {
        // Zero clears the badge instead of showing "0".
        if (count == 0) {
            setBadge("");
        } else {
            setBadge(Integer.toString(count));
        }
    }

}
