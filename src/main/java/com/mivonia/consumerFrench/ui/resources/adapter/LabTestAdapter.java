/*
 * Feeds an ExpandableListView from a list of header strings and a map from group index to that
 * group's LabtestModel children. The list reads the group and child counts, then calls
 * getGroupView and getChildView to bind rows. Each row is built from list_group or list_item and
 * carries its item as the view tag. Children show their file name, rendered as HTML, with ".html"
 * removed. With isSection set, headers are styled by their open state; without it, every group is
 * forced open as its header is drawn.
 */
package com.mivonia.consumerFrench.ui.resources.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.LabtestModel;

import java.util.HashMap;
import java.util.List;

public class LabTestAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by group position rather than header text, so the children of the header at index 2
     * must be stored under key 2; the map's iteration order plays no part.
     */
    private HashMap<Integer, List<LabtestModel>> listDataChild;
    private boolean isSection;

    public LabTestAdapter (Context context, List<String> listDataHeader, HashMap<Integer, List<LabtestModel>> listDataChild, boolean isSection) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.isSection = isSection;
    }

    @Override
    public Object getChild (int groupPosition, int childPosititon) {
        // The int is boxed to Integer for the map lookup. Only groups with a list in the map may
        // be passed, because a missing key returns null and the chained get then fails.
        return this.listDataChild.get(groupPosition).get(childPosititon);
    }

    @SuppressLint ("InflateParams")
    @Override
    public View getChildView (int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final LabtestModel child = (LabtestModel) getChild(groupPosition, childPosition);
        // A recycled row is reused as it is; only a missing one is inflated. Inflating with a null
        // parent drops the layout root's params, which the lint suppression accepts.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If no inflater is returned, convertView stays null and the method returns null.
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }
        }

        if (convertView != null) {
            // The tag is set on every bind, so a recycled row's tag is the child it shows.
            convertView.setTag(child);
            TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);

            // For example "CBC.html" is shown as "CBC". replace removes every ".html" in the name,
            // not only a trailing one, and Html.fromHtml turns markup or entities such as &amp;
            // into styled text.
            if (child.getFileName().contains(".html")) {
                lblListItem.setText(Html.fromHtml(child.getFileName().replace(".html", "")));
            } else {
                lblListItem.setText(Html.fromHtml(child.getFileName()));
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount (int groupPosition) {
        List<LabtestModel> list = this.listDataChild.get(groupPosition);
        // A group with no map entry reports zero children instead of failing, so its header still
        // renders.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getGroup (int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount () {
        return this.listDataHeader.size();
    }

    @SuppressLint ("InflateParams")
    @Override
    public View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }
        }

        if (convertView != null) {
            convertView.setTag(headerTitle);
            TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            lblListHeader.setText(Html.fromHtml(headerTitle));
            int count = getChildrenCount(groupPosition);
            if (this.isSection) {
                // A header is drawn as open only when it is expanded and has at least one child.
                // An expanded group with 0 children gets the grey colour and collapse icon, the
                // same as a closed group.
                if (isExpanded && count > 0) {
                    lblListHeader.setTextColor(Color.parseColor("#bd2930"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                } else {
                    lblListHeader.setTextColor(Color.parseColor("#727577"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                }
            } else {
                ((ExpandableListView) parent).expandGroup(groupPosition);
                // Without sections, the call above expands the group every time its header binds,
                // so the group reopens on each redraw and needs no indicator icon.
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    @Override
    public long getChildId (int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift when items are added or removed; hasStableIds
        // returns false so the list does not treat them as lasting identities.
        return childPosition;
    }

    @Override
    public long getGroupId (int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds () {
        return false;
    }

    @Override
    public boolean isChildSelectable (int groupPosition, int childPosition) {
        return true;
    }
}
