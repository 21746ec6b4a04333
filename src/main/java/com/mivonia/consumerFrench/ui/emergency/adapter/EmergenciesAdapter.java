/*
 * Supplies an AdapterView with one text row per EmergencyList item: getCount sizes the list, and
 * getView reuses or inflates a chapters_item_row and writes the item's getText into its
 * mTvOrderNumber view. The list is held by reference, not copied.
 */
package com.mivonia.consumerFrench.ui.emergency.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.EmergencyList;

import java.util.List;

/**
 * One row per emergency (or injury, see InjuriesAdapter), showing its text.
 */
public class EmergenciesAdapter extends BaseAdapter {
    /**
     * The wildcard lets InjuriesAdapter pass a List<Injury> as it is.
     */
    private List<? extends EmergencyList> mEmergenciesAdapterList;
    private LayoutInflater mEmergenciesAdapterInflater;

    public EmergenciesAdapter(Activity context, List<? extends EmergencyList> list) {
        mEmergenciesAdapterList = list;
        mEmergenciesAdapterInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list gives zero rows.
     */
    @Override
    public int getCount() {
        return mEmergenciesAdapterList != null ? mEmergenciesAdapterList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mEmergenciesAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // A null convertView means there is no recycled row to reuse; attachToRoot is false
            // because the list adds the row itself.
            rowView = mEmergenciesAdapterInflater.inflate(R.layout.chapters_item_row, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.mTvOrderNumber)).setText(mEmergenciesAdapterList.get(position).getText());
        return rowView;
    }
}
