/*
 * Backs an ExpandableListView from two collections kept by reference: the header list sets the
 * group count, and the map supplies the text shown under each header. Group and child rows both go
 * through fill, which inflates list_group or list_item only when no row is offered for reuse.
 * Nothing under a header can be selected, and ids follow positions.
 */
package com.renlebex.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renlebex.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * One group per header; its only child is the text stored under "Q" plus the group's index.
 */
public class FAQListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> listDataHeader;
    private final HashMap<String, String> listDataChild;

    /**
     * The list view that shows the groups is passed too, though the rows need nothing of it.
     */
    public FAQListAdapter(Context context, List<String> listDataHeader,
            HashMap<String, String> listDataChild, ExpandableListView expandableListView) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one even for a header whose key is missing from the map; that child then gets
        // null text.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, since with one child per group it is always 0.
        return listDataChild.get("Q" + groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the header list changes, and false says so.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return fill(R.layout.list_group, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return fill(R.layout.list_item, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    /**
     * The root of list_group and list_item must be a TextView, since the row is cast to one.
     */
    private View fill(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
