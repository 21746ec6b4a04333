package com.mivonia.consumerFrench.ui.symptoms;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicPages;
import com.mivonia.consumerFrench.utils.StorageUtil;

/**
 * A symptom's page: the topic page <symptoms_id>.html from the installed content. The toolbar
 * title is a breadcrumb back to the symptoms list and the symptom's group, and the end drawer
 * holds the chapter and topic tabs of the topic shown.
 */
public class SymtomsSubTopicFragment extends Fragment implements View.OnClickListener {

    /** The symptom page on top, for the end drawer's tabs; null when none is shown. */
    private static SymtomsSubTopicFragment symTopicFragm;
    public WebView mSymptomsSubwebView;
    /** The topic id last chosen in the end drawer's chapter tab. */
    public String nextTableFragment;

    private TextView mSymptomsSubTextView;
    private ImageView mSymptomsSubNext, mSymptomsSubFavorite;
    private LinearLayout mSymptomsSubErrorPage;
    private StorageUtil mSymptomsSubStore;
    private String parentTitle = "";
    private String mSymptomsSubName;
    private String mSymptomsSubId;
    private String mSymptomsSubGroup;
    /** The title of the topic shown, which the end drawer's tabs look up. */
    private String mSymptomsSubTopicTitle;
    private String mSymptomsSubNextFragment = "";

    public static SymtomsSubTopicFragment getSymTopicFragm() {
        return symTopicFragm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mSymptomsSubStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mSymptomsSubTextView = getActivity().findViewById(R.id.toolbartext);
        mSymptomsSubwebView = view.findViewById(R.id.wvFcwWebVw);
        TopicPages.setUp(mSymptomsSubwebView);
        mSymptomsSubErrorPage = view.findViewById(R.id.mErrorPage);
        ((TextView) view.findViewById(R.id.errtextview2)).setText(R.string.page_not_on_device);
        view.findViewById(R.id.button1).setVisibility(View.GONE);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.mIvBmbShare).setVisibility(View.GONE);
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(this);
        view.findViewById(R.id.mIvLcAbout).setOnClickListener(this);
        mSymptomsSubNext = view.findViewById(R.id.mIvBmbNext);
        mSymptomsSubNext.setOnClickListener(this);
        mSymptomsSubFavorite = view.findViewById(R.id.mIvBmbFavorite);
        mSymptomsSubFavorite.setOnClickListener(this);

        Bundle bundle = getArguments();
        mSymptomsSubGroup = bundle.getString("symptomsGroup_name");
        mSymptomsSubName = bundle.getString("symptoms_name");
        if (mSymptomsSubName == null) {
            mSymptomsSubName = bundle.getString("topicName");
        }
        String id = bundle.getString("symptoms_id");
        if (id == null || id.isEmpty()) {
            TopicPages.Place place = TopicPages.find(getActivity(), null, mSymptomsSubName);
            id = place != null ? place.topicId : null;
        }
        show(id);
        return view;
    }

    /**
     * Shows another topic in this page (used by the chapter tab of the end drawer).
     */
    public void setValues(String topicId) {
        mSymptomsSubName = null;
        show(topicId);
    }

    /**
     * Loads the topic's page. Without a name (a topic chosen in the drawer) the page takes the
     * topic's title.
     */
    private void show(String topicId) {
        mSymptomsSubId = topicId;
        TopicPages.Place place = TopicPages.find(getActivity(), topicId, null);
        mSymptomsSubTopicTitle = place != null ? place.title : mSymptomsSubName;
        if (mSymptomsSubName == null) {
            mSymptomsSubName = mSymptomsSubTopicTitle;
        }
        mSymptomsSubTextView.setText(mSymptomsSubName);
        boolean shown = TopicPages.loadPage(mSymptomsSubwebView, topicId, null);
        mSymptomsSubErrorPage.setVisibility(shown ? View.GONE : View.VISIBLE);
        mSymptomsSubFavorite.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        mSymptomsSubFavorite.setImageResource(TopicPages.isFavorite(mSymptomsSubStore, "medicalSymptom", mSymptomsSubName)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        showTabs();
    }

    private void showTabs() {
        symTopicFragm = this;
        HomeActivity.setmCurntTabFragm("Symptom");
        TopicPages.showTabs(getActivity(), mSymptomsSubTopicTitle, mSymptomsSubId);
        TopicPages.closeTabs(getActivity());
    }

    /**
     * HomeActivity calls this whenever this page comes on top: the title shows the symptom, and a
     * tap on it lists the way back (the symptoms list, the symptom's group).
     */
    public void createBreadCrumb() {
        if (symTopicFragm != this) {
            showTabs();
        }
        mSymptomsSubTextView.setText(mSymptomsSubName);
        mSymptomsSubTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentManager().findFragmentById(R.id.container_fragment) != SymtomsSubTopicFragment.this) {
                    return;
                }
                PopupMenu breadCrumb = new PopupMenu(getActivity(), v);
                breadCrumb.getMenu().add(0, 0, 0, R.string.symptoms);
                if (mSymptomsSubGroup != null && !mSymptomsSubGroup.isEmpty()) {
                    breadCrumb.getMenu().add(0, 1, 1, mSymptomsSubGroup);
                }
                breadCrumb.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The group's entry opens the list with that group expanded.
                        Bundle bundle = new Bundle();
                        if (item.getItemId() == 1) {
                            bundle.putString("symptomsGroup_name", mSymptomsSubGroup);
                        }
                        SymptomsFragment fragment = new SymptomsFragment();
                        fragment.setArguments(bundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragment, "SymptomsFragment")
                                .addToBackStack("symptomsFragment").commit();
                        return true;
                    }
                });
                breadCrumb.show();
            }
        });
    }

    /**
     * Back from this page: the screen under it, or out when the page is the only one.
     */
    public void internalBackpress() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSymptomsSubFavorite) {
            // Symptoms are filed under the section "Symptoms" with their group as the chapter.
            boolean added = TopicPages.toggleFavorite(mSymptomsSubStore, "medicalSymptom", mSymptomsSubName,
                    mSymptomsSubId, "Symptoms", mSymptomsSubGroup != null ? mSymptomsSubGroup : "");
            mSymptomsSubFavorite.setImageResource(added ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        } else if (v.getId() == R.id.mIvLcAbout) {
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mSymptomsSubNextFragment);
            mSymptomsSubNextFragment = "AboutHomeFragment";
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1").commit();
            mSymptomsSubNext.setVisibility(View.VISIBLE);
        } else if (v == mSymptomsSubNext) {
            if (mSymptomsSubNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mSymptomsSubNextFragment);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                        .addToBackStack("topicFragment").commit();
            }
        } else {
            // Previous, and the error page's button.
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mSymptomsSubTextView = activity.findViewById(R.id.toolbartext);
            parentTitle = mSymptomsSubTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Gives the toolbar back the title of the screen under this page.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (symTopicFragm == this) {
            symTopicFragm = null;
        }
        try {
            mSymptomsSubTextView.setText(parentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
