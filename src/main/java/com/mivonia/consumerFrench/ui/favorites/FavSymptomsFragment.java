/*
 * Lists the favourite symptoms through FavListFragment over four stored lists (names, ids,
 * sections and groups), and opens a SymtomsSubTopicFragment for a tapped row. Its static bundle,
 * shared by all instances, is what Next reopens.
 */
package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.favorites.adapter.FavoriteItemsAdapter;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;

import java.util.List;

/**
 * The favourite symptoms (the lists SymtomsSubTopicFragment's star writes: name, id, section
 * "Symptoms", group); a row opens the symptom.
 */
public class FavSymptomsFragment extends FavListFragment {

    private static Bundle bundle = null;

    public FavSymptomsFragment() {
        // Key order matters: FavListFragment counts rows by the first list, and the adapter reads
        // the last list as the row's group.
        super(R.string.symptoms_fav, R.string.no_symptom_favorites_saved, "favoriteSymptomsFragment",
                "SymptomsSubTopicFragment", "medicalSymptomTopicName_fav", "medicalSymptomTopicUrl_fav",
                "medicalSymptomSectionName_fav", "medicalSymptomChapterName_fav");
    }

    public static void setBundle(Bundle next) {
        bundle = next;
    }

    @Override
    public Bundle getNext() {
        return bundle;
    }

    @Override
    public void setNext(Bundle next) {
        bundle = next;
    }

    @Override
    protected Fragment newDetail() {
        return new SymtomsSubTopicFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(List<List<String>> lists) {
        return new FavoriteItemsAdapter(getActivity(), this, lists, "SymptomsFavorite") {
            @Override
            protected Bundle args(String name, String url, String chapter) {
                Bundle args = new Bundle();
                args.putString("symptoms_name", name);
                // The chapter argument comes from the last stored list, the same group text the
                // row shows under the name; the url list holds the symptom id.
                args.putString("symptomsGroup_name", chapter);
                args.putString("symptoms_id", url);
                args.putString("topicName", name);
                return args;
            }
        };
    }
}
