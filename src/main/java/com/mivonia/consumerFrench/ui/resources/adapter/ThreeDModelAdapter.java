/*
 * Feeds an ExpandableListView of 3D model entries. A list of header strings gives the groups, and
 * a map from group index to ThreeDModel lists gives each group's children, shown by title as HTML.
 * Rows are inflated from list_group and list_item only when no recycled view is passed in, and
 * each row keeps its item, a header string or a ThreeDModel, as its tag. When isSection is true,
 * headers take a highlight or grey style from their open state and child count; otherwise each
 * group is opened as its header is drawn and shows no icon.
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
import com.mivonia.consumerFrench.model.ThreeDModel;

import java.util.HashMap;
import java.util.List;

public class ThreeDModelAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader;
    /**
     * Keyed by group position and boxed to Integer on lookup, so the children of header i must be
     * stored under key i.
     */
    private HashMap<Integer, List<ThreeDModel>> _listDataChild;
    private boolean isSection;

    public ThreeDModelAdapter(Context context, List<String> listDataHeader, HashMap<Integer, List<ThreeDModel>> listDataChild, boolean isSection) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
        this.isSection = isSection;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Only groups with a list in the map may be passed; a missing key returns null, and the
        // chained get then fails.
        return this._listDataChild.get(groupPosition).get(childPosititon);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ThreeDModel child = (ThreeDModel) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                // Inflated without a parent, so the layout root's params are dropped. If no
                // inflater is returned, convertView stays null.
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }
        }
        if (convertView != null) {
            convertView.setTag(child);
        }
        // Each step checks for null, so a missing inflater or a layout without lblListItem leaves
        // the text unset, and the method returns whatever view it has, possibly null.
        TextView lblListItem = null;
        if (convertView != null) {
            lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);
        }
        if (lblListItem != null) {
            // Html.fromHtml shows markup or entities in the title as styled text.
            lblListItem.setText(Html.fromHtml(child.getTitle()));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ThreeDModel> list = this._listDataChild.get(groupPosition);
        // A group without a map entry counts as having no children instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
                // Only an open group with at least one child gets the highlight colour and expand
                // icon. An open group with 0 children is styled like a closed one.
                if (isExpanded && count > 0) {
                    lblListHeader.setTextColor(Color.parseColor("#bd2930"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                } else {
                    lblListHeader.setTextColor(Color.parseColor("#727577"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                }
            } else {
                ((ExpandableListView) parent).expandGroup(groupPosition);
                // Outside section mode, the call above expands the group each time its header
                // binds, so it reopens on every redraw and needs no icon.
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions that move when the data changes, so they are reported as unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
