package com.mivonia.consumerFrench.ui.emergency.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivonia.consumerFrench.model.EmergencyList;

import java.util.List;

/**
 * Shell: written by a later step.
 */
public class EmergenciesAdapter extends BaseAdapter {
    public EmergenciesAdapter(Activity context, List<EmergencyList> list) {
    }

    @Override
    public int getCount() { return 0; }

    @Override
    public Object getItem(int position) { return null; }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
