package com.mivonia.consumerFrench.ui.emergency.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Injury;

import java.util.List;

/**
 * One row per injury, showing its text.
 */
public class InjuriesAdapter extends BaseAdapter {
    private List<Injury> mInjuriesAdapterList;
    private LayoutInflater mInjuriesAdapterInflater;

    public InjuriesAdapter(Activity context, List<Injury> list) {
        mInjuriesAdapterList = list;
        mInjuriesAdapterInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list gives zero rows.
     */
    @Override
    public int getCount() {
        return mInjuriesAdapterList != null ? mInjuriesAdapterList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mInjuriesAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = mInjuriesAdapterInflater.inflate(R.layout.chapters_item_row, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.mTvOrderNumber)).setText(mInjuriesAdapterList.get(position).getText());
        return rowView;
    }
}
