/*
 * A tab item with an icon, a text label shown only while selected, and a count badge hidden for
 * zero. Selection toggles the label and changes the icon's vertical centering, and the layout
 * transition animates these changes. The children are looked up in onFinishInflate, so the setters
 * work only after inflation.
 */
package com.caltevik.android.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevik.android.R;

/**
 * A menu item with an icon, a label that is only shown while selected, and a count badge.
 */
public class BadgedMenuItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView badgeView;
    private TextView labelView;

    public BadgedMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Animates the label appearing and the resulting layout changes over 150 ms, without
            // the default start delays.
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(150);
            transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            transition.setStartDelay(LayoutTransition.APPEARING, 0);
            setLayoutTransition(transition);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.badgeView = (TextView) findViewById(R.id.badge);
        this.labelView = (TextView) findViewById(R.id.label);
        // Hides the badge at start. This is skipped in the layout editor, where the badge keeps
        // its inflated text.
        if (!isInEditMode()) {
            setCount(0);
        }
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    public void setLabel(int label) {
        labelView.setText(label);
    }

    public void setBadge(CharSequence label) {
        badgeView.setText(label);
        badgeView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelectionState();
    }

    private void updateSelectionState() {
        labelView.setVisibility(isSelected() ? VISIBLE : GONE);

        // Center the icon vertically only while the label is hidden
        RelativeLayout.LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        // A rule value of 0 removes CENTER_VERTICAL while selected, leaving the icon to its other
        // layout rules.
        lp.addRule(CENTER_VERTICAL, isSelected() ? 0 : TRUE);
        iconView.setLayoutParams(lp);

        // Setup fake tint on images
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, the icon is colored with an SRC_ATOP filter: lava when selected,
            // tab_grey otherwise.
            int color = getResources().getColor(isSelected() ? R.color.lava : R.color.tab_grey);
            iconView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setCount(int count) {
        // Zero maps to an empty badge, which setBadge hides; any other count, negative included,
        // is shown as its decimal text.
        if (count == 0) {
            setBadge("");
        } else {
            setBadge(Integer.toString(count));
        }
    }
}
