/*
 * Lists pronunciation audio items by title, each with a favourite icon whose state depends on
 * whether the title appears in the stored favourite topic list. Tapping the icon reloads the
 * stored lists, then either appends the item to three parallel favourite lists (title, local audio
 * path, category) or removes its entries from them at one shared index. Removal also clears a
 * Favorite1 or Favorite2 slot that names the title, drops the title from four parallel shortcut
 * lists and adjusts pinnedCount. The favourite lists are written back after every tap; the
 * shortcut lists are written only when an entry was removed from them.
 */
package com.mivonia.consumerFrench.ui.resources.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.ui.resources.ResourcePronounceFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class ResourcePronounceAdapter extends ArrayAdapter<MediaResponse> {
    private List<MediaResponse> itemList;
    private LayoutInflater inflater;
    private StorageUtil mStore;
    /**
     * These lists are parallel within each group. Index i of the topic, url and category lists
     * describes one favourite, and index i of the four shortcut lists describes one shortcut, so
     * every add or remove must touch all lists of a group at the same index.
     */
    private List<String> favResource_CategoryList, favResource_TopicList, favResource_UrlList, shortcut_TopicList;
    private List<String> shortcut_UrlList,shortcut_SectionList,shortcut_ChapterList;
    /**
     * Stored favourite slots, refreshed by readStore. A slot cleared in the store keeps its old
     * value in this field until the next reload.
     */
    private Favorite1Items favorite1,favorite2;

    /**
     * Stored lists are read here and again on each click, which edits them and writes them back whole.
     */
    public ResourcePronounceAdapter(Activity context, ResourcePronounceFragment fragment, List<MediaResponse> itemList) {
        // The same list goes to the superclass and into itemList, which getCount and getView read
        // directly.
        super(context, R.layout.audio_item_row, itemList);
        this.itemList = itemList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStore = StorageUtil.getInstance(context.getApplicationContext());
        readStore();
    }

    /** Reads the stored lists; the detail screen may have changed them since the last tap. */
    private void readStore() {
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");

        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
        favorite1 = (Favorite1Items) mStore.getObject("Favorite1", Favorite1Items.class);
        favorite2 = (Favorite1Items) mStore.getObject("Favorite2", Favorite1Items.class);
    }

    @Override
    public int getCount() {
        // A null item list shows as empty.
        return itemList != null ? itemList.size(): 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder viewHolder;
        // A fresh row is inflated against the parent's layout params and its two views are cached
        // in a holder stored as the tag. A recycled row reuses the cached holder instead of
        // looking the views up again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.audio_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mAudioName = (TextView) convertView.findViewById(R.id.mTvAudioName);
            viewHolder.mIvFavorite = (ImageView) convertView.findViewById(R.id.mIvFavorite);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MediaResponse media = itemList.get(position);
        viewHolder.mAudioName.setText(media.getTitle());
        // The title is the key, so two items with the same title share one favourite state.
        if (favResource_TopicList.contains(media.getTitle())) {
            viewHolder.mIvFavorite.setImageResource(R.drawable.favorite_audio_active);
        } else {
            viewHolder.mIvFavorite.setImageResource(R.drawable.favorite_audio);
        }
        // The click handler reads the item back from this tag; it is the same MediaResponse as
        // media for this bind.
        viewHolder.mIvFavorite.setTag(media);
        // A new listener is set on every bind, replacing the recycled row's old one, and it
        // captures this row's holder and item.
        viewHolder.mIvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading replaces every list field, so both the membership test below and later
                // getView calls see the stored state rather than the state read at construction.
                readStore();
                if (!favResource_TopicList.contains(media.getTitle())) {
                    viewHolder.mIvFavorite.setImageResource(R.drawable.favorite_audio_active);

                    // Directory holding the audio files
                    File audioDirectory = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                    if (!audioDirectory.exists()) {
                        audioDirectory.mkdirs();
                    }

                    MediaResponse mediaTag = (MediaResponse) v.getTag();
                    String mediaUrl = mediaTag.getUrl();
                    // The file name runs from the first "~" in the URL to the end, with the "~"
                    // kept. For example, ".../x/~ab.mp3" gives "~ab.mp3" and a path ending
                    // "/~ab.mp3" inside the audio directory. Only this path is recorded; no file
                    // is written here.
                    String downloadFileName = mediaUrl.substring(mediaUrl.indexOf("~"), mediaUrl.length());
                    String decryptFilePath = audioDirectory.getAbsolutePath() + "/" + downloadFileName;

                    // All three lists get one entry each, keeping them aligned. The category is
                    // "Pronunciations/" and the description, as the detail screen stores it.
                    favResource_TopicList.add(mediaTag.getTitle());
                    favResource_UrlList.add(decryptFilePath);
                    favResource_CategoryList.add("Pronunciations/" + mediaTag.getDescription());
                } else {
                    viewHolder.mIvFavorite.setImageResource(R.drawable.favorite_audio);
                    // indexOf finds the first entry with this title, and that one index is then
                    // used for all three favourite lists.
                    int topicPosition = favResource_TopicList.indexOf(media.getTitle());
                    if (topicPosition != -1) {
                        // A slot whose name equals the removed title is cleared by storing null,
                        // so it no longer points at a favourite that has been removed.
                        if (favorite1.getName() != null && favorite1.getName().equals(favResource_TopicList.get(topicPosition))) {
                            mStore.putObject("Favorite1", null);
                        }
                        if (favorite2.getName() != null && favorite2.getName().equals(favResource_TopicList.get(topicPosition))) {
                            mStore.putObject("Favorite2", null);
                        }

                        // topicPosition is an int, so List.remove(int) removes by index rather
                        // than by value, which keeps the three lists aligned.
                        favResource_CategoryList.remove(topicPosition);
                        favResource_TopicList.remove(topicPosition);
                        favResource_UrlList.remove(topicPosition);
                    }
                    if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                        int pinPosition = shortcut_TopicList.indexOf(media.getTitle());
                        if (pinPosition != -1) {
                            // pinnedCount is lowered only when the removed shortcut's index is
                            // below it. With pinnedCount 3, removing index 1 gives 2, while
                            // removing index 5 leaves it at 3.
                            int pinnedCount = mStore.getInt("pinnedCount");
                            if (pinPosition < pinnedCount) {
                                --pinnedCount;
                                mStore.setInt("pinnedCount", pinnedCount);
                            }
                            // The same index is removed from all four shortcut lists so they stay
                            // aligned before being saved.
                            shortcut_TopicList.remove(pinPosition);
                            shortcut_UrlList.remove(pinPosition);
                            shortcut_SectionList.remove(pinPosition);
                            shortcut_ChapterList.remove(pinPosition);
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }
                    }
                }
                // Runs after either branch, so the favourite lists are saved whether an item was
                // added or removed.
                mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView mAudioName;
        private ImageView mIvFavorite;
    }

}
