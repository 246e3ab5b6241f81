package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A horizontal list of tabs displaying the labels and count given for each tab.
 */
public class TabRowView extends ViewGroup implements View.OnClickListener {

    /**
     * Compared by identity (==) when marking the activated tab and when handling clicks.
     */
    private Item selectedItem;
    private List<? extends Item> items;
    private OnTabClickedListener tabClickListener;

    public TabRowView(Context context) {
        this(context, null);
    }

    public TabRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list is kept by reference. onMeasure iterates it, so it must be set before the view is
     * first measured.
     */
    public void setData(List<? extends Item> data) {
        items = data;
        refreshTabs();
    }

    /**
     * Only takes effect on screen at the next refreshTabs.
     */
    public void setSelectedItem(Item item) {
        selectedItem = item;
    }

    public void refreshTabs() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<View> existingViews = new ArrayList<View>();

        // Stash off existing views so we can reuse them
        for (int i = 0; i < getChildCount(); i++) {
            existingViews.add(getChildAt(i));
        }
        removeAllViews();

        int viewIndex = 0;
        for (Item item : items) {
            // Reuse existing views when possible
            View tabView;
            if (viewIndex < existingViews.size()) {
                tabView = existingViews.get(viewIndex++);
            } else {
                tabView = inflater.inflate(R.layout.tab_row_item, this, false);
                tabView.setOnClickListener(this);
            }

            // The tag carries the item to onClick.
            tabView.setTag(item);

            // Update the item views with contents from the adapter
            TextView label = tabView.findViewById(R.id.label);
            TextView count = tabView.findViewById(R.id.count);

            label.setText(item.getLabel().toString().toUpperCase(Locale.getDefault()));
            count.setText(Integer.toString(item.getCount()));
            // Hidden items become GONE, so measure and layout skip them.
            tabView.setVisibility(item.isVisible() ? VISIBLE : GONE);
            tabView.setActivated(item == selectedItem);

            // Add the new view
            addView(tabView);
        }

        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int visibleChildren = 0;
        // Counts from the items, not the child views.
        for (Item item : items) {
            if (item.isVisible()){
                visibleChildren++;
            }
        }

        // Without a width limit the row gets no width
        if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST) {
            widthSize = 0;
        }
        int eachWidth = widthSize - (getPaddingLeft() + getPaddingRight());
        // Split the width evenly between the visible tabs, as if there were at least three
        eachWidth = MeasureSpec.makeMeasureSpec(eachWidth / Math.max((visibleChildren > 3 ? visibleChildren : 3), 1),
                MeasureSpec.EXACTLY);

        int eachHeight = 0;
        // Children get an unspecified height so the tallest one sets the row height.
        int measureSpec = MeasureSpec.makeMeasureSpec(eachHeight, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }

            v.measure(eachWidth, measureSpec);
            eachHeight = Math.max(eachHeight, v.getMeasuredHeight());
        }

        // The height wraps the tallest tab, kept within an at-most limit
        if (heightMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST) {
            eachHeight = Math.min(eachHeight, heightSize - (getPaddingBottom() + getPaddingTop()));
        }
        int desiredHeight = eachHeight + (getPaddingBottom() + getPaddingTop());

        // Set the measured dimension for this view
        setMeasuredDimension(widthSize, desiredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = getPaddingLeft();
        int startY = 0;
        for (int i = 0; i < getChildCount(); i ++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // Children start at y 0; the top padding only enlarges the measured height.
            child.layout(startX, startY, startX + child.getMeasuredWidth(),
                    child.getMeasuredHeight());
            startX += child.getMeasuredWidth();
        }
    }

    @Override
    public void onClick(View v) {
        Item item = (Item) v.getTag();
        // Clicking the already selected tab does nothing. The listener runs before the tabs are
        // rebuilt with the new activated state.
        if (item != null && item != selectedItem) {
            selectedItem = item;
            notifyTabClicked();
            refreshTabs();
        }
    }

    private void notifyTabClicked() {
        if (tabClickListener != null) {
            tabClickListener.onTabClicked(this, selectedItem);
        }
    }

    /**
     * Sets the listener to be notified whenever the tab is clicked.
     */
    public void setOnTabClickedListener(OnTabClickedListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * The interface implemented by tab items to display this tab view.
     */
    public interface Item {

        /**
         * Whether this tab item is visible.
         */
        boolean isVisible();

        /**
         * Text used as the label for this item.
         */
        CharSequence getLabel();

        /**
         * The count shown in this tab item.
         */
        int getCount();

    }

    /**
     * Implemented by listeners interested in tab item click callbacks.
     */
    public interface OnTabClickedListener {

        /**
         * The tab has been clicked.
         *
         * @param row The tab view instance.
         * @param item The tab item that was clicked.
         */
        void onTabClicked(TabRowView row, Item item);
    }
}
