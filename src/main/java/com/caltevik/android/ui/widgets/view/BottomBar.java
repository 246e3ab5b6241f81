/*
 * Shows a horizontal bar with one button per Tab. Each button is inflated from a layout as a
 * BadgedMenuItemView and is marked selected when its index equals the stored selected index.
 * setTabs copies the tab list, rebuilds the child buttons and then selects the initial tab. A
 * button click goes through setSelectedTab, which reports a reselection or an unselection to the
 * listener; the private selectTab then updates every child's selected flag and reports the new
 * selection. Child i always matches tabs entry i, so the badge setters look up children directly
 * by tab index.
 */
package com.caltevik.android.ui.widgets.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple view that implements a bottom navigation bar, for switching between major application views.
 */
public class BottomBar extends LinearLayout {

    /**
     * Each callback receives the tab together with its position in the list that was passed to
     * setTabs.
     */
    public interface TabSelectionListener {
        void onTabSelected(BottomBar.Tab tab, int index);
        void onTabUnselected(BottomBar.Tab tab, int index);
        void onTabReselected(BottomBar.Tab tab, int index);
    }

    public static class Tab {

        @DrawableRes private final int icon;
        @StringRes private final int label;
        @Nullable private String contentDescription;

        public Tab(@DrawableRes int icon, @StringRes int label) {
            this.icon = icon;
            this.label = label;
        }

        /**
         * Returns the same Tab, so this call can be chained onto the constructor.
         */
        public Tab withContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }
    }

    private final List<Tab> tabs;
    @Nullable private TabSelectionListener tabListener;
    /**
     * Position in tabs of the highlighted button, used by populateTabs, selectTab and the reselect
     * check.
     */
    private int selectedIndex;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Animates size changes among the buttons over 150 ms, starting at once rather than after
        // the default delays.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        transition.setStartDelay(LayoutTransition.CHANGING, 0);
        transition.setDuration(150);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        setLayoutTransition(transition);

        tabs = new ArrayList<>();
    }

    public void setTabs(List<Tab> tabs, int initialTab) {
        this.tabs.clear();
        if (tabs != null) {
            this.tabs.addAll(tabs);
        }
        // With an empty list this is at most -1, so populateTabs marks no button as selected.
        this.selectedIndex = Math.min(selectedIndex, this.tabs.size() - 1);
        populateTabs();
        // Uses selectTab rather than setSelectedTab, so the initial tab sends no unselect or
        // reselect callback. If a listener is set, initialTab must be a valid index because
        // onTabSelected looks it up in tabs.
        selectTab(initialTab, false);
    }

    private void populateTabs() {
        // Old buttons are dropped first so the children stay one-to-one with tabs.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            // Inflated with this view as parent so layout params resolve, but not attached;
            // addView attaches it below.
            BadgedMenuItemView button = (BadgedMenuItemView) inflater.inflate(R.layout.bottom_bar_button, this, false);
            button.setIcon(tab.icon);
            button.setLabel(tab.label);
            button.setContentDescription(tab.contentDescription);
            button.setSelected(i == selectedIndex);

            // Copied into a final local so each click listener keeps its own index.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTab(index, true);
                }
            });

            addView(button);
        }
    }

    public void setSelectedTab(final int tab, boolean animated) {
        if (tab >= 0 && tabListener != null) {
            // Tapping the current tab again sends only onTabReselected and changes no views.
            if (tab == selectedIndex) {
                tabListener.onTabReselected(tabs.get(tab), tab);
            } else {
                // The previous tab is reported before selectTab overwrites selectedIndex.
                tabListener.onTabUnselected(tabs.get(selectedIndex), selectedIndex);
                selectTab(tab, animated);
            }
        }
    }

    private void selectTab(int tab, boolean animated) {
        selectedIndex = tab;
        // Every child is updated, so exactly the button at the new index shows as selected.
        for (int i = 0; i < getChildCount(); i++) {
            BadgedMenuItemView view = (BadgedMenuItemView) getChildAt(i);
            view.setSelected(i == selectedIndex);
        }
        if (tabListener != null) {
            tabListener.onTabSelected(tabs.get(tab), tab);
        }
    }

    public int getSelectedTab() {
        return selectedIndex;
    }

    public void setOnTabSelectedListener(@Nullable TabSelectionListener tabListener) {
        this.tabListener = tabListener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * The index is a child position, which equals the tab's position because populateTabs adds
     * buttons in list order.
     */
    public void setBadgeCount(int index, int count) {
        BadgedMenuItemView button = (BadgedMenuItemView) getChildAt(index);
        button.setCount(count);
    }

    public void setMiniBadgeVisible(int index, boolean visible) {
        BadgedMenuItemView button = (BadgedMenuItemView) getChildAt(index);
        button.setMiniBadgeVisible(visible);
    }

}
