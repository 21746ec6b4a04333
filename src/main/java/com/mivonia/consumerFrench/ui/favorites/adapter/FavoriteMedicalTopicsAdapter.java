/*
 * Shows the user's favourite medical topics in a RecyclerView and keeps them in step with the
 * stored favourites and shortcuts. The caller passes four parallel lists of names, URLs, sections
 * and chapters, and one index selects one topic across all four. Each row shows the name, section
 * and chapter, with a shortcut icon lit when the stored name is in the shortcut list. Outside pin
 * mode, tapping a row opens a TopicsFragment for that topic, and tapping the icon adds or removes
 * four parallel shortcut entries in StorageUtil. A swipe calls onItemDismiss, which asks for
 * confirmation before removing the topic, its shortcut and its Favorite1/Favorite2 slot, then
 * saves the lists and moves the stored "visited" index.
 */
package com.mivonia.consumerFrench.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.mivonia.consumerFrench.ui.favorites.FavMedicaltopicsFragment;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.List;

public class FavoriteMedicalTopicsAdapter extends RecyclerView.Adapter<FavoriteMedicalTopicsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Used as the dialog context, to start fragment transactions, and to reach the application
     * context for StorageUtil.
     */
    private Activity mFavMedTopicAdapterContext;
    /**
     * Stored names, possibly holding the "-PrePinned-" marker. They are the keys matched against
     * shortcuts and favourite slots, so they are compared whole, not as displayed.
     */
    private List<String> mFavMedTopicAdapteritemList;
    /**
     * URL, section and chapter lists run parallel to the name list. Every removal hits all four at
     * the same index so they stay aligned; they are the caller's own list objects, so the caller
     * sees the removals.
     */
    private List<String> mFavMedTopicAdapterURLList;
    private List<String> mFavMedTopicAdapterSectionList;
    private List<String> mFavMedTopicAdapterChapterList;
    /**
     * Copy of the stored "visited" index, read after a delete to decide whether the opened topic
     * was affected.
     */
    private int mFavMedTopicAdapterVisited;
    private FavMedicaltopicsFragment mFavMedTopicAdaptertopicsFragment;
    /**
     * When false, rows hide the pin image and get tap handlers; when true, bind sets no tap
     * handlers, so row and icon taps do nothing here.
     */
    private boolean mFavMedTopicAdapterPin;
    private StorageUtil mFavMedTopicStore;
    private String mFavMedTopicAdapterItemName;
    /**
     * StorageUtil keys for the four parallel shortcut lists; the same entry index in each
     * describes one shortcut.
     */
    private String mFavMedTopicAdapterNameShortcuts = "medicalTopicName_shortcuts";
    private String mFavMedTopicAdapterUrlshortcuts = "medicalTopicUrl_shortcuts";
    private String mFavMedTopicAdapterSectionNameShortcutsStr = "medicalSectionName_shortcuts";
    private String mFavMedTopicAdapterChapterNameShortcutsStr = "medicalChapterName_shortcuts";
    /**
     * Shortcut lists cached from storage. The icon tap and the delete confirmation reload them
     * before editing, and bind only reads the name list to choose the icon.
     */
    private List<String> mFavMedTopicAdapterShortcutTopicList;
    private List<String> mFavMedTopicAdapterShortcutUrlList;
    private List<String> mFavMedTopicAdapterShortcutSectionList;
    private List<String> mFavMedTopicAdapterShortcutChapterList;
    /**
     * Scratch position shared by bind and the icon handler; each one sets it from the holder
     * before reading the lists.
     */
    private int mFavMedTopicAdapterPosition;
    /**
     * Key of the stored count of leading shortcut entries treated as pinned; entries with a lower
     * index than this count are the pinned ones.
     */
    private String mFavMedTopicAdapterPinnedCountStr = "pinnedCount";


    /**
     * Loads the four shortcut lists once here so the first bind can mark icons without a storage
     * read for each row.
     */
    public FavoriteMedicalTopicsAdapter(Activity context, FavMedicaltopicsFragment callback, List<String> itemList
            , List<String> mURLList, List<String> mSectionList, List<String> mChapterList, boolean pin) {
        this.mFavMedTopicAdaptertopicsFragment = callback;
        this.mFavMedTopicAdapteritemList = itemList;
        this.mFavMedTopicAdapterURLList = mURLList;
        this.mFavMedTopicAdapterSectionList = mSectionList;
        this.mFavMedTopicAdapterChapterList = mChapterList;
        this.mFavMedTopicAdapterContext = context;
        this.mFavMedTopicAdapterPin = pin;
        mFavMedTopicStore = StorageUtil.getInstance(mFavMedTopicAdapterContext.getApplicationContext());

        mFavMedTopicAdapterShortcutTopicList = mFavMedTopicStore.getListString(mFavMedTopicAdapterNameShortcuts);
        mFavMedTopicAdapterShortcutUrlList = mFavMedTopicStore.getListString(mFavMedTopicAdapterUrlshortcuts);
        mFavMedTopicAdapterShortcutSectionList = mFavMedTopicStore.getListString(mFavMedTopicAdapterSectionNameShortcutsStr);
        mFavMedTopicAdapterShortcutChapterList = mFavMedTopicStore.getListString(mFavMedTopicAdapterChapterNameShortcutsStr);
    }


    @Override
    public FavoriteMedicalTopicsAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourites_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {


        // Takes the position from the holder, not from the parameter, and keeps it in the shared
        // field for the lookups below.
        mFavMedTopicAdapterPosition = holder.getAdapterPosition();
        if (!mFavMedTopicAdapterPin) {
            holder.mFavMedTopicAdapterPin.setVisibility(View.GONE);
        }
        // A name holding the marker shows only the part after it. For example,
        // "Asthma-PrePinned-Treatment" is shown as "Treatment". The null check keeps contains from
        // being called on a missing name.
        if (mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition) != null && mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition).contains("-PrePinned-")) {
            mFavMedTopicAdapterItemName = mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition).split("-PrePinned-")[1];
        } else {
            mFavMedTopicAdapterItemName = mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition);
        }
