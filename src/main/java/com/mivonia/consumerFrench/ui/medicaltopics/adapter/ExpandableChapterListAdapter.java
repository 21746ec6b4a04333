/*
 * Supplies an ExpandableListView with chapters as groups and their topics as children. The topics
 * are looked up in a map keyed by group position. Group and child views carry their Chapters or
 * ChapterTopics object in the view tag, so click handlers can read the model straight from the
 * clicked view. A group header changes its text colour and left icon depending on whether it is
 * expanded and has any topics.
 */
package com.mivonia.consumerFrench.ui.medicaltopics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.model.Chapters;

import java.util.HashMap;
import java.util.List;

public class ExpandableChapterListAdapter extends BaseExpandableListAdapter {

    private Context mExpandChapterAdapContext;
    private List<Chapters> mExpandChapterAdaplistDataHeader;
    /**
     * Keyed by group position in the header list. A missing key means the chapter has no topics.
     */
    private HashMap<Integer, List<ChapterTopics>> mExpandChapterAdaplistDataChild;

    public ExpandableChapterListAdapter(Context context, List<Chapters> listDataHeader,
                                        HashMap<Integer, List<ChapterTopics>> listChildData) {
        this.mExpandChapterAdapContext = context;
        this.mExpandChapterAdaplistDataHeader = listDataHeader;
        this.mExpandChapterAdaplistDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Called only for positions below getChildrenCount, which returns 0 for a missing key, so
        // the null-list case is never reached here.
        return this.mExpandChapterAdaplistDataChild.get(groupPosition)
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions stand in as ids. hasStableIds is false, so they are not expected to stay the
        // same across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChapterTopics topic = (ChapterTopics) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mExpandChapterAdapContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the XML root's layout parameters are dropped.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }
        // For getting child item.
        convertView.setTag(topic);

        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        // Rebound on every call because convertView may be a recycled row from another topic.
        txtListChild.setText(topic.getTitle());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChapterTopics> list = this.mExpandChapterAdaplistDataChild.get(groupPosition);
        return (list != null)?list.size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the Chapters object itself, unlike a title-only adapter. getGroupView and the
        // tag both rely on it.
        return this.mExpandChapterAdaplistDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mExpandChapterAdaplistDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Chapters group = (Chapters) getGroup(groupPosition);
        // The title is read before inflation so the same value serves both new and recycled
        // headers.
        String headerTitle = group.getTitle();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mExpandChapterAdapContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        // For getting parent item.
        convertView.setTag(group);

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        lblListHeader.setText(headerTitle);

        // The count comes from the same map lookup as getChildrenCount, so a chapter missing from
        // the map counts as empty.
        int childCount = this.getChildrenCount(groupPosition);

        // The expanded style needs both conditions. An expanded chapter with 0 topics still shows
        // the collapsed colour and icon, so nothing hints at an empty group.
        if (isExpanded && childCount>0) {
            // The colour is parsed from its string on each draw, and recycled headers are always
            // restyled on both branches.
            lblListHeader.setTextColor(Color.parseColor("#bd272e"));
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
        } else {
            // The collapsed colour and icon also reset recycled headers that were last drawn
            // expanded.
            lblListHeader.setTextColor(Color.parseColor("#666666"));
            // current item position closed(drawable) image
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every topic row is selectable, so child clicks reach the list's listener.
        return true;
    }
}
