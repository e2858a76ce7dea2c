/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenu (baoyz SwipeMenuListView, not served).
 * The items of one row's swipe menu, and the adapter view type of that row.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Built without a Context here; the library's constructor takes one.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int viewType;

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
