/*
 * Binds favorite entries to list rows from parallel lists indexed by position: item name, URL,
 * section, category and type. A row whose type differs from the row before it gets a visible
 * section header, and these headers are worked out once, on the first getView call. Tapping a row
 * packs its URL, name and type into a Favorite1Items object. That object is saved in StorageUtil
 * under the key given as fromFragment, and then the activity's fragment back stack is popped.
 */
package com.mivonia.consumerFrench.ui.homeFavoriteFragment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFavoriteAdapter extends ArrayAdapter<String> {

    private final Activity mContext;
    private List<String> itemList;
    private List<String> urlList;
    private List<String> sectionList;
    private List<String> categoryList;
    private List<String> typeList;
    private LayoutInflater inflater;
    private StorageUtil mStoreHomeFavoriteAdapter;
    private String fromFragment;
    /**
     * Maps a row position to header text for each row that starts a new type group; null until the
     * first getView builds it and never rebuilt, so later changes to typeList do not show.
     */
    private Map<Integer, String> titleMap;

    public HomeFavoriteAdapter(Activity context, String fromFragment, StorageUtil mStore,
                               List<String> itemList, List<String> urlList, List<String> sectionList,
                               List<String> categoryList, List<String> typeList) {
        super(context, R.layout.home_fav_item_row, itemList);

        this.itemList = itemList;
        this.urlList = urlList;
        this.sectionList = sectionList;
        this.categoryList = categoryList;
        this.typeList = typeList;
        this.mContext = context;
        this.mStoreHomeFavoriteAdapter = mStore;
        this.fromFragment = fromFragment;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The store passed in is kept only if getInstance throws; otherwise the application-wide
        // instance replaces it.
        try {
            mStoreHomeFavoriteAdapter = StorageUtil.getInstance(mContext.getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public int getCount() {
        return itemList != null ? itemList.size() : 0;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        // ViewHolder will buffer the assess to the individual fields of the row
        // layout
        ViewHolder holder;
        // Recycle existing view if passed as parameter
        // This will save memory and time on Android
        // This only works if the base layout for all classes are the same
        View rowView = view;
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.home_fav_item_row, parent, false);

            holder.mTopicname = rowView.findViewById(R.id.mTopicname);
            holder.sectionTitleText = rowView.findViewById(R.id.sectionTitleText);
            holder.mTypename = rowView.findViewById(R.id.mType);
            holder.mLLFavItem = rowView.findViewById(R.id.mLLFavItem);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }

        // Compares each type with the one before it, ignoring case, and records a header at each
        // change. Types [Videos, Videos, News, News] give {0: Videos, 2: News}, so only rows 0 and
        // 2 show a header; rows of one type share a header only if they are adjacent.
        if (titleMap == null) {
            titleMap = new HashMap<>();
            String previousType = "";
            int length = typeList.size();
            for (int i = 0; i < length; i++) {
                if (!previousType.equalsIgnoreCase(typeList.get(i))) {
                    titleMap.put(i, typeList.get(i));
                    previousType = typeList.get(i);
                }
            }
        }

        // Pinned entries carry the marker inside the name and only the text after it is shown, so
        // "x-PrePinned-Fever" displays "Fever".
        if (itemList.get(position) != null && itemList.get(position).contains("-PrePinned-")) {
            holder.mTopicname.setText(itemList.get(position).split("-PrePinned-")[1]);
        } else {
            holder.mTopicname.setText(itemList.get(position));
        }
        // For pronunciation and audio categories everything from the first slash on is dropped, so
        // "Pronunciations/abc" shows as "Pronunciations".
        String catgory = categoryList.get(position);
        if (catgory.contains("Pronunciations") && catgory.contains("/")) {
            catgory = catgory.substring(0, catgory.indexOf("/"));
        }
        if (catgory.contains(mContext.getString(R.string.audio)) && catgory.contains("/")) {
            catgory = catgory.substring(0, catgory.indexOf("/"));
        }

        // Visibility is set in both branches because a recycled row keeps the header state of the
        // row it last showed.
        if (titleMap.containsKey(position)) {
            holder.sectionTitleText.setVisibility(View.VISIBLE);
            holder.sectionTitleText.setText(titleMap.get(position));
        } else {
            holder.sectionTitleText.setVisibility(View.GONE);
        }

        // Medical topic rows show the section and the untrimmed category; all other rows show the
        // trimmed category.
        if (typeList.get(position).equals(mContext.getString(R.string.medical_topics))) {
            holder.mTypename.setText(sectionList.get(position) + " - " + categoryList.get(position));
        } else {
            holder.mTypename.setText(catgory);
        }

        // The listener is replaced on every bind, so a recycled row acts on the position it
        // currently shows.
        holder.mLLFavItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Favorite1Items items = new Favorite1Items();
                items.setUrl(urlList.get(position));
                items.setName(itemList.get(position));
                items.setType(categoryList.get(position));
                // The stored type ends up as the category for resource rows and as the row's type
                // for every other row.
                if (typeList.get(position).equals(mContext.getString(R.string.resources))) {
                    items.setType(categoryList.get(position));
                } else {
                    items.setType(typeList.get(position));
                }
                mStoreHomeFavoriteAdapter.putObject(fromFragment, items);

                mContext.getFragmentManager().popBackStack();
            }
        });

        return rowView;
    }


    /**
     * Holds a row's views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView mTopicname;
        private TextView mTypename;
        private LinearLayout mLLFavItem;
        private TextView sectionTitleText;
    }
} // end HomeFavoriteAdapter class
