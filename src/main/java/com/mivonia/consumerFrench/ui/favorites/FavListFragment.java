package com.mivonia.consumerFrench.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.consumerFrench.ui.helper.SimpleItemTouchHelperCallback;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One favourites list, as FavResourcesFragment shows the resources: its stored parallel lists
 * (first the names), or the empty text; the count for HomeActivity; Next, which reopens the item
 * last opened from the list (its bundle is kept statically by each list class); Previous; About;
 * and the toolbar title. A row's detail screen is added on top under the list's back-stack name,
 * which HomeActivity's Back turns into a fresh list.
 */
public abstract class FavListFragment extends Fragment {

    /** The "Home" values the toolbar title is restored from on detach, with their titles. */
    private static final String[] HOME_VALUES = {"Videos", "Resources", "News", "Favorites", "Calculator",
            "MedicalTopics", "FAQ", "SyncNow", "Symptoms", "Emergency"};
    private static final int[] HOME_TITLES = {R.string.videos, R.string.resources, R.string.news_commentary,
            R.string.favourites, R.string.calculators, R.string.medical_topics, R.string.faq, R.string.sync_now,
            R.string.symptoms, R.string.emergencies};

    private final int favListTitle;
    private final int favListEmptyText;
    private final String favListBackStack;
    private final String favListDetailTag;
    private final String[] favListKeys;

    private StorageUtil favListStore;
    private TextView favListTextView;
    private String nextFragment = "";
    public ImageView ivBmNext;

    /**
     * @param keys the stored lists shown, names first, then urls, then (sections and) chapters or
     *             categories
     */
    protected FavListFragment(int title, int emptyText, String backStack, String detailTag, String... keys) {
        favListTitle = title;
        favListEmptyText = emptyText;
        favListBackStack = backStack;
        favListDetailTag = detailTag;
        favListKeys = keys;
    }

    /** The bundle Next reopens (the list class's static one). */
    public abstract Bundle getNext();

    public abstract void setNext(Bundle bundle);

    /** A new detail screen of this kind. */
    protected abstract Fragment newDetail();

    /** The adapter over the stored lists (an ItemTouchHelperAdapter: a swipe asks, then deletes). */
    protected abstract RecyclerView.Adapter<?> newAdapter(List<List<String>> lists);

    /** Opens the detail screen with these arguments on top of the list. */
    public void open(Bundle bundle) {
        Fragment detail = newDetail();
        detail.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.container_fragment, detail, favListDetailTag)
                .addToBackStack(favListBackStack).commit();
    }

    /** Saves the lists (after a row was removed from them) and reports the new count. */
    public void save(List<List<String>> lists) {
        for (int i = 0; i < favListKeys.length; i++) {
            favListStore.putListString(favListKeys[i], lists.get(i));
        }
        HomeActivity.setCount(lists.get(0).size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        favListStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        ivBmNext = root.findViewById(R.id.mIvBmbNext);
        ((ImageView) root.findViewById(R.id.mImResImg)).setImageResource(R.drawable.icon_folder_resources_gray_96dp);

        List<List<String>> lists = new ArrayList<>();
        for (String key : favListKeys) {
            lists.add(favListStore.getListString(key));
        }
        HomeActivity.setCount(lists.get(0).size());
        if (!lists.get(0).isEmpty()) {
            RecyclerView recyclerView = root.findViewById(R.id.listview);
            RecyclerView.Adapter<?> adapter = newAdapter(lists);
            new ItemTouchHelper(new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) adapter))
                    .attachToRecyclerView(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
        } else {
            ((TextView) root.findViewById(R.id.selecteditem)).setText(favListEmptyText);
            root.findViewById(R.id.Listview_fav).setVisibility(View.GONE);
            root.findViewById(R.id.mLFavList).setVisibility(View.VISIBLE);
        }
        if (getNext() != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        root.findViewById(R.id.mIvLcAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in FavResourcesFragment: About gets the value from before this tap, and Next
                // then reopens About.
                setNext(null);
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment about = new AboutHomeFragment();
                about.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, about, "AboutHomeFragment")
                        .addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getNext() != null) {
                    open(getNext());
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment about = new AboutHomeFragment();
                    about.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, about, "AboutHomeFragment")
                            .addToBackStack("homeFragment1").commit();
                }
            }
        });
        root.findViewById(R.id.mIvBmbPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        favListTextView = activity.findViewById(R.id.toolbartext);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (favListTextView != null) {
            favListTextView.setText(favListTitle);
        }
    }

    /**
     * As FavResourcesFragment: the title of the section the user went to (pref "Home"), else the
     * favourites title. (About sets its own title.)
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (favListTextView == null || favListStore == null) {
            return;
        }
        int title = R.string.favourites;
        String home = favListStore.getString("Home");
        for (int i = 0; i < HOME_VALUES.length; i++) {
            if (home.equalsIgnoreCase(HOME_VALUES[i])) {
                title = HOME_TITLES[i];
            }
        }
        favListTextView.setText(title);
    }
}
