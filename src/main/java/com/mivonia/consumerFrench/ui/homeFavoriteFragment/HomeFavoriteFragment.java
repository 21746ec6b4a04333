/*
 * Builds five parallel lists, one entry per saved favourite, by reading each favourite type's
 * stored name, URL, section and category lists in a fixed order. It then hands those lists, the
 * slot argument and the storage to HomeFavoriteAdapter. When no type has a stored name, the list
 * is hidden and the no-favourites text is shown instead. The toolbar view is looked up on attach
 * and retitled on every resume.
 */
package com.mivonia.consumerFrench.ui.homeFavoriteFragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.homeFavoriteFragment.adapter.HomeFavoriteAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker an empty Home slot opens (argument "fromInstance": the slot, "Favorite1" or
 * "Favorite2"): every saved favourite, grouped by type, for HomeFavoriteAdapter, which stores the
 * tapped one in the slot and goes back to Home. The types are the texts Home opens a slot's item
 * by: medical topics, symptoms, emergencies, resources (the item's category then decides),
 * videos and news.
 */
public class HomeFavoriteFragment extends Fragment {

    /**
     * Set in onCreateView before any add() call reads from it.
     */
    private StorageUtil mHomeFavStore;
    /**
     * Index i of this list and of the four below it describe the same favourite, because add()
     * appends to all five in one step.
     */
    private final List<String> mHomeFavItems = new ArrayList<>();
    private final List<String> mHomeFavUrls = new ArrayList<>();
    private final List<String> mHomeFavSections = new ArrayList<>();
    private final List<String> mHomeFavCategories = new ArrayList<>();
    /**
     * The display text of the item's type, for example the R.string.symptoms text for every
     * symptom favourite.
     */
    private final List<String> mHomeFavTypes = new ArrayList<>();
    private TextView mHomeFavTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_favorite, container, false);
        mHomeFavStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The lists are fields, so without clearing, a second view creation would list every
        // favourite twice.
        mHomeFavItems.clear();
        mHomeFavUrls.clear();
        mHomeFavSections.clear();
        mHomeFavCategories.clear();
        mHomeFavTypes.clear();
        // The call order sets the row order, with topics first and news last; only topics pass a
        // section key.
        add(R.string.medical_topics, "medicalTopicName_fav", "medicalTopicUrl_fav", "medicalSectionName_fav", "medicalChapterName_fav");
        add(R.string.symptoms, "medicalSymptomTopicName_fav", "medicalSymptomTopicUrl_fav", null, "medicalSymptomChapterName_fav");
        add(R.string.emergencies, "medicalEmergencyTopicName_fav", "medicalEmergencyTopicUrl_fav", null, "medicalEmergencyChapterName_fav");
        add(R.string.resources, "resourceTopicName_fav", "resourceTopicUrl_fav", null, "resourceCategoryName_fav");
        add(R.string.animation, "videosTopicName_fav", "videosTopicUrl_fav", null, "videosCategoryName_fav");
        add(R.string.news_commentary, "newsTopicName_fav", "newsTopicUrl_fav", null, "newsCategoryName_fav");

        ListView list = root.findViewById(R.id.mLvHomeFavorites);
        // Empty only when none of the six types has a stored name.
        if (mHomeFavItems.isEmpty()) {
            list.setVisibility(View.GONE);
            root.findViewById(R.id.mTvNoFavorites).setVisibility(View.VISIBLE);
        } else {
            list.setAdapter(new HomeFavoriteAdapter(getActivity(), getArguments().getString("fromInstance"), mHomeFavStore,
                    mHomeFavItems, mHomeFavUrls, mHomeFavSections, mHomeFavCategories, mHomeFavTypes));
        }
        return root;
    }

    /** Appends the favourites of one type (their stored parallel lists; no section list but for topics). */
    private void add(int type, String nameKey, String urlKey, String sectionKey, String categoryKey) {
        // The loop runs over the names; the URL, category and section at the same position belong
        // to that name.
        List<String> names = mHomeFavStore.getListString(nameKey);
        List<String> urls = mHomeFavStore.getListString(urlKey);
        List<String> categories = mHomeFavStore.getListString(categoryKey);
        List<String> sections = sectionKey != null ? mHomeFavStore.getListString(sectionKey) : null;
        for (int i = 0; i < names.size(); i++) {
            mHomeFavItems.add(names.get(i));
            mHomeFavUrls.add(urls.get(i));
            // For example, a symptom favourite gets "" as its section, because its sectionKey is
            // null.
            mHomeFavSections.add(sections != null ? sections.get(i) : "");
            // A null stored category becomes "".
            mHomeFavCategories.add(categories.get(i) != null ? categories.get(i) : "");
            mHomeFavTypes.add(getString(type));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onResume, which retitles the toolbar.
        mHomeFavTextView = activity.findViewById(R.id.toolbartext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when the activity has no toolbar text view.
        if (mHomeFavTextView != null) {
            // Removes any icons set around the toolbar text before the title is shown.
            mHomeFavTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mHomeFavTextView.setText(R.string.favourites);
        }
    }
}
