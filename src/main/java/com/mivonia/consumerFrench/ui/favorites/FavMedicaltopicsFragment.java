package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.favorites.adapter.FavoriteMedicalTopicsAdapter;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;

import java.util.List;

/**
 * The favourite medical topics (the lists TopicsFragment's star writes: name, url, section,
 * chapter) through FavoriteMedicalTopicsAdapter, which opens a row's topic and keeps its bundle
 * here for Next.
 */
public class FavMedicaltopicsFragment extends FavListFragment {

    private static Bundle bundle = null;

    /** The Next arrow, which the adapter hides when the row it would reopen is deleted. */
    public View mFavMedicaltopicsNext;

    public FavMedicaltopicsFragment() {
        super(R.string.medical_topics_fav, R.string.no_medicaltopic_favorites_saved, "favoriteMedicalFragment",
                "TopicFragment", "medicalTopicName_fav", "medicalTopicUrl_fav", "medicalSectionName_fav",
                "medicalChapterName_fav");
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
        return new TopicsFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(List<List<String>> lists) {
        return new FavoriteMedicalTopicsAdapter(getActivity(), this, lists.get(0), lists.get(1), lists.get(2),
                lists.get(3), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mFavMedicaltopicsNext = ivBmNext;
        return root;
    }
}
