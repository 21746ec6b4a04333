package com.mivonia.consumerFrench.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.ui.favorites.FavListFragment;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.List;

/**
 * The rows of a news, videos, symptoms or emergencies favourites list (layout fav_resource_item_row,
 * as FavoriteResourcesAdapter): name and chapter (or category), the shortcut icon, a tap that opens
 * the item (args from the list class, see args), and a swipe that asks, then deletes the favourite
 * with its shortcut and its Home slots.
 *
 * The lists are the list fragment's stored lists, names first, then urls, then sections and
 * chapters, or categories; a shortcut gets the third list's value as its section (the category
 * when there is no section) and the last one's as its chapter, the form RecyclerListAdapter opens.
 */
public abstract class FavoriteItemsAdapter extends RecyclerView.Adapter<FavoriteItemsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private static final String[] SHORTCUT_KEYS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
            "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};

    private final Activity mFavItemsContext;
    private final FavListFragment mFavItemsFragment;
    private final List<List<String>> mFavItemsLists;
    private final String mFavItemsHomeFav;
    private final StorageUtil mFavItemsStore;

    /**
     * @param homeFav the pref "HomeFav" value the detail screen reads for its title
     */
    public FavoriteItemsAdapter(Activity context, FavListFragment fragment, List<List<String>> lists, String homeFav) {
        mFavItemsContext = context;
        mFavItemsFragment = fragment;
        mFavItemsLists = lists;
        mFavItemsHomeFav = homeFav;
        mFavItemsStore = StorageUtil.getInstance(context.getApplicationContext());
    }

    /** The detail screen's arguments for a row. */
    protected abstract Bundle args(String name, String url, String chapter);

    private String get(int list, int position) {
        return mFavItemsLists.get(list).get(position);
    }

    private String chapter(int position) {
        return get(mFavItemsLists.size() - 1, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.mFavItemsPin.setVisibility(View.GONE);
        holder.mFavItemsName.setText(get(0, position));
        holder.mFavItemsChapter.setText(chapter(position));
        holder.mFavItemsIcon.setImageResource(mFavItemsStore.getListString(SHORTCUT_KEYS[0]).contains(get(0, position))
                ? R.drawable.shortcut_active : R.drawable.shortcut_inactive);

        holder.mFavItemsTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The opened row: deleting it later clears the list's Next.
                mFavItemsStore.setInt("visited", position);
                mFavItemsStore.setString("HomeFav", mFavItemsHomeFav);
                Bundle bundle = args(get(0, position), get(1, position), chapter(position));
                mFavItemsFragment.setNext(bundle);
                mFavItemsFragment.open(bundle);
            }
        });

        holder.mFavItemsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                String name = get(0, position);
                if (removeShortcut(name)) {
                    holder.mFavItemsIcon.setImageResource(R.drawable.shortcut_inactive);
                } else {
                    // A new shortcut goes after the pinned ones.
                    String[] values = {name, get(1, position), get(2, position), chapter(position)};
                    for (int i = 0; i < SHORTCUT_KEYS.length; i++) {
                        List<String> list = mFavItemsStore.getListString(SHORTCUT_KEYS[i]);
                        list.add(values[i]);
                        mFavItemsStore.putListString(SHORTCUT_KEYS[i], list);
                    }
                    holder.mFavItemsIcon.setImageResource(R.drawable.shortcut_active);
                }
            }
        });
    }

    /** Removes the shortcut of this name, if there is one (a pinned one lowers the pinned count). */
    private boolean removeShortcut(String name) {
        int index = mFavItemsStore.getListString(SHORTCUT_KEYS[0]).indexOf(name);
        if (index == -1) {
            return false;
        }
        int pinnedCount = mFavItemsStore.getInt("pinnedCount");
        if (index < pinnedCount) {
            mFavItemsStore.setInt("pinnedCount", pinnedCount - 1);
        }
        for (String key : SHORTCUT_KEYS) {
            List<String> list = mFavItemsStore.getListString(key);
            list.remove(index);
            mFavItemsStore.putListString(key, list);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mFavItemsLists.get(0).size();
    }

    @Override
    public void onItemDismiss(final int position) {
        new AlertDialog.Builder(mFavItemsContext)
                .setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteFav)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The swiped row comes back.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = get(0, position);
                        removeShortcut(name);
                        for (String slot : new String[]{"Favorite1", "Favorite2"}) {
                            if (name.equals(((Favorite1Items) mFavItemsStore.getObject(slot, Favorite1Items.class)).getName())) {
                                mFavItemsStore.putObject(slot, null);
                            }
                        }
                        for (List<String> list : mFavItemsLists) {
                            list.remove(position);
                        }
                        mFavItemsFragment.save(mFavItemsLists);
                        notifyDataSetChanged();
                        // The row Next would reopen is gone.
                        int visited = mFavItemsStore.getInt("visited");
                        if (position == visited) {
                            mFavItemsFragment.setNext(null);
                            mFavItemsFragment.ivBmNext.setVisibility(View.GONE);
                        } else if (position < visited) {
                            // The opened row moved up with the rows below the deleted one.
                            mFavItemsStore.setInt("visited", visited - 1);
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Favourites keep their order.
        return false;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private final TextView mFavItemsName;
        private final TextView mFavItemsChapter;
        private final ImageView mFavItemsIcon;
        private final ImageView mFavItemsPin;
        private final LinearLayout mFavItemsTopic;

        ItemViewHolder(View view) {
            super(view);
            mFavItemsName = view.findViewById(R.id.mFavoriteTopicName);
            mFavItemsChapter = view.findViewById(R.id.mFavouriteCategoryName);
            mFavItemsIcon = view.findViewById(R.id.mFavorite_icon);
            mFavItemsPin = view.findViewById(R.id.mpin);
            mFavItemsTopic = view.findViewById(R.id.mLlTopic);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }
    }
}
