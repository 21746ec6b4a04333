/*
 * Backs an expandable list of symptoms: groups come from a list of SymptomsGroup items, and each
 * group's children come from a map keyed by that group's position. Group and child rows are
 * inflated from their layouts only when no recycled view is given. Each row is tagged with its
 * model object and filled with its text. A group row's colour and icon show whether it is expanded
 * and has children.
 */
package com.mivonia.consumerFrench.ui.symptoms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Symptoms;
import com.mivonia.consumerFrench.model.SymptomsGroup;

import java.util.HashMap;
import java.util.List;

public class ExpandableSymptomsListAdapter extends BaseExpandableListAdapter {

    private Context mExpandSymptomAdapContext;
    private List<SymptomsGroup> mExpandSymptomAdaplistDataHeader; // header titles
    /**
     * Keys are group positions in the header list, so the children of group i must be stored under
     * key i; a group with no key has no children.
     */
    private HashMap<Integer, List<Symptoms>> mExpandSymptomAdaplistDataChild;

    public ExpandableSymptomsListAdapter(Context context, List<SymptomsGroup> listDataHeader,
                                  HashMap<Integer, List<Symptoms>> listChildData) {
        this.mExpandSymptomAdapContext = context;
        this.mExpandSymptomAdaplistDataHeader = listDataHeader;
        this.mExpandSymptomAdaplistDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon){
        return this.mExpandSymptomAdaplistDataChild.get(groupPosition)
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child index within its group, so they are unique only inside one group and
        // shift when the data changes, which matches hasStableIds returning false.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final Symptoms symptom = (Symptoms) getChild(groupPosition, childPosition);

        // A new row is inflated only when the list offers no recycled view; a recycled row is
        // reused and only refilled below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mExpandSymptomAdapContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                // Inflating with no parent drops the layout's root layout parameters, which the
                // SuppressLint annotation accepts.
                convertView = infalInflater.inflate(R.layout.list_item, null);
            }
        }

        if (convertView != null) {
            // The symptom is stored as the row's tag, so code holding the view can read the model
            // back from it.
            convertView.setTag(symptom);

            TextView txtListChild = convertView.findViewById(R.id.lblListItem);

            txtListChild.setText(symptom.getText());
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        List<Symptoms> childList = this.mExpandSymptomAdaplistDataChild
                .get(groupPosition);
        // Groups missing from the map report zero children instead of failing, so they render as
        // empty groups.
        if (childList != null) {
            return childList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mExpandSymptomAdaplistDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mExpandSymptomAdaplistDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        SymptomsGroup group = (SymptomsGroup) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.mExpandSymptomAdapContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }
        }
        if (convertView != null) {
            convertView.setTag(group);
            TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
            lblListHeader.setText(group.getTitle());
            int childrenCount = getChildrenCount(groupPosition);
            // Only an expanded group that has children gets the first colour and the expand icon;
            // an expanded but empty group looks the same as a collapsed one.
            if (isExpanded && childrenCount > 0) {
                lblListHeader.setTextColor(Color.parseColor("#bd272e"));
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);

            } else {
                lblListHeader.setTextColor(Color.parseColor("#666666"));
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
            }
        }
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the data changes, so the list is told they are not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
