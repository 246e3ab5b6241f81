/*
 * A horizontal bar that builds one BadgedMenuItemView per Tab and tracks which one is selected.
 * setTabs rebuilds the children and sets the initial selection without calling the listener.
 * Clicks go through setSelectedTab, which updates the items and reports unselect, select or
 * reselect. Children are added in tab order, so a child index and a tab index name the same tab.
 */
package com.caltevik.android.views;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private List<Tab> tabs;
    private int selectedIndex;
    private TabSelectionListener tabListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = new LayoutTransition();
            // Also animates size changes of the remaining items, such as a label appearing, over
            // 150 ms without start delays.
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.setStartDelay(LayoutTransition.CHANGING, 0);
            transition.setDuration(150);
            transition.setStartDelay(LayoutTransition.APPEARING, 0);
            transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            setLayoutTransition(transition);
        }

        tabs = new ArrayList<>();
    }

    public void setTabs(List<Tab> newTabs, int selected) {
        tabs.clear();
        if (newTabs != null) {
            tabs.addAll(newTabs);
        }
        // Keeps the old selection within the new list before rebuilding: index 4 becomes 2 for
        // three tabs, and an empty list gives -1, which marks no item. The selected argument then
        // replaces it silently.
        selectedIndex = Math.min(selectedIndex, tabs.size() - 1);
        rebuildTabs();
        updateSelection(selected, false);
    }

    private void rebuildTabs() {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            final int index = i;
            // The tab_item_badged layout must have a BadgedMenuItemView as its root. The bar is
            // passed as parent for layout params, and the item is added by addView below.
            BadgedMenuItemView menuItem = (BadgedMenuItemView) inflater.inflate(R.layout.tab_item_badged, this, false);
            menuItem.setIcon(tab.icon);
            menuItem.setLabel(tab.label);
            menuItem.setContentDescription(tab.contentDescription);
            menuItem.setSelected(i == selectedIndex);
            menuItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTab(index, true);
                }
            });
            addView(menuItem);
        }
    }

    public void setSelectedTab(int position, boolean userInitiated) {
        // The listener is called without a null check, so it must be set before any selection. The
        // old tab is reported unselected before the new one is reported selected.
        if (position == selectedIndex) {
            tabListener.onTabReselected(tabs.get(position), position);
        } else {
            tabListener.onTabUnselected(tabs.get(selectedIndex), selectedIndex);
            updateSelection(position, userInitiated);
            tabListener.onTabSelected(tabs.get(position), position);
        }
    }

    private void updateSelection(int position, boolean animated) {
        selectedIndex = position;
        for (int i = 0; i < getChildCount(); i++) {
            BadgedMenuItemView item = (BadgedMenuItemView) getChildAt(i);
            item.setSelected(i == selectedIndex);
        }
    }

    public int getSelectedTab() {
        return selectedIndex;
    }

    public void setOnTabSelectedListener(TabSelectionListener listener) {
        this.tabListener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Relies on the child index equalling the tab index; index must be below getTabCount.
     */
    public void setBadgeCount(int index, int count) {
        BadgedMenuItemView item = (BadgedMenuItemView) getChildAt(index);
        item.setCount(count);
    }

    public interface TabSelectionListener {
        void onTabSelected(Tab tab, int position);
        void onTabUnselected(Tab tab, int position);
        void onTabReselected(Tab tab, int position);
    }

    /**
     * {@code Tab} represents an item in a {@link BottomBar}. Create with
     * {@link #Tab(int, int)}.
     */
    public static class Tab {
        private final int icon;
        private final int label;
        private String contentDescription;

        /**
         * icon and label are resource ids, handed to the item's setIcon and setLabel.
         */
        public Tab(int icon, int label) {
            this.icon = icon;
            this.label = label;
        }

        /**
         * Returns the same tab so the call can be chained after the constructor.
         */
        public Tab withContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }
    }
}
