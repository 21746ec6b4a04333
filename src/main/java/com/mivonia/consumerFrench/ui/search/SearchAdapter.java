/*
 * Adapts search results to a RecyclerView. Each row is inflated from search_item_row and filled by
 * SearchViewHolder.bind, and the holder also receives the SearchActivity. animateTo swaps in a
 * copy of new results and redraws every row.
 */
package com.mivonia.consumerFrench.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.db.DbData;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result list: one SearchViewHolder row per DbData.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {

    private Activity mContext;
    private List<DbData> mList;
    private SearchActivity mActivity;

    public SearchAdapter(Activity context, List<DbData> list, SearchActivity activity) {
        this.mContext = context;
        // The list is copied, so later changes to the caller's list do not reach the rows until
        // animateTo is called.
        this.mList = new ArrayList<>(list);
        this.mActivity = activity;
    }

    /** Shows the given results in place of the current ones. */
    public void animateTo(List<DbData> list) {
        mList = new ArrayList<>(list);
        // This sends no per-item change events, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_item_row, parent, false);
        return new SearchViewHolder(view, mActivity);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1.
        holder.bind(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
