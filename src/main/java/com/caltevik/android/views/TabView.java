/*
 * Shows a horizontal tab strip on a RecyclerView whose adapter, created in the constructor, holds
 * the tab tags and the selected index; selectTab updates that index and reports the change to an
 * optional listener.
 */
package com.caltevik.android.views;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

import unnamed.TabAdapter;
import unnamed.TabListener;

public class TabView extends RecyclerView {
  private TabListener tabListener;

  public TabView(Context context) {
    this(context, null, 0);
  }

  public TabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    setAdapter(new TabAdapter(this));
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  /**
   * The previous index is read before it is overwritten: selecting 2 while 2 is selected fires
   * only onTabReselected, while moving from 1 to 3 fires onTabUnselected(1) and then
   * onTabSelected(3).
   */
  public void selectTab(int position, boolean fromUser) {
    int previous = getAdapter().getSelectedIndex();
    getAdapter().setSelectedIndex(position);
    b(position);
    if (tabListener != null) {
      if (previous == position) {
        tabListener.onTabReselected(position, fromUser);
      } else {
        tabListener.onTabUnselected(previous, fromUser);
        tabListener.onTabSelected(position, fromUser);
      }
    }
  }

  public void addTab(String tag) {
    getAdapter().add(tag);
  }

  @Override public TabAdapter getAdapter() {
    return (TabAdapter) super.getAdapter();
  }

  /**
   * Programmatic selection, reported to the listener with fromUser false.
   */
  public void setSelectedTab(int index) {
    selectTab(index, false);
  }

  public void setTabListener(TabListener tabListener) {
    this.tabListener = tabListener;
  }
}
