/*
 * Flattens groups into one list where each group gives a header row followed by its children, and
 * maps each flat position back to a group and a child index. getCount, getItem, getItemId,
 * getItemViewType and getView all go through these position scans, which read the subclass's group
 * and child counts. With groups of 2 and 3 children the count is 7: positions 0 and 3 are headers,
 * 1–2 are group 0's children and 4–6 are group 1's.
 */
package com.valvirex.customer.view.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：每组先是一行组头，后面跟着这一组的子项
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract Object getChild(int groupPosition, int childPosition);

    public abstract long getChildId(int groupPosition, int childPosition);

    public abstract View getGroupView(int groupPosition, View convertView, ViewGroup parent);

    public abstract View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += getChildrenCount(i) + 1;
        }
        return count;
    }

    /**
     * 列表位置所在的组
     */
    public int getSectionForPosition(int listPosition) {
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            start += getChildrenCount(i) + 1;
            // start is the first position after group i: position 4 fails for group 0 (start 3)
            // and matches group 1 (start 7). Positions past the end fall back to group 0.
            if (listPosition < start) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 列表位置在组内的下标，组头为 -1
     */
    private int getChildForPosition(int listPosition) {
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int end = start + getChildrenCount(i) + 1;
            if (listPosition < end) {
                // Position 4 with start 3 gives child 0, while the header at start gives -1;
                // positions past the end also return -1 and count as headers.
                return listPosition - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isGroupHeader(int listPosition) {
        return getChildForPosition(listPosition) < 0;
    }

    @Override
    public Object getItem(int position) {
        int child = getChildForPosition(position);
        return child < 0 ? null : getChild(getSectionForPosition(position), child);
    }

    @Override
    public long getItemId(int position) {
        int child = getChildForPosition(position);
        // Header rows report id -1, and getItem returns null for them.
        return child < 0 ? -1 : getChildId(getSectionForPosition(position), child);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep header and child rows in separate recycling pools, so each builder
        // gets back only views of its own kind.
        return isGroupHeader(position) ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int group = getSectionForPosition(position);
        int child = getChildForPosition(position);
        if (child < 0) {
            return getGroupView(group, convertView, parent);
        }
        return getChildView(group, child, convertView, parent);
    }
}
