/*
 * Supplies an ExpandableListView with groups of sub-topics. The header list gives each group's
 * title, and a map keyed by group position gives the rows under that group. Every group is
 * expanded as its header is drawn, so the list shows fully open. Each child row stores its
 * ChapterSubTopics in the view tag, where click handlers can read it without going back through
 * positions.
 */
package com.mivonia.consumerFrench.ui.medicaltopics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.ChapterSubTopics;

import java.util.HashMap;
import java.util.List;

public class BmNavigationTopicsAdapter extends BaseExpandableListAdapter {

    private Context mNavigationTopicContext;
    private List<ChapterSubTopics> mNavigationTopicListDataHeader;
    /**
     * Keyed by group position, not by any id. A position with no entry is treated as a group with
     * no children.
     */
    private HashMap<Integer, List<ChapterSubTopics>> mNavigationTopicListDataChild;

    public BmNavigationTopicsAdapter(Context context, List<ChapterSubTopics> listDataHeader,
                                     HashMap<Integer, List<ChapterSubTopics>> listChildData) {
        this.mNavigationTopicContext = context;
        this.mNavigationTopicListDataHeader = listDataHeader;
        this.mNavigationTopicListDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Valid only for positions below getChildrenCount. A group with no map entry gives a null
        // list here, but its count is 0, so the list view never asks for its children.
        return this.mNavigationTopicListDataChild.get(groupPosition).get(childPosititon);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions. hasStableIds returns false, so the list view does not rely on
        // them surviving data changes.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        ChapterSubTopics subTopic = (ChapterSubTopics) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mNavigationTopicContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied to the row.
            convertView = infalInflater.inflate(R.layout.content_topic_item, null);
        }

        // For getting child item.
        convertView.setTag(subTopic);

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        // The text is set on every call because a recycled view may still show another sub-topic's
        // title.
        txtListChild.setText(subTopic.getTitle());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChapterSubTopics> list = this.mNavigationTopicListDataChild.get(groupPosition);
        return (list != null)?list.size():0;
    }


    @Override
    public Object getGroup(int groupPosition) {
        // Returns the title String, not the model object, and getGroupView depends on that cast.
        return this.mNavigationTopicListDataHeader.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return this.mNavigationTopicListDataHeader.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mNavigationTopicContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.content_topic_group, null);
        }

        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // Called on every draw of a header, so a group the user collapses opens again the next
        // time its header is redrawn.
        mExpandableListView.expandGroup(groupPosition);

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions and change whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself selectable, so child clicks reach any listener on the
        // list.
        return true;
    }

}
