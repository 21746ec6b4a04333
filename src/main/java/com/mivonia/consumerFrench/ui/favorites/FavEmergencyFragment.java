/*
 * Lists the favourite emergencies by giving FavListFragment its title, empty text, back-stack
 * name, detail tag and four stored-list keys, and opens an InjuryFragment for a tapped row. The
 * Next bundle is one static field shared by all instances, so it outlives a rebuilt list.
 */
package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.favorites.adapter.FavoriteItemsAdapter;

import java.util.List;

/**
 * The favourite emergencies (the lists InjuryFragment's star writes: name, id, section
 * "Emergencies", chapter); a row opens the emergency.
 */
public class FavEmergencyFragment extends FavListFragment {

    /**
     * Null until a row is opened, and null again after that row is deleted.
     */
    private static Bundle bundle = null;

    public FavEmergencyFragment() {
        super(R.string.emergencies_fav, R.string.no_emergency_favorites_saved, "favoriteEmergencyFragment",
                "InjuryFragment", "medicalEmergencyTopicName_fav", "medicalEmergencyTopicUrl_fav",
                "medicalEmergencySectionName_fav", "medicalEmergencyChapterName_fav");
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
        return new InjuryFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(List<List<String>> lists) {
        return new FavoriteItemsAdapter(getActivity(), this, lists, "EmergencyFavorite") {
            @Override
            protected Bundle args(String name, String url, String chapter) {
                Bundle args = new Bundle();
                // The name goes in twice, under injuryName and topicName; the url list holds the
                // injury id, and the chapter is not used.
                args.putString("injuryName", name);
                args.putString("injuryId", url);
                args.putString("topicName", name);
                return args;
            }
        };
    }
}
