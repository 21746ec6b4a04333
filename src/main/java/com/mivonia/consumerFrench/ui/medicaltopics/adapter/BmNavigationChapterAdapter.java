/*
 * Lists chapter topics as rows showing their titles. One row, at the position given to the
 * constructor, gets the navigation highlight colour and every other row is white. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.mivonia.consumerFrench.ui.medicaltopics.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.ChapterTopics;

import java.util.List;

public class BmNavigationChapterAdapter extends ArrayAdapter<ChapterTopics> {
    private List<ChapterTopics> mNavigationChapterItemList;
    private LayoutInflater mNavigationChapterInflater;
    private Activity mNavigationChapterContext;
    private int mNavigationChapterChildPosition;

    /**
     * childItem is the row position to highlight. A value outside 0 to size-1, such as -1,
     * highlights no row.
     */
    public BmNavigationChapterAdapter(Activity context, List<ChapterTopics> itemList, int childItem) {
        super(context, R.layout.content_chapters_row, itemList);
        mNavigationChapterItemList = itemList;
        mNavigationChapterContext = context;
        mNavigationChapterChildPosition = childItem;
        mNavigationChapterInflater = (LayoutInflater) mNavigationChapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null list counts as zero rows, so the adapter can be built before data exists.
     */
    public int getCount() {
        if (mNavigationChapterItemList != null) {
            return mNavigationChapterItemList.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;

        // A fresh row is inflated and its holder cached in the tag. A recycled row gets its holder
        // back from the tag, which skips findViewById.
        if (rowView == null) {
            rowView = mNavigationChapterInflater.inflate(R.layout.content_chapters_row, parent, false);
            holder = new ViewHolder();
            holder.mNavigationChapterName = (TextView) rowView.findViewById(R.id.mTvOrderNumber);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        ChapterTopics item = mNavigationChapterItemList.get(position);
        holder.mNavigationChapterName.setText(item.getTitle());

        // The background is set on both branches because a recycled row may still carry the
        // highlight from its earlier position.
        if (position == mNavigationChapterChildPosition) {
            rowView.setBackgroundColor(mNavigationChapterContext.getResources().getColor(R.color.navigationTopicColor));
        } else {
            rowView.setBackgroundColor(Color.WHITE);
        }

        return rowView;
    }

    class ViewHolder {
        private TextView mNavigationChapterName;
    }
}