// Sets the appropriate display items on the item row
        holder.mFavMedTopicAdapterTopicName.setText(mFavMedTopicAdapterItemName);
        // Section and chapter come from the same index, so these lists must be at least as long as
        // the name list.
        holder.mFavMedTopicAdapterSectionName.setText(mFavMedTopicAdapterSectionList.get(mFavMedTopicAdapterPosition));
        holder.mFavMedTopicAdapterChapterName.setText(mFavMedTopicAdapterChapterList.get(mFavMedTopicAdapterPosition));
        // If item is a shortcut item, sets shortcut icon to active
        if (mFavMedTopicAdapterShortcutTopicList.contains(mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition))) {
            holder.mFavMedTopicAdaptericon.setImageResource(R.drawable.shortcut_active);
        } else {
            // if item is not a shortcut item, sets shortcut icon to inactive
            holder.mFavMedTopicAdaptericon.setImageResource(R.drawable.shortcut_inactive);
        }
        // Listeners are attached on every bind outside pin mode, replacing any left by an earlier
        // bind of this recycled holder.
        if (!mFavMedTopicAdapterPin) {
            holder.mFavMedTopicAdapterLlShortCuts.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Saves the opened row's index and the favourites tag. A later delete
                            // compares the "visited" value with the deleted position.
                            int visited = holder.getAdapterPosition();
                            mFavMedTopicStore.setInt("visited", visited);
                            mFavMedTopicStore.setString("HomeFav", "MedicalTopicsFavorite");

                            // The topic name is the part before the marker, and the anchor is the
                            // URL part after "#". For example, "Asthma-PrePinned-Treatment" with
                            // "page#sec2" opens topic "Asthma" at anchor "sec2". Plain names open
                            // with an empty anchor.
                            mFavMedTopicAdapterItemName = mFavMedTopicAdapteritemList.get(holder.getAdapterPosition());
                            String prePinnedAnchor = "";
                            if (mFavMedTopicAdapterItemName != null && mFavMedTopicAdapterItemName.contains("-PrePinned-")) {
                                mFavMedTopicAdapterItemName = mFavMedTopicAdapterItemName.split("-PrePinned-")[0];
                                prePinnedAnchor = mFavMedTopicAdapterURLList.get(holder.getAdapterPosition()).split("#")[1];
                            }
                            TopicsFragment mVidalTopicsFragment = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicName", mFavMedTopicAdapterItemName);
                            // The full stored string is passed as well, so the opened fragment
                            // gets both the split name and the original entry.
                            bundle.putString("PrePinnedTitle", mFavMedTopicAdapteritemList.get(holder.getAdapterPosition()));
                            bundle.putString("PrePinnedAnchor", prePinnedAnchor);
                            // Keeps the bundle through the static setter as well as as fragment
                            // arguments. A delete of the visited row clears it with null.
                            FavMedicaltopicsFragment.setBundle(bundle);
                            mVidalTopicsFragment.setArguments(bundle);
                            try {
                                // Adds the topic over the container through the activity's
                                // platform fragment manager. The back-stack entry lets Back return
                                // to the favourites list. A failing commit is only logged, and the
                                // row stays as it was.
                                mFavMedTopicAdapterContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, mVidalTopicsFragment, "TopicFragment").addToBackStack("favoriteMedicalFragment").commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        }
                    });

            holder.mFavMedTopicAdaptericon.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Reloads all four shortcut lists before editing, so changes saved
                            // elsewhere since construction are kept and not written over with
                            // stale copies.
                            mFavMedTopicAdapterPosition = holder.getAdapterPosition();
                            mFavMedTopicAdapterShortcutTopicList = mFavMedTopicStore.getListString(mFavMedTopicAdapterNameShortcuts);
                            mFavMedTopicAdapterShortcutUrlList = mFavMedTopicStore.getListString(mFavMedTopicAdapterUrlshortcuts);
                            mFavMedTopicAdapterShortcutSectionList = mFavMedTopicStore.getListString(mFavMedTopicAdapterSectionNameShortcutsStr);
                            mFavMedTopicAdapterShortcutChapterList = mFavMedTopicStore.getListString(mFavMedTopicAdapterChapterNameShortcutsStr);
                            int preCount = mFavMedTopicStore.getInt(mFavMedTopicAdapterPinnedCountStr);
                            // Not yet a shortcut: lights the icon and adds the four fields at the
                            // end of each list, which keeps the shortcut lists aligned.
                            if (!mFavMedTopicAdapterShortcutTopicList.contains(mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition))) {
                                holder.mFavMedTopicAdaptericon.setImageResource(R.drawable.shortcut_active);
                                mFavMedTopicAdapterShortcutTopicList.add(mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition));
                                mFavMedTopicAdapterShortcutUrlList.add(mFavMedTopicAdapterURLList.get(mFavMedTopicAdapterPosition));
                                mFavMedTopicAdapterShortcutSectionList.add(mFavMedTopicAdapterSectionList.get(mFavMedTopicAdapterPosition));
                                mFavMedTopicAdapterShortcutChapterList.add(mFavMedTopicAdapterChapterList.get(mFavMedTopicAdapterPosition));
                            } else {
                                // Already a shortcut: dims the icon and removes the entry at its
                                // index from all four lists. If that index is below the pinned
                                // count, the count drops by one. For example, with a count of 2,
                                // removing index 1 leaves 1, and removing index 3 leaves it at 2.
                                holder.mFavMedTopicAdaptericon.setImageResource(R.drawable.shortcut_inactive);
                                try {
                                    int index = mFavMedTopicAdapterShortcutTopicList.indexOf(mFavMedTopicAdapteritemList.get(mFavMedTopicAdapterPosition));
                                    if (index != -1 && index < preCount) {
                                        mFavMedTopicStore.setInt(mFavMedTopicAdapterPinnedCountStr, preCount - 1);
                                    }
                                    mFavMedTopicAdapterShortcutTopicList.remove(index);
                                    mFavMedTopicAdapterShortcutUrlList.remove(index);
                                    mFavMedTopicAdapterShortcutSectionList.remove(index);
                                    mFavMedTopicAdapterShortcutChapterList.remove(index);
                                } catch (Exception e) {
                                    Log.w("EXCEPTION", e);
                                }
                            }

                            // Saves all four lists after either branch, so storage always gets the
                            // toggled state together.
                            mFavMedTopicStore.putListString(mFavMedTopicAdapterUrlshortcuts, mFavMedTopicAdapterShortcutUrlList);
                            mFavMedTopicStore.putListString(mFavMedTopicAdapterNameShortcuts, mFavMedTopicAdapterShortcutTopicList);
                            mFavMedTopicStore.putListString(mFavMedTopicAdapterSectionNameShortcutsStr, mFavMedTopicAdapterShortcutSectionList);
                            mFavMedTopicStore.putListString(mFavMedTopicAdapterChapterNameShortcutsStr, mFavMedTopicAdapterShortcutChapterList);

                        }
                    });
        }

    }

    @Override
    public int getItemCount() {
        // The count comes from the name list alone, so the other three lists must be at least this
        // long for bind to succeed.
        return mFavMedTopicAdapteritemList.size();
    }

