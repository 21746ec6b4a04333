/*
 * Shows the topics of one chapter and forwards a tapped topic to whichever content screen is
 * active. onCreateView resolves the topic from its arguments through DbHelper to a section id and
 * a chapter id. It then reads that section's JSON file from the versioned content folder, parses
 * it with Gson, and records the index of the matching chapter and of the matching topic within it.
 * loadViews reads those three fields to fill the list and heading, and the click listener reads
 * them again to pick the tapped topic. Any exception during setup is logged and leaves the list
 * unfilled.
 */
package com.mivonia.consumerFrench.ui.tab;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.adapter.BmNavigationChapterAdapter;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;

import java.io.File;
import java.util.List;

public class TabChapterFragment extends Fragment {
    private List<Chapters> mChapters;
    private ListView lvBnChapters;
    private TextView  tvBmChapter;
    File contentFolder, jsonFolder, sectionFile;
    private String chapterStringResponse;
    /**
     * Both indexes default to 0, so when no chapter or topic matches, the first chapter and its
     * first topic are used.
     */
    private int mChapterParentPosition, mChapterChildPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_content_chapter, null);
        lvBnChapters = view.findViewById(R.id.lvBnChapters);
        tvBmChapter = view.findViewById(R.id.tvBmChapterHead);
        DbData data;
        try {
            // Missing arguments throw here and are caught at the end of the method, so the view is
            // returned with an empty list.
            String topicName = getArguments().getString("topicName");
            String topicId = getArguments().getString("topicId");
            DbHelper helper = new DbHelper(getActivity());
            String chapterId;
            String sectionId;
            data = helper.getSingleData(topicName);
            // A non-empty topic id takes priority over the name; the name is used only when no id
            // was passed.
            if (topicId != null && !topicId.isEmpty()) {
                data = helper.getSingleDataWithTopicID(topicId);
            } else if (topicName != null) {
                data = helper.getSingleData(topicName);
            }

            if (data != null) {
                sectionId = data.getSectionId();
                chapterId = data.getChapterId();


                // The section file sits in the app files directory, under the
                // Configuration.VERSION2 folder and then Json, named after the section id with a
                // .json suffix.
                contentFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                jsonFolder = new File(contentFolder.getAbsolutePath(), "Json");
                sectionFile = new File(jsonFolder.getAbsolutePath(), sectionId + ".json");
                try {
                    if (sectionFile.exists()) {
                        chapterStringResponse = HomeActivity.readFile(sectionFile.getAbsolutePath());
                    } else {

                        // If no file exists for that section, the record is looked up by topic id
                        // and the path is rebuilt from its section id; when that file is also
                        // missing, the response string stays null.
                        data = helper.getSingleDataWithTopicID(getArguments().getString("topicId"));
                        if (data != null) {
                            sectionId = data.getSectionId();
                            chapterId = data.getChapterId();
                            sectionFile = new File(jsonFolder.getAbsolutePath(), sectionId + ".json");
                            if (sectionFile.exists()) {
                                chapterStringResponse = HomeActivity.readFile(sectionFile.getAbsolutePath());
                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.w("EXCEPTION", ex);
                }
                // When no file was read the string is null, Gson returns null, and no chapters are
                // loaded.
                ChapterResponse response = new Gson().fromJson(chapterStringResponse, ChapterResponse.class);

                if (response != null) {
                    mChapters = response.getChapters();
                    int mainCounter = 0;
                    // Neither loop stops at a match, so the last match wins. For example, chapters
                    // with ids A, B, C and a chapterId of B give parent index 1; if B's topics are
                    // titled X, Y and the topic name is Y, the child index is 1.
                    for (Chapters item : mChapters) {
                        if (item.getChapterId().equals(chapterId)) {
                            mChapterParentPosition = mainCounter;
                            int counterChild = 0;
                            for (ChapterTopics topic : item.getTopics()) {
                                if (topic.getTitle().equals(topicName)) {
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
        // Nothing is shown unless at least one chapter was parsed.
        if (mChapters != null && mChapters.size() != 0) {
            BmNavigationChapterAdapter adapter = new BmNavigationChapterAdapter(getActivity(), mChapters.get(mChapterParentPosition).getTopics(), mChapterChildPosition);
            lvBnChapters.setAdapter(adapter);
            // The heading is the topicsin string, a space, then the matched chapter's title.
            tvBmChapter.setText(String.format("%s%s", getString(R.string.topicsin) + " ", mChapters.get(mChapterParentPosition).getTitle()));
            lvBnChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each branch checks a different tab tag from HomeActivity, so a click updates
                    // at most one screen. The topics screen gets the title and id, the symptoms
                    // screen gets the id (also stored as drawerTopicId), and the injury screen
                    // gets the id and title.
                    if ((TopicsFragment.getTopicFragm() != null) && HomeActivity.getmCurntTabFragm().equals("Topic")) {
                        // The click position indexes the same topic list that was handed to the
                        // adapter.
                        String topicTitle = mChapters.get(mChapterParentPosition).getTopics().get(position).getTitle();
                        String topicId = mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId();

                        TopicsFragment.getTopicFragm().setValues(topicTitle, topicId);
                    }
                    if ((SymtomsSubTopicFragment.getSymTopicFragm() != null) && HomeActivity.getmCurntTabFragm().equals("Symptom")) {
                        String topicId = mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId();
                        SymtomsSubTopicFragment.getSymTopicFragm().setValues(topicId);
                        SymtomsSubTopicFragment.getSymTopicFragm().drawerTopicId = topicId;
                    }
                    if ((InjuryFragment.getInjuryFragm() != null) && HomeActivity.getmCurntTabFragm().equals("Injury")) {
                        String topicId = mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId();
                        String topicTitle = mChapters.get(mChapterParentPosition).getTopics().get(position).getTitle();
                        InjuryFragment.getInjuryFragm().setValues(topicId, topicTitle);
                    }
                }

            });
        }
    }
}
