/*
 * Backs a RecyclerView of saved favorite resources, held as three parallel lists of names, URLs
 * and categories that the owning fragment passes in. Each row can open its entry in a detail
 * fragment, toggle it as a shortcut, or be deleted by swipe. Shortcut state lives in StorageUtil
 * as four parallel string lists plus a pinned count. The constructor reads that state once, while
 * the shortcut toggle and the delete confirmation reload it from storage, change it and write all
 * four lists back. Opening an entry saves its position under "visited" and hands its bundle to the
 * fragment, and deletion keeps that saved position lined up with the shorter list.
 */
package com.mivonia.consumerFrench.ui.favorites.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.ui.favorites.FavResourcesFragment;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperViewHolder;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.consumerFrench.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.List;

/**
 * The swipe helper reaches this adapter through ItemTouchHelperAdapter, calling onItemDismiss
 * after a swipe and onItemMove after a drag.
 */
public class FavoriteResourcesAdapter extends RecyclerView.Adapter<FavoriteResourcesAdapter.ItemViewHolder> implements
        ItemTouchHelperAdapter {

    /**
     * The activity supplies localized strings, the confirmation dialog and the android.app
     * fragment manager that every detail screen is added through.
     */
    private Activity mFavResourceAdapterContext;
    private StorageUtil mFavResourceAdapterStore;
    /**
     * Receives the bundle of the last opened entry through setBundle, and its ivBmNext view is
     * hidden when the visited row is deleted.
     */
    private FavResourcesFragment mFavResourceAdapterFragment;
    /**
     * These four lists are parallel: index i in each describes the same shortcut, so every add or
     * remove must touch all four at the same index or their entries drift out of step.
     */
    private List<String> mFavResourceAdapterShortcut_TopicList, mFavResourceAdapterShortcut_UrlList, mFavResourceAdapterShortcut_SectionList, mFavResourceAdapterShortcut_ChapterList;
    /**
     * Shared by the bind step and every click handler, so each handler re-reads it from its holder
     * before indexing the lists.
     */
    private int mFavResourceAdapterPosition;
    /**
     * Parallel lists held by reference, so removals in onItemDismiss also change the lists the
     * caller passed in.
     */
    private List<String> mFavResourceAdapterURLList, mFavResourceAdapterItemList, mFavResourceAdapterCategoryList;
    /**
     * Storage keys for the four parallel shortcut lists.
     */
    private String mFavResourceAdapterTopicName_shortcuts = "medicalTopicName_shortcuts";
    private String mFavResourceAdapterTopicUrl_shortcuts = "medicalTopicUrl_shortcuts";
    private String mFavResourceAdapterSectionName_shortcuts = "medicalSectionName_shortcuts";
    private String mFavResourceAdapterChapterName_shortcuts = "medicalChapterName_shortcuts";
    /**
     * Storage key for how many shortcuts are pinned; the code treats shortcut indexes below this
     * count as pinned.
     */
    private String mFavResourceAdapterPinnedCount = "pinnedCount";
    /**
     * When false, rows hide the pin icon and get click listeners; when true, the pin icon stays
     * visible and no listeners are attached.
     */
    private boolean mFavResourceAdapterPin;


    /**
     * The shortcut lists read here are a snapshot used only to pick each row's initial icon; the
     * toggle and the delete path read fresh copies from storage.
     */
    public FavoriteResourcesAdapter(Activity context, FavResourcesFragment favoriteResourcesFragment, List<String> list, List<String> urlList, List<String> category_list, boolean isPin) {
        this.mFavResourceAdapterFragment = favoriteResourcesFragment;
        this.mFavResourceAdapterItemList = list;
        this.mFavResourceAdapterURLList = urlList;
        this.mFavResourceAdapterCategoryList = category_list;
        this.mFavResourceAdapterContext = context;
        this.mFavResourceAdapterPin = isPin;
        mFavResourceAdapterStore = StorageUtil.getInstance(mFavResourceAdapterContext.getApplicationContext());
        mFavResourceAdapterShortcut_TopicList = mFavResourceAdapterStore.getListString(mFavResourceAdapterTopicName_shortcuts);
        mFavResourceAdapterShortcut_UrlList = mFavResourceAdapterStore.getListString(mFavResourceAdapterTopicUrl_shortcuts);
        mFavResourceAdapterShortcut_SectionList = mFavResourceAdapterStore.getListString(mFavResourceAdapterSectionName_shortcuts);
        mFavResourceAdapterShortcut_ChapterList = mFavResourceAdapterStore.getListString(mFavResourceAdapterChapterName_shortcuts);


    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row's layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        // The position comes from the holder and is stored in the shared field that the lookups
        // below index with.
        mFavResourceAdapterPosition = holder.getAdapterPosition();
        if (!mFavResourceAdapterPin) {
            holder.mFavResourceAdapterpin.setVisibility(View.GONE);
        }

        // Names may carry a "-PrePinned-" marker, and only the text after it is displayed:
        // "Q1-PrePinned-Heart" shows "Heart", while a name without the marker is shown whole.
        // Html.fromHtml renders any markup in the name.
        String selectedItemText = mFavResourceAdapterItemList.get(mFavResourceAdapterPosition) != null && mFavResourceAdapterItemList.get(mFavResourceAdapterPosition).contains("-PrePinned-") ? mFavResourceAdapterItemList.get(mFavResourceAdapterPosition).split("-PrePinned-")[1] : mFavResourceAdapterItemList.get(mFavResourceAdapterPosition);
        holder.mFavResourceAdapterTopicName.setText(Html.fromHtml(selectedItemText));//this is name of topic


        // Pronunciation and audio categories can carry a "/" suffix, and only the part before the
        // first slash is shown, so "Pronunciations/Cardiology" displays "Pronunciations". The
        // click handler uses the part after the slash as the description.
        String item = mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition);
        if (item.contains("Pronunciations") && item.contains("/")) {
            item = item.substring(0, item.indexOf("/"));
        }
        // The audio test here uses the localized R.string.audio text, while the click handler
        // matches the literal "Audio".
        if (item.contains(mFavResourceAdapterContext.getString(R.string.audio)) && item.contains("/")) {
            item = item.substring(0, item.indexOf("/"));

        }
        holder.mFavResourceAdapterCategoryname.setText(item);//this is category of this corresponding item

        // The icon compares the full stored name, marker included, against the snapshot of
        // shortcut names taken in the constructor.
        if (mFavResourceAdapterShortcut_TopicList.contains(mFavResourceAdapterItemList.get(mFavResourceAdapterPosition)))
            holder.mFavResourceAdapterfavoriteicon.setImageResource(R.drawable.shortcut_active);//favorite icon
        else
            holder.mFavResourceAdapterfavoriteicon.setImageResource(R.drawable.shortcut_inactive);


        if (!mFavResourceAdapterPin) {

            // Tapping the row opens the entry; the category decides which detail fragment is
            // built.
            holder.mFavResourceAdapterTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition at click time gives the row's current place, not the one
                    // it had when the listener was attached.
                    mFavResourceAdapterPosition = holder.getAdapterPosition();
                    int visitedPosition = holder.getAdapterPosition();
                    // Saved so that onItemDismiss can tell whether the deleted row is the one last
                    // opened.
                    mFavResourceAdapterStore.setInt("visited", visitedPosition);

                    String tempURL = mFavResourceAdapterURLList.get(mFavResourceAdapterPosition);
                    String quizName = "";
                    // Unlike the displayed text, the quiz name keeps the part before the marker:
                    // "Q1-PrePinned-Heart" yields "Q1".
                    quizName = mFavResourceAdapterItemList.get(mFavResourceAdapterPosition) != null && mFavResourceAdapterItemList.get(mFavResourceAdapterPosition).contains("-PrePinned-") ?
                            mFavResourceAdapterItemList.get(mFavResourceAdapterPosition).split("-PrePinned-")[0] : mFavResourceAdapterItemList.get(mFavResourceAdapterPosition);
                    // The branches are tested in order and the first match wins; a category
                    // matching none of them falls through to the web view at the end. Images match
                    // the localized images string or the literal "Figures".
                    if (mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition).equals(mFavResourceAdapterContext.getString(R.string.images)) || "Figures".equals(mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition))) {
                        Bundle bundle = new Bundle();
                        // "HomeFav" records which kind of favorite was opened last; each branch
                        // except the web view writes its own value.
                        mFavResourceAdapterStore.setString("HomeFav", "ImageFavorite");
                        bundle.putSerializable("mediaResponse", tempURL);
                        bundle.putString("figure_name", mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));
                        bundle.putString("type", mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition));
                        bundle.putString("next", "ResourceImageDetail");
                        mFavResourceAdapterFragment.setBundle(bundle);
                        // The bundle is also attached to the tapped view as its tag.
                        view.setTag(mFavResourceAdapterFragment.getBundle());
                        ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                        resourceImageDetail.setArguments(bundle);
                        FragmentTransaction transaction = mFavResourceAdapterContext.getFragmentManager().beginTransaction();
                        // The detail fragment is added over the list rather than replacing it,
                        // with back-stack name "favoriteResourceFragment", so Back pops it and
                        // shows the list again.
                        transaction.add(R.id.container_fragment, resourceImageDetail).addToBackStack("favoriteResourceFragment").commit();
                    } else if (mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition).contains("Audio") && mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition).contains("/")) {
                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("audioName", mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));
                            bundle.putString("audioPath", mFavResourceAdapterURLList.get(mFavResourceAdapterPosition));
                            bundle.putString("next", "Audios");
                            mFavResourceAdapterStore.setString("HomeFav", "AudioFavorite");
                            String tempCategoryName = mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition);
                            String categoryAudioName = "";

                            // The description is the text after the first slash: "Audio/Heart
                            // sounds" gives "Heart sounds".
                            if (tempCategoryName.contains("/")) {

                                int start = tempCategoryName.indexOf("/");
                                int end = tempCategoryName.length();
                                categoryAudioName = tempCategoryName.substring(start + 1, end);
                            } else {
                                categoryAudioName = tempCategoryName;
                            }

                            bundle.putString("description", categoryAudioName);

                            ResourcePronounceDetailFragment resourceAudioDetailFragment = new ResourcePronounceDetailFragment();
                            resourceAudioDetailFragment.setArguments(bundle);
                            FragmentTransaction transaction = mFavResourceAdapterContext.getFragmentManager().beginTransaction();
                            transaction.addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition).equals(mFavResourceAdapterContext.getString(R.string.quizzes))) {

                        mFavResourceAdapterStore.setString("HomeFav", "QuizzesFavorite");
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("next", "QuizzesQuestionFragment");
                        bundle.putSerializable("quiz_res", tempURL);
                        bundle.putSerializable("quiz_name", quizName);
                        mFavResourceAdapterFragment.setBundle(bundle);
                        quizzesQuestionFragment.setArguments(bundle);
                        FragmentTransaction transaction = mFavResourceAdapterContext.getFragmentManager().beginTransaction();
                        transaction.addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    } else if (mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition).contains("Pronunciations")) {
                        try {

                            mFavResourceAdapterStore.setString("HomeFav", "AudioFavorite");
                            Bundle bundle = new Bundle();
                            bundle.putString("next", "Pronunciations");
                            bundle.putString("audioName", mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));
                            bundle.putString("audioPath", mFavResourceAdapterURLList.get(mFavResourceAdapterPosition));

                            String tempCategoryName = mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition);
                            String categoryAudioname = "";

                            // The description is again the text after the first slash, or the
                            // whole category when there is none.
                            if (tempCategoryName.contains("/")) {
                                int start = tempCategoryName.indexOf("/");
                                int end = tempCategoryName.length();
                                categoryAudioname = tempCategoryName.substring(start + 1, end);
                            } else {
                                categoryAudioname = tempCategoryName;
                            }

                            bundle.putString("description", categoryAudioname);

                            mFavResourceAdapterFragment.setBundle(bundle);
                            ResourcePronounceDetailFragment resourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
                            resourcePronounceDetailFragment.setArguments(bundle);
                            FragmentTransaction transaction = mFavResourceAdapterContext.getFragmentManager().beginTransaction();
                            transaction.addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, resourcePronounceDetailFragment).commit();
                        } catch (Exception e) {
                            // Failures are logged with a warning rather than printed.
                            Log.w("EXCEPTION", e);
                        }
                    } else if (mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition).equals("LabTests")) {
                        mFavResourceAdapterStore.setString("HomeFav", "LabTestFavorite");
                        ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("next", "LabTests");
                        bundle.putSerializable("calculatorUrl", tempURL);
                        bundle.putSerializable("TopicName", mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));

                        mFavResourceAdapterFragment.setBundle(bundle);
                        resourceLabTestDetailFragment.setArguments(bundle);
                        FragmentTransaction transaction = mFavResourceAdapterContext.getFragmentManager().beginTransaction();
                        transaction.addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, resourceLabTestDetailFragment, "QuizzesQuestionFragment").commit();
                    } else if (mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition).equals("3D Models")) {
                        mFavResourceAdapterStore.setString("HomeFav", "3DModelFavorite");
                        Resource3DModelDetail resource3DModelDetail = new Resource3DModelDetail();
                        Bundle bundle = new Bundle();
                        bundle.putString("3DModelResponse", tempURL);
                        bundle.putString("3DModel_name", mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));
                        bundle.putString("next", "Res3DModel");
                        mFavResourceAdapterFragment.setBundle(bundle);
                        resource3DModelDetail.setArguments(bundle);
                        try {
                            mFavResourceAdapterContext.getFragmentManager().beginTransaction().add(R.id.container_fragment, resource3DModelDetail).addToBackStack("favoriteResourceFragment").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Fallback for any other category: the URL opens in CommonWebView with the
                        // share icon off and the favorite's name as "parent".
                        Bundle bundle = new Bundle();
                        bundle.putString("commonUrl", mFavResourceAdapterURLList.get(mFavResourceAdapterPosition));
                        bundle.putBoolean("isshareIconEnable", false);
                        bundle.putString("parent", mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));
                        bundle.putString("next", "CommonWebview");
                        mFavResourceAdapterFragment.setBundle(bundle);
                        CommonWebView commonWebViewFragment = new CommonWebView();
                        commonWebViewFragment.setArguments(bundle);
                        FragmentTransaction transaction = mFavResourceAdapterContext.getFragmentManager().beginTransaction();
                        transaction.addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, commonWebViewFragment).commit();
                    }

                }

            });


            // The icon toggles the entry in or out of the stored shortcut lists.
            holder.mFavResourceAdapterfavoriteicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mFavResourceAdapterPosition = holder.getAdapterPosition();
                    // Fresh copies are loaded so that shortcut changes saved by other screens
                    // after binding are not overwritten when the lists are written back.
                    mFavResourceAdapterShortcut_TopicList = mFavResourceAdapterStore.getListString(mFavResourceAdapterTopicName_shortcuts);
                    mFavResourceAdapterShortcut_UrlList = mFavResourceAdapterStore.getListString(mFavResourceAdapterTopicUrl_shortcuts);
                    mFavResourceAdapterShortcut_SectionList = mFavResourceAdapterStore.getListString(mFavResourceAdapterSectionName_shortcuts);
                    mFavResourceAdapterShortcut_ChapterList = mFavResourceAdapterStore.getListString(mFavResourceAdapterChapterName_shortcuts);
                    int pinnedCount = mFavResourceAdapterStore.getInt(mFavResourceAdapterPinnedCount);

                    // A new shortcut is appended to the end of all four lists, after any pinned
                    // entries; its section is the literal "Resources" and its chapter is the
                    // favorite's category.
                    if (!mFavResourceAdapterShortcut_TopicList.contains(mFavResourceAdapterItemList.get(mFavResourceAdapterPosition))) {
                        holder.mFavResourceAdapterfavoriteicon.setImageResource(R.drawable.shortcut_active);
                        mFavResourceAdapterShortcut_TopicList.add(mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));
                        mFavResourceAdapterShortcut_UrlList.add(mFavResourceAdapterURLList.get(mFavResourceAdapterPosition));
                        mFavResourceAdapterShortcut_SectionList.add("Resources");
                        mFavResourceAdapterShortcut_ChapterList.add(mFavResourceAdapterCategoryList.get(mFavResourceAdapterPosition));
                    } else {
                        holder.mFavResourceAdapterfavoriteicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            // The else branch only runs when the name is in the list, so indexOf
                            // finds it.
                            int index = mFavResourceAdapterShortcut_TopicList.indexOf(mFavResourceAdapterItemList.get(mFavResourceAdapterPosition));
                            // Removing a pinned shortcut lowers the count so it still matches the
                            // pinned entries: with 2 pinned, removing index 1 stores 1, while
                            // removing index 3 leaves 2.
                            if (index < pinnedCount) {
                                mFavResourceAdapterStore.setInt(mFavResourceAdapterPinnedCount, --pinnedCount);
                            }
                            mFavResourceAdapterShortcut_TopicList.remove(index);
                            mFavResourceAdapterShortcut_UrlList.remove(index);
                            mFavResourceAdapterShortcut_SectionList.remove(index);
                            mFavResourceAdapterShortcut_ChapterList.remove(index);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    // All four lists are written back after either branch so that storage keeps
                    // them parallel.
                    mFavResourceAdapterStore.putListString(mFavResourceAdapterTopicUrl_shortcuts, mFavResourceAdapterShortcut_UrlList);
                    mFavResourceAdapterStore.putListString(mFavResourceAdapterTopicName_shortcuts, mFavResourceAdapterShortcut_TopicList);
                    mFavResourceAdapterStore.putListString(mFavResourceAdapterSectionName_shortcuts, mFavResourceAdapterShortcut_SectionList);
                    mFavResourceAdapterStore.putListString(mFavResourceAdapterChapterName_shortcuts, mFavResourceAdapterShortcut_ChapterList);

                }
            });
        }

    }


    @Override
    public int getItemCount() {

        // The row count follows the name list, so the URL and category lists must be at least as
        // long.
        return (mFavResourceAdapterItemList.size());
    }


    /**
     * Nothing is deleted when the swipe happens: the dialog cannot be cancelled by tapping outside
     * it, so the user must press No or Yes.
     */
    @Override
    public void onItemDismiss(final int position) {

        new AlertDialog.Builder(mFavResourceAdapterContext)
                .setCancelable(false)
                .setMessage(mFavResourceAdapterContext.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding every row brings the swiped row back into view, since the data
                        // is unchanged.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reload the shortcut lists, as the shortcut toggle does, so that changes
                        // saved elsewhere since binding are not overwritten.
                        mFavResourceAdapterShortcut_TopicList = mFavResourceAdapterStore.getListString(mFavResourceAdapterTopicName_shortcuts);
                        mFavResourceAdapterShortcut_UrlList = mFavResourceAdapterStore.getListString(mFavResourceAdapterTopicUrl_shortcuts);
                        mFavResourceAdapterShortcut_SectionList = mFavResourceAdapterStore.getListString(mFavResourceAdapterSectionName_shortcuts);
                        mFavResourceAdapterShortcut_ChapterList = mFavResourceAdapterStore.getListString(mFavResourceAdapterChapterName_shortcuts);
                        // The guard skips the shortcut cleanup when the position is out of range
                        // or no shortcuts are stored.
                        if (position < mFavResourceAdapterItemList.size() && !mFavResourceAdapterShortcut_TopicList.isEmpty()) {
                            int index = mFavResourceAdapterShortcut_TopicList.indexOf(mFavResourceAdapterItemList.get(position));
                            int pinnedCount = mFavResourceAdapterStore.getInt(mFavResourceAdapterPinnedCount);
                            // indexOf gives -1 when the deleted favorite is not a shortcut, and
                            // then the shortcut lists are left alone.
                            if (index != -1) {
                                // The pinned count drops by one when the removed shortcut was
                                // among the pinned entries, as in the toggle.
                                if (index < pinnedCount) {
                                    mFavResourceAdapterStore.setInt(mFavResourceAdapterPinnedCount, --pinnedCount);
                                }
                                mFavResourceAdapterShortcut_TopicList.remove(index);
                                mFavResourceAdapterShortcut_UrlList.remove(index);
                                mFavResourceAdapterShortcut_SectionList.remove(index);
                                mFavResourceAdapterShortcut_ChapterList.remove(index);
                                mFavResourceAdapterStore.putListString(mFavResourceAdapterTopicUrl_shortcuts, mFavResourceAdapterShortcut_UrlList);
                                mFavResourceAdapterStore.putListString(mFavResourceAdapterTopicName_shortcuts, mFavResourceAdapterShortcut_TopicList);
                                mFavResourceAdapterStore.putListString(mFavResourceAdapterSectionName_shortcuts, mFavResourceAdapterShortcut_SectionList);
                                mFavResourceAdapterStore.putListString(mFavResourceAdapterChapterName_shortcuts, mFavResourceAdapterShortcut_ChapterList);
                            }
                        }

                        if (!mFavResourceAdapterItemList.isEmpty() && position < mFavResourceAdapterItemList.size()) {
                            // Two single stored favorites, "Favorite1" and "Favorite2", are
                            // cleared when their name matches the deleted entry.
                            Favorite1Items favoriteItem = (Favorite1Items) mFavResourceAdapterStore.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favoriteItem2 = (Favorite1Items) mFavResourceAdapterStore.getObject("Favorite2", Favorite1Items.class);


                            if (favoriteItem.getName() != null && favoriteItem.getName().equals(mFavResourceAdapterItemList.get(position))) {
                                mFavResourceAdapterStore.putObject("Favorite1", null);
                            }
                            if (favoriteItem2.getName() != null && favoriteItem2.getName().equals(mFavResourceAdapterItemList.get(position))) {
                                mFavResourceAdapterStore.putObject("Favorite2", null);
                            }
                        }

                        // The same position is removed from all three parallel lists before they
                        // are saved under the "_fav" keys, so the lists stay aligned.
                        if (!mFavResourceAdapterItemList.isEmpty() && position < mFavResourceAdapterItemList.size()) {

                            mFavResourceAdapterURLList.remove(position);
                            mFavResourceAdapterItemList.remove(position);
                            mFavResourceAdapterCategoryList.remove(position);
                            mFavResourceAdapterStore.putListString("resourceTopicUrl_fav", mFavResourceAdapterURLList);
                            mFavResourceAdapterStore.putListString("resourceTopicName_fav", mFavResourceAdapterItemList);
                            mFavResourceAdapterStore.putListString("resourceCategoryName_fav", mFavResourceAdapterCategoryList);
                        }


                        // A full refresh rebinds every row, since all rows after the deleted one
                        // have moved up by one.
                        notifyDataSetChanged();
                        dialog.dismiss();
                        // The home screen's count is updated to the new list size.
                        HomeActivity.setCount(mFavResourceAdapterItemList.size());


                        int visitedPosition = mFavResourceAdapterStore.getInt("visited");
                        // Only an exact match clears the state. Rows after a deleted one shift
                        // up, and the saved "visited" value with them.
                        if (position == visitedPosition) {

                            mFavResourceAdapterFragment.setBundle(null);
                            mFavResourceAdapterFragment.ivBmNext.setVisibility(View.GONE);
                        } else if (position < visitedPosition) {
                            mFavResourceAdapterStore.setInt("visited", visitedPosition - 1);
                        }

                    }
                })
                .show();
    }

    /**
     * Drags are reported as not handled and the lists are never reordered.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }


    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {


        private TextView mFavResourceAdapterTopicName;
        private TextView mFavResourceAdapterCategoryname;
        private ImageView mFavResourceAdapterfavoriteicon;
        private ImageView mFavResourceAdapterpin;
        /**
         * The row container whose tap opens the entry; it has package access, unlike the other
         * views.
         */
        LinearLayout mFavResourceAdapterTopic;


        ItemViewHolder(View view) {

            super(view);

            mFavResourceAdapterTopicName = view.findViewById(R.id.mFavoriteTopicName);
            mFavResourceAdapterCategoryname = view.findViewById(R.id.mFavouriteCategoryName);
            mFavResourceAdapterfavoriteicon = view.findViewById(R.id.mFavorite_icon);//favorite icon
            mFavResourceAdapterpin = view.findViewById(R.id.mpin);                  //pin icon
            mFavResourceAdapterTopic = view.findViewById(R.id.mLlTopic);


        }


        /**
         * The selected row gets a white background while it is being dragged or swiped.
         */
        @Override
        public void onItemSelected() {

            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Nothing is undone here, so the white background set in onItemSelected remains after the
         * gesture ends.
         */
        @Override
        public void onItemClear() {

        }

    }


}
