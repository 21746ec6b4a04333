/*
 * Shows one section's chapters as an expandable list. The chapters are read from a JSON file named
 * by the section argument under the app's files directory and parsed with Gson. Chapter titles are
 * groups and their topics are children; picking a topic, or a chapter with no topics, adds a
 * TopicsFragment on top and keeps its arguments so the Next button can reopen it. The chapter list
 * and the chosen parent and child positions also go into TopicsFragment's static setters, and
 * Previous hands the last topic bundle to SectionFragment before going back. onAttach saves the
 * toolbar text before onCreateView overwrites it, and onDetach restores a title from values held
 * in StorageUtil.
 */
package com.mivonia.consumerFrench.ui.medicaltopics;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.ChapterResponse;
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.adapter.ExpandableChapterListAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChaptersFragment extends Fragment {

    private ExpandableListView expListView;
    private List<Chapters> listDataHeader;
    private ExpandableListAdapter mChaptersListAdapter;

    private ImageView ivBmNext;
    private TextView chapTextView;
    /**
     * Toolbar text as it was when this fragment attached; onDetach shows it again or tests it.
     */
    private String parentTitle = "";
    private String section;
    private String sectionName;
    private String chapterName = null;
    private StorageUtil chapStore;
    /**
     * Index of the group the expand listener last saw opened, or -1 while no group has been
     * expanded.
     */
    private int lastExpandedPosition = -1;
    /**
     * Arguments of the last topic opened from this screen; the Next button reopens a topic with
     * them, and the Previous button passes them to SectionFragment.
     */
    private Bundle nextFragmentBundle = null;
    /**
     * Holds "AboutHomeFragment" after the about icon is tapped and is reset to empty when a topic
     * is opened; the Next button checks it before nextFragmentBundle.
     */
    private String nextFragment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.expandable_listview, container, false);
        try {
            chapStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        initViews(view);

        ImageView ivLcAbout = view.findViewById(R.id.mIvLcAbout);
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = view.findViewById(R.id.mIvBmbPrevious);
        // The about screen receives the previous nextFragment value, read before the field is
        // switched to the about screen. After that, Next reopens About and no longer offers the
        // remembered topic.
        ivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutHomeFragment about = new AboutHomeFragment();
                Bundle args = new Bundle();
                args.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                nextFragmentBundle = null;
                about.setArguments(args);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, about, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        try {
            // Missing arguments are caught and logged, which leaves section, sectionName and
            // chapterName null.
            section = getArguments().getString("chapterListResponse");
            sectionName = getArguments().getString("sectionName");
            chapterName = getArguments().getString("chapterName");
            chapTextView.setText(sectionName);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Stores a share title made of the section name and a fixed suffix under the key
        // SHARETITLE.
        chapStore.setString("SHARETITLE", sectionName + "- MSD Manuals Consumer Version");
        // Load the section's chapter list from its JSON file.
        try {

            // The file read is <files dir>/<VERSION2>/Json/<section>.json. Popping the back stack
            // when the version directory is missing does not end this method: the read below still
            // runs, and any exception it raises is logged.
            File fileDirectory = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);

            if (!fileDirectory.exists()) {
                getFragmentManager().popBackStack();
            }

            fileDirectory = new File(fileDirectory.getAbsolutePath(), "Json");
            File fileRead = new File(fileDirectory.getAbsolutePath(), section + ".json");
            String filePath = fileRead.getAbsolutePath();
            String strJson = HomeActivity.readFile(filePath);
            Gson gson = new Gson();
            ChapterResponse chapterResponse = gson.fromJson(strJson, ChapterResponse.class);
            // A null parse result leaves listDataHeader null and sets no adapter, so the list
            // stays empty.
            if (chapterResponse != null) {
                listDataHeader = chapterResponse.getChapters();
                HashMap<Integer, List<ChapterTopics>> listHash = new HashMap<>();

                // Group index maps to that chapter's topics in file order, so key 0 is the first
                // chapter. A chapter whose topics are null gets an empty list, which the group
                // click handler treats as a chapter to open directly.
                int count = 0;
                for (Chapters chapter : listDataHeader) {
                    List<ChapterTopics> topics = chapter.getTopics();
                    if (topics == null) {
                        topics = new ArrayList<>();
                    }
                    listHash.put(count++, topics);
                }

                if (listDataHeader != null) {
                    // Seeds TopicsFragment's shared position state: the whole chapter list, the
                    // first chapter as parent, and -1 for no child chosen yet.
                    TopicsFragment.setmChapters(listDataHeader);
                    TopicsFragment.setmChapterParentPosition(0);
                    TopicsFragment.setmChapterChildPosition(-1);
                }

                // Creating adapter object.
                mChaptersListAdapter = new ExpandableChapterListAdapter(
                        getActivity(),
                        listDataHeader,
                        listHash);
                // Setting adapter object to expandable list view.
                expListView.setAdapter(mChaptersListAdapter);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Finds the first chapter whose title equals chapterName and expands it. Because the
        // expand listener is set later, lastExpandedPosition is assigned here by hand so the next
        // expansion collapses this group. Without a chapter list (file missing or unreadable)
        // nothing is expanded.
        if (chapterName != null && listDataHeader != null) {
            // Example: titles [A, B, C] and chapterName B stop the loop with count 1, so group 1
            // is expanded.
            int count = 0;
            for (Chapters chapter : listDataHeader) {
                if (chapter.getTitle().equals(chapterName))
                    break;
                count++;
            }
            lastExpandedPosition = count;
            expListView.expandGroup(count);

        }

        // ListView on group click listener.
        expListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
        // A group click records the group as TopicsFragment's parent position and clears the
        // child. A topic opens only for a chapter with no topics whose header view carries a
        // Chapters tag, and the chapter id is passed as topicId. Returning false leaves the list's
        // own expand or collapse in place.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                try {
                    int childCount = mChaptersListAdapter.getChildrenCount(groupPosition);
                    TopicsFragment.setmChapterParentPosition(groupPosition);
                    TopicsFragment.setmChapterChildPosition(-1);
                    if (childCount == 0) {
                        Chapters chapter = null;
                        if (v.getTag() != null)
                            chapter = (Chapters) v.getTag();

                        if (chapter != null) {
                            String topicId = chapter.getChapterId();
                            TopicsFragment topicsFragment = new TopicsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("topicName", chapter.getTitle());
                            bundle.putString("topicId", topicId);

                            nextFragmentBundle = bundle;
                            nextFragment = "";
                            topicsFragment.setArguments(bundle);
                            getActivity().getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, topicsFragment, "ChapterFragment")
                                    .addToBackStack("chapterFragment")
                                    .commit();
                            ivBmNext.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                return false;
            }
        });

        // The fragment instance keeps its fields when its view is rebuilt, as on return from the
        // back stack, so a topic opened earlier keeps the Next button visible.
        if (nextFragmentBundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        // Keeps one group open at a time: expanding group 2 while group 0 is open collapses group
        // 0 and records 2. Expanding the recorded group again collapses nothing.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // Listview on group collapse listener.
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }

        });

        // ListView on child click listener.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Before the topic opens, the store gets the HomeFav and Home flags and the section
            // name under HeaderName, and TopicsFragment gets the child position. Returning false
            // lets the list handle the click as well.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                try {
                    ChapterTopics chapterTopics = null;
                    if (v.getTag() != null)
                        chapterTopics = (ChapterTopics) v.getTag();

                    if (chapterTopics != null) {
                        chapStore.setString("HomeFav", "HomeFav");
                        chapStore.setString("Home", "HomePage");
                        String topicId = chapterTopics.getTopicId();
                        TopicsFragment.setmChapterChildPosition(childPosition);
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        chapStore.setString("HeaderName", sectionName);
                        bundle.putString("topicName", chapterTopics.getTitle());
                        bundle.putString("topicId", topicId);
                        nextFragmentBundle = bundle;
                        topicsFragment.setArguments(bundle);
                        nextFragment = "";
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("chapterFragment")
                                .commit();
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                return false;
            }
        });

        // Next picks a destination in this order: About when nextFragment names it, then the last
        // topic opened here, then the bundle SectionFragment holds. If none of these is set, the
        // tap does nothing.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("nextFragment", nextFragment);
                        AboutHomeFragment about = new AboutHomeFragment();
                        about.setArguments(bundle);

                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, about, "AboutHomeFragment")
                                .addToBackStack("chapterFragment")
                                .commit();
                    } else if (nextFragmentBundle != null) {
                        TopicsFragment topicsFragment = new TopicsFragment();
                        topicsFragment.setArguments(nextFragmentBundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                .addToBackStack("chapterFragment")
                                .commit();
                    } else {
                        if (SectionFragment.getNextTopicBundle() != null) {
                            TopicsFragment topicsFragment = new TopicsFragment();
                            topicsFragment.setArguments(SectionFragment.getNextTopicBundle());
                            try {
                                getActivity().getFragmentManager().beginTransaction()
                                        .add(R.id.container_fragment, topicsFragment, "TopicFragment")
                                        .addToBackStack("chapterFragment")
                                        .commit();
                            } catch (Exception e) {
                                Log.w("EXCEPTION", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });

        // Acts only when the back stack has entries. The current topic bundle goes to
        // SectionFragment first, so a Next button that reads SectionFragment's bundle, such as
        // this screen's fallback, can reopen that topic; then the activity's back handling pops
        // this fragment.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    if (nextFragmentBundle != null) {
                        SectionFragment.setNextTopicBundle(nextFragmentBundle);
                    }
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }

                }
            }
        });

        return view;
    }

    /**
     * Runs before onCreateView, so parentTitle holds the toolbar text left by the previous screen
     * before this fragment replaces it with the section name.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                chapTextView = getActivity().findViewById(R.id.toolbartext);
                parentTitle = chapTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * Must run before onCreateView sets the adapter and attaches the listeners, since both use
     * expListView.
     */
    private void initViews(View view) {
        expListView = view.findViewById(R.id.expand_list);
    }

    /**
     * Restores the toolbar title when the fragment leaves. After an about visit, the AboutClicked
     * flag is cleared and the section name is shown, or the saved parent title if the section name
     * is null. Otherwise the stored Home value picks a title resource, compared ignoring case. The
     * two branches differ only in the fallback for an unknown value: parentTitle when it is
     * non-empty and not the about title, and the medical topics title otherwise.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (chapStore.getBoolean("AboutClicked")) {
                chapStore.setBoolean("AboutClicked", false);
                if (sectionName != null) {
                    chapTextView.setText(sectionName);
                } else
                    chapTextView.setText(parentTitle);
            } else if (!parentTitle.equalsIgnoreCase("")
                    && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                if (chapStore.getString("Home").equalsIgnoreCase("Videos")) {
                    chapTextView.setText(R.string.videos);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Resources")) {
                    chapTextView.setText(R.string.resources);
                } else if (chapStore.getString("Home").equalsIgnoreCase("News")) {
                    chapTextView.setText(R.string.news_commentary);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    chapTextView.setText(R.string.favourites);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    chapTextView.setText(R.string.calculators);
                } else if (chapStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    chapTextView.setText(R.string.medical_topics);
                } else if (chapStore.getString("Home").equalsIgnoreCase("About")) {
                    chapTextView.setText(R.string.about_the_merck_manuals);
                } else if (chapStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    chapTextView.setText(R.string.faq);
                } else if (chapStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    chapTextView.setText(R.string.sync_now);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    chapTextView.setText(R.string.symptoms);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    chapTextView.setText(R.string.emergencies);
                } else {
                    chapTextView.setText(parentTitle);
                }
            } else {

                if (chapStore.getString("Home").equalsIgnoreCase("Videos")) {
                    chapTextView.setText(R.string.videos);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Resources")) {
                    chapTextView.setText(R.string.resources);
                } else if (chapStore.getString("Home").equalsIgnoreCase("News")) {
                    chapTextView.setText(R.string.news_commentary);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    chapTextView.setText(R.string.favourites);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    chapTextView.setText(R.string.calculators);
                } else if (chapStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    chapTextView.setText(R.string.medical_topics);
                } else if (chapStore.getString("Home").equalsIgnoreCase("About")) {
                    chapTextView.setText(R.string.about_the_merck_manuals);
                } else if (chapStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    chapTextView.setText(R.string.faq);
                } else if (chapStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    chapTextView.setText(R.string.sync_now);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    chapTextView.setText(R.string.symptoms);
                } else if (chapStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    chapTextView.setText(R.string.emergencies);
                } else {
                    chapTextView.setText(getString(R.string.medical_topics));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the section name again each time the fragment resumes, since fragments added above it
     * change the same toolbar view.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            chapTextView.setText(sectionName);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

}