// Handles item deletion from the favourites list
    @Override
    public void onItemDismiss(final int position) {
        // The dialog cannot be cancelled, so only No or Yes closes it and the swiped row is always
        // resolved one way or the other.
        new AlertDialog.Builder(mFavMedTopicAdapterContext)
                .setCancelable(false)
                .setMessage(mFavMedTopicAdapterContext
                        .getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // No leaves the data as it is and rebinds every row, so the swiped
                                // row is drawn again.
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Re-read like the icon tap, so shortcut changes saved since the
                                // adapter was built are kept rather than overwritten.
                                mFavMedTopicAdapterShortcutTopicList = mFavMedTopicStore.getListString(mFavMedTopicAdapterNameShortcuts);
                                mFavMedTopicAdapterShortcutUrlList = mFavMedTopicStore.getListString(mFavMedTopicAdapterUrlshortcuts);
                                mFavMedTopicAdapterShortcutSectionList = mFavMedTopicStore.getListString(mFavMedTopicAdapterSectionNameShortcutsStr);
                                mFavMedTopicAdapterShortcutChapterList = mFavMedTopicStore.getListString(mFavMedTopicAdapterChapterNameShortcutsStr);
// Updates the shortcut lists if the position is valid and the shortcut list is not empty
                                if (position < mFavMedTopicAdapteritemList.size() && !(mFavMedTopicAdapterShortcutTopicList.isEmpty())) {
                                    int index = mFavMedTopicAdapterShortcutTopicList.indexOf
                                            (mFavMedTopicAdapteritemList.get(position));
                                    // The pinned count drops only when the removed shortcut was
                                    // inside the pinned prefix, the same rule the icon tap uses.
                                    int preCount = mFavMedTopicStore.getInt(mFavMedTopicAdapterPinnedCountStr);
// If index is found in the shortcut list
                                    if (index != -1) {
                                        if (index < preCount) {
                                            mFavMedTopicStore.setInt(
                                                    mFavMedTopicAdapterPinnedCountStr, preCount - 1);
                                        }
                                        mFavMedTopicAdapterShortcutTopicList.remove(index);
                                        mFavMedTopicAdapterShortcutUrlList.remove(index);
                                        mFavMedTopicAdapterShortcutSectionList.remove(index);
                                        mFavMedTopicAdapterShortcutChapterList.remove(index);
                                        // Storage is written only when a shortcut was actually
                                        // removed; otherwise the stored shortcut lists stay
                                        // untouched.
                                        mFavMedTopicStore.putListString(mFavMedTopicAdapterUrlshortcuts, mFavMedTopicAdapterShortcutUrlList);
                                        mFavMedTopicStore.putListString(mFavMedTopicAdapterNameShortcuts, mFavMedTopicAdapterShortcutTopicList);
                                        mFavMedTopicStore.putListString(mFavMedTopicAdapterSectionNameShortcutsStr, mFavMedTopicAdapterShortcutSectionList);
                                        mFavMedTopicStore.putListString(mFavMedTopicAdapterChapterNameShortcutsStr, mFavMedTopicAdapterShortcutChapterList);
                                    }
                                }
// If recyclerview is not empty and position is less than itemlist size
                                if (!(mFavMedTopicAdapteritemList.isEmpty()) && position < mFavMedTopicAdapteritemList.size()) {
                                    // Reads the two stored favourite slots. A slot whose name
                                    // equals the deleted full name is overwritten with null, so it
                                    // no longer points at the removed topic.
                                    Favorite1Items mFavourite1Items = (Favorite1Items) mFavMedTopicStore.getObject("Favorite1", Favorite1Items.class);
                                    Favorite1Items mFavourite2Items = (Favorite1Items) mFavMedTopicStore.getObject("Favorite2", Favorite1Items.class);
                                    if ((mFavourite1Items.getName() != null) && (mFavourite1Items.getName().equals(mFavMedTopicAdapteritemList.get(position)))) {

                                        mFavMedTopicStore.putObject("Favorite1", null);
                                    }
                                    if ((mFavourite2Items.getName() != null) && (mFavourite2Items.getName().equals(mFavMedTopicAdapteritemList.get(position)))) {
                                        mFavMedTopicStore.putObject("Favorite2", null);

                                    }
                                    // Removes the same index from all four favourite lists,
                                    // keeping them parallel; the bounds check above guards each
                                    // removal.
                                    mFavMedTopicAdapterURLList.remove(position);
                                    mFavMedTopicAdapteritemList.remove(position);
                                    mFavMedTopicAdapterSectionList.remove(position);
                                    mFavMedTopicAdapterChapterList.remove(position);
                                }
                                // Saves the four favourite lists under their "_fav" keys even when
                                // nothing was removed, so storage matches the adapter's lists.
                                mFavMedTopicStore.putListString("medicalTopicUrl_fav", mFavMedTopicAdapterURLList);
                                mFavMedTopicStore.putListString("medicalTopicName_fav", mFavMedTopicAdapteritemList);
                                mFavMedTopicStore.putListString("medicalSectionName_fav", mFavMedTopicAdapterSectionList);
                                mFavMedTopicStore.putListString("medicalChapterName_fav", mFavMedTopicAdapterChapterList);
                                // Rebinds after the removals, then reports the new favourite count
                                // to HomeActivity.
                                notifyDataSetChanged();
                                HomeActivity.setCount(mFavMedTopicAdapteritemList.size());
                                mFavMedTopicAdapterVisited = mFavMedTopicStore.getInt("visited");
                                // With "visited" at 3, deleting row 3 clears the saved bundle and
                                // hides the fragment's next control. Deleting row 1 stores 2.
                                // Deleting row 5 leaves 3.
                                if (position == mFavMedTopicAdapterVisited) {
                                    FavMedicaltopicsFragment.setBundle(null);
                                    mFavMedTopicAdaptertopicsFragment.mFavMedicaltopicsNext.setVisibility(View.GONE);
                                } else if (position < mFavMedTopicAdapterVisited) {
                                    // The opened row moved up with the rows below the deleted one.
                                    mFavMedTopicStore.setInt("visited", mFavMedTopicAdapterVisited - 1);
                                }
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Returning false reports every drag move as not handled, and the lists are never reordered.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }

    // Class to store views
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        /**
         * Row views looked up once per holder and reused by each bind.
         */
        private TextView mFavMedTopicAdapterTopicName;
        private ImageView mFavMedTopicAdaptericon;
        private TextView mFavMedTopicAdapterSectionName;
        private TextView mFavMedTopicAdapterChapterName;
        private ImageView mFavMedTopicAdapterPin;
        private LinearLayout mFavMedTopicAdapterLlShortCuts;

        ItemViewHolder(View itemView) {
            super(itemView);
            mFavMedTopicAdapterTopicName = (TextView) itemView.findViewById(R.id.mFavoriteTopicName);
            mFavMedTopicAdapterChapterName = (TextView) itemView.findViewById(R.id.mFavouriteChapterName);
            mFavMedTopicAdapterSectionName = (TextView) itemView.findViewById(R.id.mFavouriteSectionName);
            mFavMedTopicAdaptericon = (ImageView) itemView.findViewById(R.id.mFavorite_icon);
            mFavMedTopicAdapterPin = (ImageView) itemView.findViewById(R.id.mpin);
            mFavMedTopicAdapterLlShortCuts = (LinearLayout) itemView.findViewById(R.id.mLlShortCuts);

        }

        /**
         * Sets a white background when the touch helper selects the row. onItemClear does nothing,
         * so the background stays white after the gesture ends.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }

    }


}
