package com.mivonia.consumerFrench.ui.symptoms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicPageFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicPages;

/**
 * A symptom's page: the topic page <symptoms_id>.html from the installed content. The toolbar
 * title is a breadcrumb back to the symptoms list and the symptom's group, and the end drawer
 * holds the chapter and topic tabs of the topic shown.
 */
public class SymtomsSubTopicFragment extends TopicPageFragment {

    /** The symptom page on top, for the end drawer's tabs; null when none is shown. */
    private static SymtomsSubTopicFragment symTopicFragm;
    public WebView mSymptomsSubwebView;
    /** The topic id last chosen in the end drawer's chapter tab. */
    public String drawerTopicId;

    private String mSymptomsSubName;
    private String mSymptomsSubId;
    private String mSymptomsSubGroup;
    /** The title of the topic shown, which the end drawer's tabs look up. */
    private String mSymptomsSubTopicTitle;

    public SymtomsSubTopicFragment() {
        super("topicFragment");
    }

    public static SymtomsSubTopicFragment getSymTopicFragm() {
        return symTopicFragm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createPage(inflater, container);
        mSymptomsSubwebView = mPageWebView;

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
        mPageTitleView.setText(mSymptomsSubName);
        showPage(topicId, null, "medicalSymptom", mSymptomsSubName);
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
        mPageTitleView.setText(mSymptomsSubName);
        mPageTitleView.setOnClickListener(new View.OnClickListener() {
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

    @Override
    protected boolean toggleFavorite() {
        // Symptoms are filed under the section "Symptoms" with their group as the chapter.
        return TopicPages.toggleFavorite(mPageStore, "medicalSymptom", mSymptomsSubName,
                mSymptomsSubId, "Symptoms", mSymptomsSubGroup != null ? mSymptomsSubGroup : "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (symTopicFragm == this) {
            symTopicFragm = null;
        }
    }
}
