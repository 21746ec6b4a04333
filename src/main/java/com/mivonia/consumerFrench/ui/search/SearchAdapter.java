package com.mivonia.consumerFrench.ui.search;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.db.DbData;

import java.util.List;

/**
 * Shell: the search result list, written by a later step.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
    public SearchAdapter(Activity context, List<DbData> list, SearchActivity activity) {
    }

    public void animateTo(List<DbData> list) {
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() { return 0; }
}
