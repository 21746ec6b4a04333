package com.mivonia.consumerFrench.ui.video.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;

import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.ui.video.VideoFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Shell: the video list adapter, written by a later step.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    public HashMap<Integer, List<String>> selectedIds = new HashMap<>();
    public boolean videoAdapterIsLongPress;

    public CustomExpandableListAdapter(Activity context, List<String> groups, HashMap<Integer, List<VideoResponse>> children,
                                       VideoFragment fragment, boolean bySection, RelativeLayout blockLayout,
                                       VideoFragment.ItemClickListener listener) {
    }

    public void showView() {
    }

    @Override public int getGroupCount() { return 0; }
    @Override public int getChildrenCount(int groupPosition) { return 0; }
    @Override public Object getGroup(int groupPosition) { return null; }
    @Override public Object getChild(int groupPosition, int childPosition) { return null; }
    @Override public long getGroupId(int groupPosition) { return groupPosition; }
    @Override public long getChildId(int groupPosition, int childPosition) { return childPosition; }
    @Override public boolean hasStableIds() { return false; }
    @Override public View getGroupView(int g, boolean e, View v, ViewGroup p) { return null; }
    @Override public View getChildView(int g, int c, boolean l, View v, ViewGroup p) { return null; }
    @Override public boolean isChildSelectable(int g, int c) { return true; }
}
