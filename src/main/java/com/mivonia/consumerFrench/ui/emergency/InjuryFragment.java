package com.mivonia.consumerFrench.ui.emergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicPageFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicPages;

/**
 * An emergency's or injury's page: the topic page <injuryId>.html from the installed content,
 * titled injuryName. The end drawer holds the chapter and topic tabs of the topic shown.
 */
public class InjuryFragment extends TopicPageFragment {

    /** The injury page on top, for the end drawer's tabs; null when none is shown. */
    private static InjuryFragment injuryFragm;
    public WebView mInjuryWebView;

    private String mInjuryName;
    private String mInjuryId;

    public InjuryFragment() {
        super("emergencyFragment");
    }

    public static InjuryFragment getInjuryFragm() {
        return injuryFragm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createPage(inflater, container);
        mInjuryWebView = mPageWebView;

        // Opened from favourites or the home screen, only injuryName, injuryId and topicName come.
        Bundle bundle = getArguments();
        String name = bundle.getString("injuryName");
        setValues(bundle.getString("injuryId"), name != null ? name : bundle.getString("topicName"));
        return view;
    }

    /**
     * Shows a topic in this page (also used by the chapter tab of the end drawer).
     */
    public void setValues(String topicId, String title) {
        mInjuryId = topicId;
        mInjuryName = title;
        mPageTitleView.setText(title);
        showPage(topicId, null, "medicalEmergency", title);
        injuryFragm = this;
        HomeActivity.setmCurntTabFragm("Injury");
        // The tabs look the topic up by its own title, which may differ from the injury's text.
        TopicPages.Place place = TopicPages.find(getActivity(), topicId, null);
        TopicPages.showTabs(getActivity(), place != null ? place.title : title, topicId);
        TopicPages.closeTabs(getActivity());
    }

    @Override
    protected boolean toggleFavorite() {
        // Emergencies are filed under the section "Emergencies".
        return TopicPages.toggleFavorite(mPageStore, "medicalEmergency", mInjuryName, mInjuryId,
                "Emergencies", getString(R.string.emergencies));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (injuryFragm == this) {
            injuryFragm = null;
        }
    }
}
