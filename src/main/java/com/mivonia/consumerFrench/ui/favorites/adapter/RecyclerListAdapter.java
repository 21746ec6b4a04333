/*
 * Shows the user's saved shortcuts as rows and lets them open, pin, reorder and delete them. Each
 * shortcut is one index across four string lists kept in StorageUtil: topic name, URL, section and
 * chapter. The first "pinnedCount" indices are the pinned shortcuts. Tapping a row picks a
 * destination fragment from the chapter or section text, adds it to R.id.container_fragment on the
 * "favorites" back stack, and records the arguments through FavoritesFragment.setNextBundle.
 * Pinning, unpinning, dragging and swipe deletion change all four lists at the same indices, write
 * them back to storage and then notify the RecyclerView, so list order and stored order stay
 * aligned.
 */
package com.mivonia.consumerFrench.ui.favorites.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Lists;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.favorites.FavSymptomsFragment;
import com.mivonia.consumerFrench.ui.favorites.FavoritesFragment;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerFrench.ui.helper.OnStartDragListener;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.news.NewsDetail;
import com.mivonia.consumerFrench.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.consumerFrench.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ItemTouchHelperAdapter, so the drag and swipe callbacks onItemMove and onItemDismiss
 * are driven by a touch helper outside this class, while OnStartDragListener lets a row start a
 * drag itself.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Parallel lists in which index i of every list describes the same shortcut. Each edit must
     * touch all four lists at the same index, and getItemCount relies on them having equal length.
     */
    private List<String> shortcut_TopicList, shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;
    /**
     * Used for string resources, the fragment manager, the delete dialog and runOnUiThread. An
     * Activity is needed rather than a plain Context.
     */
    private Activity mContext;
    /**
     * Adapter position captured by whichever row listener fired last. It is shared by every row,
     * and the posted notifyItemMoved runnables read it when they run rather than when they are
     * posted.
     */
    private int pos;
    private final OnStartDragListener mDragStartListener;
    private StorageUtil recyclerAdapterStore;
    /**
     * Held so that deleting the shortcut recorded as the "next" target can hide its ivBmNext view.
     */
    private FavoritesFragment favoritesFragment;

    public RecyclerListAdapter(Activity mContext, OnStartDragListener mDragStartListener, FavoritesFragment favoritesFragment) {
        this.mContext = mContext;
        this.mDragStartListener = mDragStartListener;

        // The store is obtained with the application context, and the four lists are read once
        // here. The click handler later re-reads the URL and topic lists, but not the section and
        // chapter lists.
        this.recyclerAdapterStore = StorageUtil.getInstance(mContext.getApplicationContext());
        this.shortcut_TopicList = recyclerAdapterStore.getListString("medicalTopicName_shortcuts");
        this.shortcut_UrlList = recyclerAdapterStore.getListString("medicalTopicUrl_shortcuts");
        this.shortcut_SectionList = recyclerAdapterStore.getListString("medicalSectionName_shortcuts");
        this.shortcut_ChapterList = recyclerAdapterStore.getListString("medicalChapterName_shortcuts");

        this.favoritesFragment = favoritesFragment;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shorcut_item_row, parent, false);

        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    /**
     * Fills one row from index position of the four lists and then attaches three listeners: row
     * click, touch on the row for dragging, and pin icon click. Every listener reads
     * holder.getAdapterPosition() at event time instead of the bound position, so it still works
     * after items move without a rebind.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        try {


            // Entries marked "-PrePinned-" display only the text after the marker. The click
            // handler uses the text before it as the topic name. For example, "X-PrePinned-Y"
            // shows "Y" but opens topic "X".
            if (shortcut_TopicList.get(position) != null && shortcut_TopicList.get(position).contains("-PrePinned-")) {
                String shorTopic = shortcut_TopicList.get(position).split("-PrePinned-")[1];
                holder.mTvTopicName.setText(shorTopic);
            } else {
                holder.mTvTopicName.setText(shortcut_TopicList.get(position));
            }

            holder.mTvSectionName.setText(shortcut_SectionList.get(position));

            // Chapter values for pronunciations and audio can hold "label/description". Only the
            // part before the first '/' is shown, so "Pronunciations/Heart" displays
            // "Pronunciations".
            String chapName = shortcut_ChapterList.get(position);
            if (chapName.contains("Pronunciations") && chapName.contains("/")) {
                chapName = chapName.substring(0, chapName.indexOf("/"));
            }
            if (chapName.contains(mContext.getString(R.string.audio)) && chapName.contains("/")) {
                chapName = chapName.substring(0, chapName.indexOf("/"));
            }
            // When section and chapter are the same text, the chapter slot shows the topic name
            // instead, so the row does not repeat the section.
            if (!shortcut_SectionList.get(position).equals(shortcut_ChapterList.get(position))) {
                holder.mTvChapterName.setText(chapName);

            } else {
                holder.mTvChapterName.setText(shortcut_TopicList.get(position));

            }
            holder.mTvHiphan.setText("-");

            // Rows with index below pinnedCount get the active pin and the red title colour. Both
            // branches set the icon and colour explicitly because recycled holders keep whatever
            // the previous row set.
            if (position < (recyclerAdapterStore.getInt("pinnedCount"))) {
                holder.pinIcon.setImageResource(R.drawable.pin_active);
                holder.mTvTopicName.setTextColor(Color.parseColor("#bd272e"));
            } else {
                holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                holder.mTvTopicName.setTextColor(Color.parseColor("#727577"));
            }
        } catch (Exception e) {
            // A bad or short list only logs here. The listeners below are still attached because
            // they sit outside the try.
            Log.w("EXCEPTION", e);
        }
        // Opens the shortcut's destination. The first matching branch wins, so the order of the
        // checks decides where overlapping entries go.
        holder.mLlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = holder.getAdapterPosition();
                // URL and topic lists are reloaded from storage before indexing, so they follow
                // the persisted order. Section and chapter still come from the fields.
                shortcut_UrlList = recyclerAdapterStore.getListString("medicalTopicUrl_shortcuts");
                shortcut_TopicList = recyclerAdapterStore.getListString("medicalTopicName_shortcuts");


                // Defaults to the chapter text. Some branches replace it with the section text,
                // and the final value is stored with the bundle for later comparison in
                // onItemDismiss.
                String fragmentName = shortcut_ChapterList.get(pos);
                String nextClickedUrl = shortcut_UrlList.get(pos);
                Bundle bundle = new Bundle();
                // Image shortcuts are recognised by chapter "Figures" or the localized images
                // string, and they are checked before any section test. A Figures chapter inside
                // the Symptoms section still opens the image viewer.
                if (shortcut_ChapterList.get(pos).equals("Figures") || shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.images))) {
                    // Every branch writes these same three markers before its transaction; they
                    // are set right before navigating from this list.
                    recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                    recyclerAdapterStore.setString("HomeFav", "HomeFav");
                    recyclerAdapterStore.setString("Home", "HomePage");

                    bundle.putSerializable("mediaResponse", nextClickedUrl);
                    bundle.putString("figure_name", shortcut_TopicList.get(pos));
                    bundle.putString("type", shortcut_ChapterList.get(pos));
                    ResourceImageDetail resImg = new ResourceImageDetail();
                    resImg.setArguments(bundle);
                    mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, resImg).addToBackStack("favorites").commit();
                } else if (shortcut_SectionList.get(pos).equals(mContext.getString(R.string.animation))) {
                    recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                    recyclerAdapterStore.setString("HomeFav", "HomeFav");
                    recyclerAdapterStore.setString("Home", "HomePage");
                    fragmentName = shortcut_SectionList.get(pos);
                    VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                    bundle = new Bundle();
                    bundle.putString("mVideoURL", nextClickedUrl);
                    bundle.putString("topicvideos", "");
                    bundle.putString("videoResponse", shortcut_TopicList.get(pos));
                    bundle.putString("path", nextClickedUrl);
                    videoPlayFragment.setArguments(bundle);
                    mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, videoPlayFragment).addToBackStack("favorites").commit();
                } else if (shortcut_ChapterList.get(pos).contains(mContext.getString(R.string.audio)) && shortcut_ChapterList.get(pos).contains("/")) {

                    try {
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        bundle = new Bundle();
                        bundle.putString("audioName", shortcut_TopicList.get(pos));
                        bundle.putString("audioPath", shortcut_UrlList.get(pos));
                        // The description is everything after the first '/'. For "Audio/Heart
                        // sounds" it would be "Heart sounds", while the row label shows only the
                        // part before the slash.
                        String des = shortcut_ChapterList.get(pos);
                        if (des.contains("/")) {
                            des = des.substring(des.indexOf("/") + 1, des.length());
                        }
                        bundle.putString("description", des);
                        ResourcePronounceDetailFragment resAudioDetail = new ResourcePronounceDetailFragment();
                        resAudioDetail.setArguments(bundle);
                        mContext.getFragmentManager().beginTransaction().addToBackStack("favorites")
                                .add(R.id.container_fragment, resAudioDetail).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.news_commentary))) {
                    // News items pass the URL and topic name through putSerializable under the
                    // mediaResponse and mediaName keys.
                    recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                    recyclerAdapterStore.setString("HomeFav", "HomeFav");
                    recyclerAdapterStore.setString("Home", "HomePage");
                    NewsDetail newsDetail = new NewsDetail();
                    bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", nextClickedUrl);
                    bundle.putSerializable("mediaName", shortcut_TopicList.get(pos));

                    newsDetail.setArguments(bundle);
                    mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, newsDetail)
                            .addToBackStack("favorites").commit();
                } else {
                    // Symptoms shortcuts store the symptom id in the URL list, which is why
                    // nextClickedUrl is sent as symptoms_id.
                    if (shortcut_SectionList.get(pos).equals("Symptoms")) {
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        fragmentName = shortcut_SectionList.get(pos);
                        try {
                            SymtomsSubTopicFragment topicFragment = new SymtomsSubTopicFragment();

                            bundle = new Bundle();
                            bundle.putString("symptoms_name", shortcut_TopicList.get(pos));
                            bundle.putString("symptomsGroup_name", shortcut_ChapterList.get(pos));
                            bundle.putString("symptoms_id", nextClickedUrl);
                            bundle.putString("topicName", shortcut_TopicList.get(pos));
                            // The same bundle is also handed to FavSymptomsFragment through its
                            // static setter before the fragment is added.
                            FavSymptomsFragment.setBundle(bundle);
                            topicFragment.setArguments(bundle);
                            // The tag "SymptomsSubTopicFragment" allows the fragment to be found
                            // again with findFragmentByTag.
                            mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment, "SymptomsSubTopicFragment").addToBackStack("favorites").commit();

                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }


                    } else if (shortcut_SectionList.get(pos).equals("Emergencies")) {
                        // As with symptoms, the URL list holds the injury id for emergency
                        // shortcuts.
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        fragmentName = shortcut_SectionList.get(pos);
                        try {
                            bundle = new Bundle();
                            bundle.putString("injuryName", shortcut_TopicList.get(pos));
                            bundle.putString("injuryId", nextClickedUrl);
                            bundle.putString("topicName", shortcut_TopicList.get(pos));
                            InjuryFragment injuryfragment = new InjuryFragment();

                            injuryfragment.setArguments(bundle);
                            mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, injuryfragment, "InjuryFragment").addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }

                    } else if (shortcut_ChapterList.get(pos).equals("3D Models")) {
                        // This branch and the LabTests branch reuse the Bundle created at the top
                        // of the handler instead of allocating a new one.
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        Resource3DModelDetail res3DModelDetail = new Resource3DModelDetail();
                        bundle.putString("3DModelResponse", nextClickedUrl);
                        bundle.putString("3DModel_name", shortcut_TopicList.get(pos));
                        res3DModelDetail.setArguments(bundle);
                        try {
                            mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment,
                                    res3DModelDetail).addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (shortcut_ChapterList.get(pos).equals("LabTests")) {
                        // The lab test URL is passed under the key calculatorUrl together with the
                        // topic name.
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        ResourceLabTestDetailFragment resLabTest = new ResourceLabTestDetailFragment();
                        bundle.putString("calculatorUrl", nextClickedUrl);
                        bundle.putString("TopicName", shortcut_TopicList.get(pos));
                        resLabTest.setArguments(bundle);
                        try {
                            mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, resLabTest)
                                    .addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (shortcut_ChapterList.get(pos).contains("Pronunciations")) {
                        // This is reached only for "Pronunciations" chapters that did not match
                        // the earlier audio-with-slash branch. It builds the same
                        // description-after-slash arguments.
                        try {
                            recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                            recyclerAdapterStore.setString("HomeFav", "HomeFav");
                            recyclerAdapterStore.setString("Home", "HomePage");
                            Bundle pronounceBundle = new Bundle();
                            pronounceBundle.putString("audioName", shortcut_TopicList.get(pos));
                            pronounceBundle.putString("audioPath", shortcut_UrlList.get(pos));
                            String des = shortcut_ChapterList.get(pos);
                            if (des.contains("/")) {
                                des = des.substring(des.indexOf("/") + 1, des.length());
                            }
                            pronounceBundle.putString("description", des);
                            ResourcePronounceDetailFragment resPrnounceDetail = new ResourcePronounceDetailFragment();
                            resPrnounceDetail.setArguments(pronounceBundle);
                            // Reassigning bundle makes the fragmentName written after the branch
                            // land in the pronunciation arguments.
                            bundle = pronounceBundle;
                            mContext.getFragmentManager().beginTransaction().addToBackStack("favorites")
                                    .add(R.id.container_fragment, resPrnounceDetail).commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }

                    } else if (shortcut_ChapterList.get(pos).equals(mContext.getString(R.string.quizzes))) {
                        // Quizzes pass the URL as quiz_res and add a "next" marker naming the
                        // fragment.
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        bundle = new Bundle();

                        bundle.putString("next", "QuizzesQuestionFragment");
                        bundle.putSerializable("quiz_res", nextClickedUrl);
                        bundle.putSerializable("quiz_name", shortcut_TopicList.get(pos));
                        quizzesQuestionFragment.setArguments(bundle);
                        mContext.getFragmentManager().beginTransaction().addToBackStack("favorites").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();

                    } else if (shortcut_SectionList.get(pos).equals("Resources")) {
                        // Resource shortcuts open in CommonWebView. The parent title is the topic
                        // text before any "-PrePinned-" marker.
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        fragmentName = shortcut_SectionList.get(pos);
                        String shorcutName;
                        if (shortcut_TopicList.get(pos) != null && shortcut_TopicList.get(pos).contains("-PrePinned-")) {
                            shorcutName = shortcut_TopicList.get(pos).split("-PrePinned-")[0];
                        } else {
                            shorcutName = shortcut_TopicList.get(pos);
                        }
                        bundle = new Bundle();
                        bundle.putString("commonUrl", shortcut_UrlList.get(pos));
                        bundle.putString("parent", shorcutName);
                        CommonWebView webViewFragment = new CommonWebView();
                        webViewFragment.setArguments(bundle);
                        mContext.getFragmentManager().beginTransaction().addToBackStack("favorites")
                                .add(R.id.container_fragment, webViewFragment).commit();
                    } else {
                        // The fallback for every other shortcut opens TopicsFragment.
                        recyclerAdapterStore.setString("HomeRecycleFav", "Favorites");
                        recyclerAdapterStore.setString("HomeFav", "HomeFav");
                        recyclerAdapterStore.setString("Home", "HomePage");
                        TopicsFragment topicFragment = new TopicsFragment();
                        bundle = new Bundle();
                        String prePinnedAnchor = "", topName;
                        // For a pre-pinned topic, the anchor is the URL text after the first '#'.
                        // For example, "page#intro" gives "intro", so a pre-pinned URL is expected
                        // to contain '#'. Other topics send an empty anchor.
                        if (shortcut_TopicList.get(pos) != null && shortcut_TopicList.get(pos).contains("-PrePinned-")) {
                            topName = shortcut_TopicList.get(pos).split("-PrePinned-")[0];
                            prePinnedAnchor = shortcut_UrlList.get(pos).split("#")[1];
                        } else {
                            topName = shortcut_TopicList.get(pos);
                        }
                        // PrePinnedTitle keeps the full stored string, marker included, while
                        // topicName holds only the stripped name.
                        bundle.putString("PrePinnedTitle", shortcut_TopicList.get(pos));
                        bundle.putString("PrePinnedAnchor", prePinnedAnchor);
                        bundle.putString("topicName", topName);
                        topicFragment.setArguments(bundle);
                        try {
                            mContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, topicFragment,
                                    "TopicFragment").addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                }
                // Whichever bundle the branch used last receives fragmentName. It is then
                // published as the "next" bundle that onItemDismiss checks when a shortcut is
                // deleted.
                bundle.putSerializable("fragmentName", fragmentName);
                FavoritesFragment.setNextBundle(bundle);

            }
        });

        // A finger-down on a pinned row starts a drag at once through mDragStartListener. Unpinned
        // rows never start a drag from here.
        holder.mLlShortCuts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pos = holder.getAdapterPosition();
                int pinnedIndex = recyclerAdapterStore.getInt("pinnedCount");
                if (pos < pinnedIndex) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder);
                    }
                }
                // Returning false leaves the event unconsumed, so child views can still handle it.
                return false;
            }
        });

        // Toggles the pinned state. Pinning moves the row to index 0 and unpinning moves it to the
        // last index, and pinnedCount grows or shrinks by one to match.
        holder.pinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    pos = holder.getAdapterPosition();

                    int pinnedIndex = recyclerAdapterStore.getInt("pinnedCount");
                    // item is not pinned yet: pin it and move it to the top
                    if ((pos + 1) > pinnedIndex) {
                        // getAdapterPosition returns -1 (NO_POSITION) while the holder is detached
                        // or pending layout. That value is not used for pinning.
                        if (pos >= 0) {
                            recyclerAdapterStore.setInt("pinnedCount", pinnedIndex + 1);
                            // Lists.partition returns subList views, so rotating the first chunk
                            // rotates the field list in place. Example: [A,B,C,D,E] with pos 3
                            // gives chunks [A,B,C,D] and [E]. Rotating by 1 gives [D,A,B,C], and
                            // appending [E] gives D,A,B,C,E, which moves D to the top.
                            List<List<String>> urlPartition = Lists.partition(shortcut_UrlList, pos + 1);
                            List<String> shortcut_UrlList_sub = new ArrayList<>();
                            Collections.rotate(urlPartition.get(0), 1);
                            shortcut_UrlList_sub.addAll(urlPartition.get(0));
                            // When the tapped item is the last one, partition yields a single
                            // chunk, so get(1) is skipped to avoid an IndexOutOfBoundsException.
                            if (pos + 1 != shortcut_UrlList.size()) {
                                shortcut_UrlList_sub.addAll(urlPartition.get(1));
                            }
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList_sub);
                            shortcut_UrlList_sub.clear();
                            List<List<String>> topicPartition = Lists.partition(shortcut_TopicList, pos + 1);
                            List<String> shortcut_TopicList_sub = new ArrayList<>();
                            Collections.rotate(topicPartition.get(0), 1);
                            shortcut_TopicList_sub.addAll(topicPartition.get(0));
                            // The topic list additionally checks that a second chunk exists before
                            // reading it.
                            if (topicPartition.size() > 1 && (pos + 1) != shortcut_UrlList.size()) {
                                shortcut_TopicList_sub.addAll(topicPartition.get(1));
                            }
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList_sub);
                            shortcut_TopicList_sub.clear();
                            List<List<String>> sectionPartition = Lists.partition(shortcut_SectionList, pos + 1);
                            List<String> shortcut_SectionList_sub = new ArrayList<>();
                            Collections.rotate(sectionPartition.get(0), 1);
                            shortcut_SectionList_sub.addAll(sectionPartition.get(0));
                            if ((pos + 1) != shortcut_UrlList.size()) {
                                shortcut_SectionList_sub.addAll(sectionPartition.get(1));
                            }
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList_sub);
                            shortcut_SectionList_sub.clear();
                            List<List<String>> chapterPartition = Lists.partition(shortcut_ChapterList, pos + 1);
                            List<String> shortcut_ChapterList_sub = new ArrayList<>();
                            Collections.rotate(chapterPartition.get(0), 1);
                            shortcut_ChapterList_sub.addAll(chapterPartition.get(0));
                            if ((pos + 1) != shortcut_UrlList.size()) {
                                shortcut_ChapterList_sub.addAll(chapterPartition.get(1));
                            }
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList_sub);
                            shortcut_ChapterList_sub.clear();

                            // notifyDataSetChanged rebinds all rows from the in-place rotated
                            // fields. The posted notifyItemMoved then asks for a move animation
                            // from the shared pos to 0.
                            notifyDataSetChanged();

                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemMoved(pos, 0);
                                }
                            });
                            // The icon is updated directly on this holder so the change shows
                            // before any rebind.
                            holder.pinIcon.setImageResource(R.drawable.pin_active);
                        }
                    } else
                    {
                        // item is pinned: unpin it and move it to the end
                        recyclerAdapterStore.setInt("pinnedCount", pinnedIndex - 1);
                        // Unpinning rotates the tail from pos to the end left by one, so the item
                        // moves to the last slot. Example: [D,A,B,C,E] with pinnedCount 2 and pos
                        // 1. The tail [A,B,C,E] becomes [B,C,E,A], giving D,B,C,E,A and
                        // pinnedCount 1.
                        if (pos > 0) {
                            // subList views share storage with the field list, so the rotate on
                            // the tail view reorders the field before it is copied into the new
                            // list.
                            List<String> shortcut_UrlList_0 = shortcut_UrlList.subList(0, pos);
                            List<String> shortcut_UrlList_end = shortcut_UrlList.subList(pos, shortcut_ChapterList.size());
                            List<String> shortcut_UrlList_sub = new ArrayList<>();
                            Collections.rotate(shortcut_UrlList_end, -1);
                            shortcut_UrlList_sub.addAll(shortcut_UrlList_0);
                            shortcut_UrlList_sub.addAll(shortcut_UrlList_end);
                            // The field now points at the new ArrayList copy, not the old list.
                            shortcut_UrlList = shortcut_UrlList_sub;
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList_sub);

                            List<String> shortcut_TopicList_0 = shortcut_TopicList.subList(0, pos);
                            List<String> shortcut_TopicList_end = shortcut_TopicList.subList(pos, shortcut_ChapterList.size());
                            List<String> shortcut_TopicList_sub = new ArrayList<>();
                            Collections.rotate(shortcut_TopicList_end, -1);
                            shortcut_TopicList_sub.addAll(shortcut_TopicList_0);
                            shortcut_TopicList_sub.addAll(shortcut_TopicList_end);
                            shortcut_TopicList = shortcut_TopicList_sub;
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList_sub);

                            List<String> shortcut_SectionList_0 = shortcut_SectionList.subList(0, pos);
                            List<String> shortcut_SectionList_end = shortcut_SectionList.subList(pos, shortcut_ChapterList.size());
                            List<String> shortcut_SectionList_sub = new ArrayList<>();
                            Collections.rotate(shortcut_SectionList_end, -1);
                            shortcut_SectionList_sub.addAll(shortcut_SectionList_0);
                            shortcut_SectionList_sub.addAll(shortcut_SectionList_end);
                            shortcut_SectionList = shortcut_SectionList_sub;
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList_sub);

                            List<String> shortcut_ChapterList_0 = shortcut_ChapterList.subList(0, pos);
                            List<String> shortcut_ChapterList_end = shortcut_ChapterList.subList(pos, shortcut_ChapterList.size());
                            List<String> shortcut_ChapterList_sub = new ArrayList<>();
                            Collections.rotate(shortcut_ChapterList_end, -1);
                            shortcut_ChapterList_sub.addAll(shortcut_ChapterList_0);
                            shortcut_ChapterList_sub.addAll(shortcut_ChapterList_end);
                            shortcut_ChapterList = shortcut_ChapterList_sub;
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList_sub);
                        } else {
                            // At pos 0 the whole list is the tail, so each list is rotated left by
                            // one in place.
                            Collections.rotate(shortcut_UrlList, -1);
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            Collections.rotate(shortcut_TopicList, -1);
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            Collections.rotate(shortcut_SectionList, -1);
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            Collections.rotate(shortcut_ChapterList, -1);
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }


                        notifyDataSetChanged();
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The target index is the last position, read from the topic list
                                // size when the runnable runs.
                                notifyItemMoved(pos, shortcut_TopicList.size() - 1);
                            }
                        });
                        // Title colour is reset here only. The pinning branch leaves colouring to
                        // the rebind.
                        holder.pinIcon.setImageResource(R.drawable.pin_inactive);
                        holder.mTvTopicName.setTextColor(Color.parseColor("#727577"));
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
    }

    /**
     * Called after a swipe. The row stays removed on screen until the user answers, and the dialog
     * cannot be cancelled, so one of the two buttons must be chosen.
     */
    @Override
    public void onItemDismiss(final int position) {
        new AlertDialog.Builder(mContext).setCancelable(false)
                .setMessage(R.string.wouldYouLikeToDeleteShortcut)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding everything redraws the swiped row, which cancels the swipe
                        // visually without changing data.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If the recorded "next" bundle points at this shortcut's chapter or
                            // section, it is cleared and the fragment's next icon is hidden. The
                            // match is by text, so another shortcut with the same chapter also
                            // triggers it.
                            Bundle bundle = FavoritesFragment.getNextBundle();
                            if (bundle != null && bundle.containsKey("fragmentName")) {
                                String fragmentName = bundle.getString("fragmentName");
                                if (fragmentName != null && (fragmentName.equals(shortcut_ChapterList.get(position)) || fragmentName.equals
                                        (shortcut_SectionList.get(position)))) {
                                    FavoritesFragment.setNextBundle(null);
                                    favoritesFragment.ivBmNext.setVisibility(View.GONE);
                                }
                            }
                            // Removing an index inside the pinned range shrinks pinnedCount.
                            // Example: pinnedCount 2 and removing index 1 gives 1, while removing
                            // index 4 leaves 2.
                            int pinnedIndex = recyclerAdapterStore.getInt("pinnedCount");
                            if (pinnedIndex > position) {
                                recyclerAdapterStore.setInt("pinnedCount", --pinnedIndex);
                            }
                            // Any of the three stored Favorite slots whose name equals the removed
                            // topic name is cleared, possibly more than one.
                            Favorite1Items item = (Favorite1Items) recyclerAdapterStore.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items item2 = (Favorite1Items) recyclerAdapterStore.getObject("Favorite2", Favorite1Items.class);
                            Favorite1Items item3 = (Favorite1Items) recyclerAdapterStore.getObject("Favorite3", Favorite1Items.class);
                            if (item.getName() != null && item.getName().equals(shortcut_TopicList.get(position))) {
                                recyclerAdapterStore.putObject("Favorite1", null);
                            }
                            if (item2.getName() != null && item2.getName().equals(shortcut_TopicList.get(position))) {
                                recyclerAdapterStore.putObject("Favorite2", null);
                            }
                            if (item3.getName() != null && item3.getName().equals(shortcut_TopicList.get(position))) {
                                recyclerAdapterStore.putObject("Favorite3", null);
                            }
                            // The same index is removed from all four lists to keep them aligned,
                            // and only then are all four persisted.
                            shortcut_TopicList.remove(position);
                            shortcut_UrlList.remove(position);
                            shortcut_SectionList.remove(position);
                            shortcut_ChapterList.remove(position);
                            recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            recyclerAdapterStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            recyclerAdapterStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            recyclerAdapterStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                            // notifyItemRemoved is followed by a full notifyDataSetChanged after
                            // the try, so all rows rebind even if the removal threw.
                            notifyItemRemoved(position);

                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }

                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Swaps the shortcuts one step at a time while a row is dragged, persisting all four lists
     * after each swap.
     */
    @Override
    public boolean onItemMove(final int fromPosition, final int toPosition) {
        try {
            int pinnedIndex = recyclerAdapterStore.getInt("pinnedCount");
            // Only moves inside the pinned range are applied. With pinnedCount 3, a move 0→1
            // swaps, but 2→3 is ignored and the lists stay unchanged.
            if (fromPosition < pinnedIndex && toPosition < pinnedIndex) {
                Collections.swap(shortcut_TopicList, fromPosition, toPosition);
                Collections.swap(shortcut_UrlList, fromPosition, toPosition);
                Collections.swap(shortcut_SectionList, fromPosition, toPosition);
                Collections.swap(shortcut_ChapterList, fromPosition, toPosition);
                recyclerAdapterStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                recyclerAdapterStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                recyclerAdapterStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                recyclerAdapterStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemMoved(fromPosition, toPosition);
                    }
                });
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Returns true even when the move was ignored.
        return true;

    }

    /**
     * The topic list size stands for all four lists, which must be the same length.
     */
    @Override
    public int getItemCount() {
        return shortcut_TopicList.size();
    }

    /**
     * Holds one row's views. The touch helper calls onItemSelected and onItemClear around a drag
     * or swipe.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        final TextView mTvTopicName, mTvSectionName, mTvChapterName, mTvHiphan;
        final ImageView pinIcon,favorite_icon;
        public final LinearLayout mLlShortCuts,mLlTopic;

        ItemViewHolder(View itemView) {
            super(itemView);
            mLlShortCuts = (LinearLayout) itemView.findViewById(R.id.mLlShortCuts);
            mLlTopic=(LinearLayout)itemView.findViewById(R.id.mLlTopic);
            mTvTopicName = (TextView) itemView.findViewById(R.id.mFavoriteTopicName);
            mTvSectionName = (TextView) itemView.findViewById(R.id.mFavouriteSectionName);
            mTvChapterName = (TextView) itemView.findViewById(R.id.mFavouriteChapterName);
            mTvHiphan = (TextView) itemView.findViewById(R.id.mFavoriteHiphan);
            pinIcon = (ImageView) itemView.findViewById(R.id.mpin);
            favorite_icon = (ImageView) itemView.findViewById(R.id.mFavorite_icon);
        }

        /**
         * Marks the row being dragged or swiped with a white background.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Does nothing, so the white background from onItemSelected stays until the row is
         * rebound.
         */
        @Override
        public void onItemClear() {

        }
    }


}
