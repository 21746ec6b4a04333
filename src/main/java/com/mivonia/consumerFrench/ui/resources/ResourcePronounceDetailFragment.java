/*
 * Shows one pronunciation audio entry: its title goes in the activity toolbar, its HTML
 * description is shown below, and a button plays the audio file in an outside player. It also lets
 * the user favorite or unfavorite the entry, stored as three parallel lists in StorageUtil, and
 * unfavoriting also clears matching Favorite1–3 slots and shortcut entries. onAttach captures the
 * toolbar title before onCreateView replaces it with the audio name, and that captured title feeds
 * the saved favorite category. onDetach later picks a toolbar title from stored navigation flags
 * such as "Home" and "AboutClicked".
 */
package com.mivonia.consumerFrench.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.analytics.AnalyticsUtils;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class ResourcePronounceDetailFragment extends Fragment {

    /**
     * Toolbar TextView owned by the host activity, not by this fragment's layout, so the title it
     * shows outlives this fragment.
     */
    private TextView proDetTextView;
    /**
     * Toolbar text captured in onAttach, before this fragment sets its own title; used as the
     * category prefix and as a fallback title in onDetach.
     */
    private String proDetParentTitle = "";
    private StorageUtil proDetStore;
    /**
     * Each group is indexed in parallel: the same index in the category, topic and url favorite
     * lists (and in the four shortcut lists) describes one entry, so every add or remove must
     * touch all lists of its group at that index.
     */
    private List<String> favResource_CategoryList, favResource_TopicList, favResource_UrlList,shortcut_TopicList,shortcut_SectionList,shortcut_ChapterList,shortcut_UrlList;
    private ImageView ivBmFavorite, ivBmNext;
    /**
     * nextFragment stays empty until the About button is tapped; the Next button only acts once it
     * equals "AboutHomeFragment".
     */
    private String path = "",audioName = "",nextFragment = "",categoryUnfavorite = "";
    /**
     * True while the in-memory favorite lists hold an entry for this audio that has not been saved
     * yet, so the next favorite tap saves rather than removes.
     */
    private boolean added = false;
    /**
     * Favorite slots are reloaded from storage on every favorite tap so a slot that names this
     * audio can be cleared when it is unfavorited.
     */
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // All argument keys read below (audioPath, description, audioName) are expected in the
        // fragment arguments; getArguments() is dereferenced directly.
        View view = inflater.inflate(R.layout.resource_audio_detail, container, false);
        FloatingActionButton ivRidAudio = view.findViewById(R.id.ivRidAudio);
        LinearLayout audioDescLinearLayout = view.findViewById(R.id.llDescription);
        TextView audioDescTextView = view.findViewById(R.id.tvAudioDescription);

        try {
            // Looked up on the activity because the toolbar belongs to it; a failure here is only
            // logged, and later uses of proDetTextView or proDetStore would then fail.
            proDetTextView = getActivity().findViewById(R.id.toolbartext);
            proDetStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        ivBmFavorite = (ImageView) view.findViewById(R.id.mIvBmbFavorite);
        path = getArguments().getString("audioPath");
        String audioDesc = getArguments().getString("description");
        audioName = getArguments().getString("audioName");
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        ImageView ivLcAbout = view.findViewById(R.id.mIvLcAbout);
        // Reports a view of this pronunciation under the "Pronunciations" category, using a title
        // derived from the audio name.
        AnalyticsUtils.getInstance().postEvents(getActivity(), "Pronunciations", AnalyticsUtils.getInstance().getTitle(audioName), "Pronunciations", "");

        ivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The bundle carries nextFragment's value from before this tap (empty on the first
                // tap); only afterwards is it set, which enables the Next button.
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutTheManualsHomeFragment = new AboutHomeFragment();
                aboutTheManualsHomeFragment.setArguments(bundle);
                // add rather than replace keeps this fragment under the About screen, so back
                // navigation returns here.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment,
                                aboutTheManualsHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Replaces the parent title captured in onAttach with the audio name; onResume repeats
        // this when the fragment comes back into view.
        proDetTextView.setText(audioName);

        //Receiving View for items which are checked as Bookmark (Like) in Audio section
        favResource_CategoryList = proDetStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = proDetStore.getListString("resourceTopicName_fav");
        favResource_UrlList = proDetStore.getListString("resourceTopicUrl_fav");

        // If this audio is not yet a favorite, an entry is appended only in memory and marked
        // added; it becomes a real favorite when the favorite button saves the lists. Example:
        // parent title "Pronunciations" and description "Vowels" give the category
        // "Pronunciations/Vowels".
        if (!favResource_TopicList.contains(audioName)) {
            favResource_TopicList.add(audioName);
            added = true;
            favResource_UrlList.add(path);
            favResource_CategoryList.add(proDetParentTitle + "/" + audioDesc);
        }
        else {
            // Already a favorite, so the icon starts active and a tap will remove it.
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        // Shortcut lists are loaded once here and edited in place when an unfavorited audio also
        // appears as a shortcut.
        shortcut_TopicList = proDetStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = proDetStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = proDetStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = proDetStore.getListString("medicalChapterName_shortcuts");

        ivBmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                favorite1 = (Favorite1Items) proDetStore.getObject("Favorite1", Favorite1Items.class);
                favorite2 = (Favorite1Items) proDetStore.getObject("Favorite2", Favorite1Items.class);
                favorite3 = (Favorite1Items) proDetStore.getObject("Favorite3", Favorite1Items.class);

                // Saving first makes a pending entry permanent; when the entry was already stored
                // this just writes the same lists back before the removal branch below.
                proDetStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                proDetStore.putListString("resourceTopicName_fav", favResource_TopicList);
                proDetStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);

                // First tap after an unsaved entry: the save above is the whole action, and
                // clearing added makes the next tap remove it.
                if (added) { //Adding Bookmarked items
                    ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                    added = false;
                }
                else { //Unbookmarking of items if already added
                    if (favResource_TopicList.contains(audioName)) {
                        int favoriteClickPosition = favResource_TopicList.indexOf(audioName);
                        // The category is kept so the entry can be re-added in memory with the
                        // same category after removal.
                        categoryUnfavorite = favResource_CategoryList.get(favoriteClickPosition);


                        if (favoriteClickPosition != -1) { //Checking if title is present in favorites
                            // Resetting Favorite 1 Shared Preference
                            if (favorite1.getName() != null && favorite1.getName().equals(favResource_TopicList.get(favoriteClickPosition))) {
                                proDetStore.putObject("Favorite1", null);
                            }

                            // Resetting Favorite 2 Shared Preference
                            if (favorite2.getName() != null && favorite2.getName().equals(favResource_TopicList.get(favoriteClickPosition))) {
                                proDetStore.putObject("Favorite2", null);
                            }

                            // Resetting Favorite 3 Shared Preference
                            if (favorite3.getName() != null && favorite3.getName().equals(favResource_TopicList.get(favoriteClickPosition))) {
                                proDetStore.putObject("Favorite3",null);
                            }

                            // Removal at one index keeps the three favorite lists aligned, and the
                            // lists are saved at once so storage matches memory.
                            favResource_CategoryList.remove(favoriteClickPosition);
                            favResource_TopicList.remove(favoriteClickPosition);
                            favResource_UrlList.remove(favoriteClickPosition);
                            proDetStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                            proDetStore.putListString("resourceTopicName_fav", favResource_TopicList);
                            proDetStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

                            if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                                // Shortcuts are matched by audio name, the same way favorites are.
                                int shortCutClickPosition = shortcut_TopicList.indexOf(audioName);

                                if (shortCutClickPosition != -1) //Checking if title is present in shortcut section
                                {
                                    // Pinned shortcuts fill the first pinnedCount positions, so
                                    // removing one of them lowers the count. Example: pinnedCount
                                    // 3 and position 1 gives 2; position 4 leaves it at 3.
                                    int pinClickCount = proDetStore.getInt("pinnedCount");
                                    if (shortCutClickPosition < pinClickCount)
                                        proDetStore.setInt("pinnedCount", pinClickCount - 1); //Decreasing pinned count if shortcut is unbookmarked
                                    shortcut_TopicList.remove(shortCutClickPosition);
                                    shortcut_UrlList.remove(shortCutClickPosition);
                                    shortcut_SectionList.remove(shortCutClickPosition);
                                    shortcut_ChapterList.remove(shortCutClickPosition);

                                    //Saving modified lists to sharedpreference
                                    proDetStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                    proDetStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                    proDetStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                    proDetStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);

                                }
                            }
                        }

                        // After removal the entry is appended again in memory only and added is
                        // set, so a further tap saves it back as a favorite, using the saved
                        // category rather than rebuilding it.
                        ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                        added = true;
                        favResource_TopicList.add(audioName);
                        favResource_UrlList.add(path);
                        favResource_CategoryList.add(categoryUnfavorite);
                    }
                }
            }


        });

        // A null description leaves the section as the layout defines it; an empty one hides it;
        // any other text is rendered as HTML.
        if (audioDesc != null)
        {
            if (audioDesc.isEmpty() || audioDesc.equals("")) {
                audioDescLinearLayout.setVisibility(View.GONE);
            }
            else
            {
                audioDescLinearLayout.setVisibility(View.VISIBLE);
                audioDescTextView.setText(Html.fromHtml(audioDesc));
            }
        }

        ivRidAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                File audioFile = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri audioUri = FileProvider.getUriForFile(
                            getContext(),
                            "com.mivonia.consumerFrench.provider", audioFile);
                    intent.setDataAndType(audioUri, "audio/*");
                } else {
                    intent.setDataAndType(Uri.fromFile(audioFile), "audio/*");
                }
                startActivity(intent);
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Previous simply pops back the way the system back key would; any failure is
                    // logged and ignored.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next only reopens the About screen after it was opened once from this fragment;
                // otherwise the tap does nothing.
                if (nextFragment.equals("AboutHomeFragment"))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutTheManualsHomeFragment = new AboutHomeFragment();
                    aboutTheManualsHomeFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment,
                                    aboutTheManualsHomeFragment, "AboutHomeFragment").addToBackStack("resourceImageDetail").commit();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restores the audio name as the title, for example after returning from the About
            // screen, which may have changed the shared toolbar.
            proDetTextView.setText(audioName);

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateView, so the toolbar still shows the previous screen's
        // title, which is saved as proDetParentTitle.
        if (activity != null) {
            try {
                proDetTextView = getActivity().findViewById(R.id.toolbartext);
                proDetParentTitle = proDetTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // If the About flag is set, it is cleared and the Next button and audio title are
            // restored instead of the parent screen's title.
            if (proDetStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                proDetStore.setBoolean("AboutClicked", false);
                if (audioName != null)
                    proDetTextView.setText(audioName);
                else
                    proDetTextView.setText(proDetParentTitle);
            }

            else if (!proDetParentTitle.equalsIgnoreCase("") && !proDetParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (proDetStore.getString("Home").equalsIgnoreCase("Videos"))
                    proDetTextView.setText(R.string.videos);
                else if (proDetStore.getString("Home").equalsIgnoreCase("Resources"))
                    proDetTextView.setText(R.string.resources);
                else if (proDetStore.getString("Home").equalsIgnoreCase("News"))
                    proDetTextView.setText(R.string.news_commentary);
                else if (proDetStore.getString("Home").equalsIgnoreCase("Favorites"))
                    proDetTextView.setText(R.string.favourites);
                else if (proDetStore.getString("Home").equalsIgnoreCase("Calculator"))
                    proDetTextView.setText(R.string.calculators);
                else if (proDetStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    proDetTextView.setText(R.string.medical_topics);
                else if (proDetStore.getString("Home").equalsIgnoreCase("About"))
                    proDetTextView.setText(R.string.about_the_merck_manuals);
                else if (proDetStore.getString("Home").equalsIgnoreCase("FAQ"))
                    proDetTextView.setText(R.string.faq);
                else if (proDetStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    proDetTextView.setText(R.string.sync_now);
                else if (proDetStore.getString("Home").equalsIgnoreCase("Symptoms"))
                    proDetTextView.setText(R.string.symptoms);
                else if (proDetStore.getString("Home").equalsIgnoreCase("Emergency"))
                    proDetTextView.setText(R.string.emergencies);
                else if(proDetStore.getString("ResourceClicked").equalsIgnoreCase("ResAudio"))
                {
                    proDetTextView.setText(getString(R.string.pronunciations));
                    proDetStore.setString("ResourceClicked","Resource");
                }
                else
                    proDetTextView.setText(proDetParentTitle);
            } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("AudioClicked")) {
                proDetTextView.setText(getString(R.string.pronunciations));
            } else if (proDetStore.getString("Home").equalsIgnoreCase("Videos")) {
                proDetTextView.setText(R.string.videos);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("Resources")) {
                proDetTextView.setText(R.string.resources);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("News")) {
                proDetTextView.setText(R.string.news_commentary);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
                proDetTextView.setText(R.string.favourites);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
                proDetTextView.setText(R.string.calculators);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                proDetTextView.setText(R.string.medical_topics);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("About")) {
                proDetTextView.setText(R.string.about_the_merck_manuals);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
                proDetTextView.setText(R.string.faq);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                proDetTextView.setText(R.string.sync_now);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                proDetTextView.setText(R.string.symptoms);
            } else if (proDetStore.getString("Home").equalsIgnoreCase("Emergency")) {
                proDetTextView.setText(R.string.emergencies);
            } else if (proDetStore.getString("HomeFav").equalsIgnoreCase("AudioFavorite")) {
                proDetTextView.setText(R.string.resources_fav);
            } else if (proDetStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                proDetTextView.setText(R.string.favourites);
            } else {
                proDetTextView.setText(getString(R.string.pronunciations));
            }

        } catch (Exception e) {
            // Any failure while restoring the title, such as a missing toolbar or store, is
            // printed and otherwise ignored, so detaching always completes.
            e.printStackTrace();
        }
    }
}
