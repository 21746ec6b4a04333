/*
 * Builds an A–Z expandable list from a JSON array of topics. onCreateView parses the topics, sorts
 * them with a French collator, then walks them once and starts a new group whenever the first
 * letter changes, with accents stripped and upper-cased. It fills three lists in step: group
 * headers, child labels and the ChapterTopics themselves, so a tap at (group, child) finds its
 * topic at the same indices. A tap replaces this list with TopicsFragment for that topic.
 */
package com.mivonia.consumerFrench.ui.search;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;

import java.io.File;
import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The A–Z list: every topic of Json/allchapterstopics.json, grouped by the first letter of its
 * title (accents ignored). A tap on a topic opens it.
 */
public class AlphabetFragment extends Fragment {

    /**
     * One key names the text in both the group maps and the child maps, and the adapter binds it
     * to the header and item text views.
     */
    private static final String NAME = "name";

    /**
     * get(g).get(c) is the topic shown at group g, child c. It must stay aligned with the child
     * label lists built beside it.
     */
    private List<List<ChapterTopics>> mTopicsByLetter = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alphabet, container, false);
        ExpandableListView listView = view.findViewById(R.id.alphabet_list);

        List<Map<String, String>> letters = new ArrayList<>();
        List<List<Map<String, String>>> names = new ArrayList<>();
        mTopicsByLetter = new ArrayList<>();
        try {
            File json = new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2), "Json");
            String text = HomeActivity.readFile(new File(json, "allchapterstopics.json").getAbsolutePath());
            List<ChapterTopics> topics = new Gson().fromJson(text, new TypeToken<List<ChapterTopics>>() {}.getType());
            // The French collator sorts a title starting with "É" among the "E" titles. The
            // grouping loop relies on this, because it starts a new group only when the letter
            // differs from the previous one. Topics of one letter must therefore be adjacent, or
            // that letter gets two groups.
            final Collator collator = Collator.getInstance(Locale.FRENCH);
            Collections.sort(topics, new Comparator<ChapterTopics>() {
                @Override
                public int compare(ChapterTopics a, ChapterTopics b) {
                    return collator.compare(a.getTitle(), b.getTitle());
                }
            });
            String current = "";
            for (ChapterTopics topic : topics) {
                // NFD splits "É" into "E" plus a combining accent, and the second substring keeps
                // only the "E". Example: "éponge" gives "E". An empty title makes substring throw,
                // and the catch below then keeps only the groups added so far.
                String letter = Normalizer.normalize(topic.getTitle().substring(0, 1), Normalizer.Form.NFD)
                        .substring(0, 1).toUpperCase(Locale.FRENCH);
                if (!letter.equals(current)) {
                    current = letter;
                    Map<String, String> group = new HashMap<>();
                    group.put(NAME, letter);
                    letters.add(group);
                    // All three lists grow together, so the last index of each refers to the
                    // current letter.
                    names.add(new ArrayList<Map<String, String>>());
                    mTopicsByLetter.add(new ArrayList<ChapterTopics>());
                }
                Map<String, String> child = new HashMap<>();
                child.put(NAME, topic.getTitle());
                names.get(names.size() - 1).add(child);
                mTopicsByLetter.get(mTopicsByLetter.size() - 1).add(topic);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        listView.setAdapter(new SimpleExpandableListAdapter(getActivity(),
                letters, R.layout.list_group, new String[]{NAME}, new int[]{R.id.lblListHeader},
                names, R.layout.list_item, new String[]{NAME}, new int[]{R.id.lblListItem}));

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Valid because mTopicsByLetter was filled in the same order as the child labels.
                ChapterTopics topic = mTopicsByLetter.get(groupPosition).get(childPosition);
                Bundle bundle = new Bundle();
                bundle.putString("topicName", topic.getTitle());
                bundle.putString("topicId", topic.getTopicId());
                TopicsFragment fragment = new TopicsFragment();
                fragment.setArguments(bundle);
                // replace removes the A–Z list view, and the "alphabetFragment" back-stack entry
                // brings it back on Back.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_fragment, fragment, "TopicFragment")
                        .addToBackStack("alphabetFragment").commit();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar text view may be absent from the host activity's layout, hence the null
        // check.
        TextView title = getActivity().findViewById(R.id.toolbartext);
        if (title != null) {
            title.setText(R.string.home_atoz);
        }
    }
}
