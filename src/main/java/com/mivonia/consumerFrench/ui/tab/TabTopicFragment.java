/*
 * Lists the sub-topics of one topic in an expandable list and, on a tap, reloads the active
 * content web view at that sub-topic's anchor. onCreateView maps the topic name through DbHelper
 * to a section and a chapter, then reads and parses that section's JSON with Gson. When the
 * section file is missing, it falls back to a lookup by topic id and keeps that record's title. It
 * records the matched chapter and topic indexes, which loadViews uses to build the group list and
 * the children map. Both click listeners read those collections and call loadTopicUrl, and setup
 * exceptions are logged and leave the list empty.
 */
package com.mivonia.consumerFrench.ui.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.db.DbData;
import com.mivonia.consumerFrench.db.DbHelper;
import com.mivonia.consumerFrench.model.ChapterResponse;
import com.mivonia.consumerFrench.model.ChapterSubTopics;
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.adapter.BmNavigationTopicsAdapter;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabTopicFragment extends Fragment {
    private List<Chapters> mChapters;
    private ExpandableListView lvBnTopics;
    private TextView tvBmTopic;
    File contentFolder, jsonFolder, sectionFile;
    private String chapterStringResponse;
    /**
     * Only the child index starts at -1, which loadViews reads as no topic found; the chapter
     * index defaults to 0.
     */
    private int mChapterParentPosition, mChapterChildPosition = -1;
    /**
     * Set only by the topic-id fallback, giving the title search a second name to match.
     */
    String fallbackTopicTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_content_topic, null);
        try {
            lvBnTopics = view.findViewById(R.id.lvBnTopics);
            tvBmTopic = view.findViewById(R.id.tvBmTopicHead);
            DbData data;
            String chapterId;
            String sectionId;
            // The first lookup uses only the topic name; a missing argument bundle throws and is
            // caught at the end, leaving the list empty.
            String topicName = getArguments().getString("topicName");
            DbHelper helper = new DbHelper(getActivity());
            data = helper.getSingleData(topicName);
            // Without a record for the name nothing is loaded, even if a topic id was passed.
            if (data != null) {
                sectionId = data.getSectionId();
                chapterId = data.getChapterId();

                contentFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                jsonFolder = new File(contentFolder.getAbsolutePath(), "Json");
                sectionFile = new File(jsonFolder.getAbsolutePath(), sectionId + ".json");
                try {
                    if (sectionFile.exists()) {
                        chapterStringResponse = HomeActivity.readFile(sectionFile.getAbsolutePath());
                    } else {

                        // When the section file is missing, the record found by topic id supplies
                        // a new section, chapter and fallback title, and the path is rebuilt; if
                        // that file is missing too, the response string stays null.
                        data = helper.getSingleDataWithTopicID(getArguments().getString("topicId"));
                        if (data != null) {
                            sectionId = data.getSectionId();
                            chapterId = data.getChapterId();
                            fallbackTopicTitle = data.getTopicName();

                            contentFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                            jsonFolder = new File(contentFolder.getAbsolutePath(), "Json");
                            sectionFile = new File(jsonFolder.getAbsolutePath(), sectionId + ".json");
                            if (sectionFile.exists()) {
                                chapterStringResponse = HomeActivity.readFile(sectionFile.getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.w("EXCEPTION", ex);
                }
                // When no file was read the string is null, so Gson returns null and no chapters
                // are kept.
                ChapterResponse response = new Gson().fromJson(chapterStringResponse, ChapterResponse.class);

                if (response != null) {
                    mChapters = response.getChapters();
                    int mainCounter = 0;
                    // The chapter with the resolved id sets the parent index, and only its topics
                    // are searched for the child index.
                    for (Chapters item : mChapters) {
                        if (item.getChapterId().equals(chapterId)) {
                            mChapterParentPosition = mainCounter;
                            int counterChild = 0;
                            for (ChapterTopics topic : item.getTopics()) {
                                // Either title counts as a match. If several match, the last one
                                // wins; if none match, the position stays -1 and no sub-topics
                                // are listed.
                                if (topic.getTitle().equals(topicName) || topic.getTitle().equals(fallbackTopicTitle)) {
                                    mChapterChildPosition = counterChild;
                                }
                                counterChild++;
                            }
                        }
                        mainCounter++;
                    }
                }

            }
            loadViews();
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
        return view;
    }

    private void loadViews() {
        if (mChapters != null && mChapters.size() != 0) {
            // These are captured by the click listeners below, which index into them after this
            // method returns.
            final List<ChapterSubTopics> subTopicList = new ArrayList<>();
            final HashMap<Integer, List<ChapterSubTopics>> subList = new HashMap<>();

            // The heading is cleared first so it stays blank when no topic matched.
            tvBmTopic.setText("");
            if (mChapterChildPosition != -1) {
                ChapterTopics topic = mChapters.get(mChapterParentPosition).getTopics().get(mChapterChildPosition);
                tvBmTopic.setText(String.format("%s%s", getString(R.string.subtopicsin) + " ", topic.getTitle()));
                // Every sub-topic becomes a group, but only those with children get a map entry
                // keyed by group index. For example, sub-topics a, b (two children) and c give
                // groups a, b, c and a map holding only key 1.
                for (int i = 0; i < topic.getSubTopics().size(); i++) {
                    ChapterSubTopics subTopic = topic.getSubTopics().get(i);
                    subTopicList.add(subTopic);
                    if (subTopic.getChildren() != null && (subTopic.getChildren().size() != 0)) {
                        subList.put(i, subTopic.getChildren());
                    }
                }

            }
            BmNavigationTopicsAdapter adapter = new BmNavigationTopicsAdapter(getActivity(), subTopicList, subList);
            lvBnTopics.setAdapter(adapter);
            lvBnTopics.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    ChapterSubTopics subTopic = subTopicList.get(groupPosition);
                    loadTopicUrl(subTopic.getUniqueID());
                    // Returning false leaves the list's default handling in place, so the group
                    // still expands or collapses after its anchor is loaded.
                    return false;
                }
            });

            lvBnTopics.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {

                    // groupPosition is the map key set above, and childPosition indexes that
                    // sub-topic's children.
                    ChapterSubTopics subTopic = subList.get(groupPosition).get(childPosition);
                    loadTopicUrl(subTopic.getUniqueID());
                    return false;
                }
            });
        }
    }

    /**
     * Strips any fragment from the active web view's URL and loads it again with the given id as
     * the new fragment. For example, page.html#old with id s3 becomes page.html#s3, and page.html
     * also becomes page.html#s3. The tab tag from HomeActivity picks which of the three screens is
     * updated; a null id does nothing, and any exception is only logged.
     */
    private void loadTopicUrl(String uniqueID) {
        try {
            if (uniqueID != null) {
                if (TopicsFragment.getTopicFragm() != null && HomeActivity.getmCurntTabFragm().equals("Topic")) {
                    String url = TopicsFragment.getTopicFragm().mTopicswebView.getUrl();
                    String regex = "\\#";
                    if (url.contains("#")) {
                        // The split pattern escapes the '#', and the part before the first '#' is
                        // kept.
                        String[] strs = url.split(regex);
                        url = strs[0];
                    }
                    TopicsFragment.getTopicFragm().mTopicswebView.loadUrl(url + "#" + uniqueID);
                }
                if (SymtomsSubTopicFragment.getSymTopicFragm() != null && HomeActivity.getmCurntTabFragm().equals("Symptom")) {
                    String url = SymtomsSubTopicFragment.getSymTopicFragm().mSymptomsSubwebView.getUrl();
                    String regex = "\\#";
                    if (url.contains("#")) {
                        String[] strs = url.split(regex);
                        url = strs[0];
                    }
                    SymtomsSubTopicFragment.getSymTopicFragm().mSymptomsSubwebView.loadUrl(url + "#" + uniqueID);
                }
                if (InjuryFragment.getInjuryFragm() != null && HomeActivity.getmCurntTabFragm().equals("Injury")) {
                    String url = InjuryFragment.getInjuryFragm().mInjuryWebView.getUrl();
                    String regex = "\\#";
                    if (url.contains("#")) {
                        String[] strs = url.split(regex);
                        url = strs[0];
                    }
                    InjuryFragment.getInjuryFragm().mInjuryWebView.loadUrl(url + "#" + uniqueID);
                }
            }
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

}
