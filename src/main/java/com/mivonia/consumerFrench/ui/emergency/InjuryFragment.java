package com.mivonia.consumerFrench.ui.emergency;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicPages;
import com.mivonia.consumerFrench.utils.StorageUtil;

/**
 * An emergency's or injury's page: the topic page <injuryId>.html from the installed content,
 * titled injuryName. The end drawer holds the chapter and topic tabs of the topic shown.
 */
public class InjuryFragment extends Fragment implements View.OnClickListener {

    /** The injury page on top, for the end drawer's tabs; null when none is shown. */
    private static InjuryFragment injuryFragm;
    public WebView mInjuryWebView;

    private TextView mInjuryTextView;
    private ImageView mInjuryNext, mInjuryFavorite;
    private LinearLayout mInjuryErrorPage;
    private StorageUtil mInjuryStore;
    private String parentTitle = "";
    private String mInjuryName;
    private String mInjuryId;
    private String mInjuryNextFragment = "";

    public static InjuryFragment getInjuryFragm() {
        return injuryFragm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mInjuryStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mInjuryTextView = getActivity().findViewById(R.id.toolbartext);
        mInjuryWebView = view.findViewById(R.id.wvFcwWebVw);
        TopicPages.setUp(mInjuryWebView);
        mInjuryErrorPage = view.findViewById(R.id.mErrorPage);
        ((TextView) view.findViewById(R.id.errtextview2)).setText(R.string.page_not_on_device);
        view.findViewById(R.id.button1).setVisibility(View.GONE);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.mIvBmbShare).setVisibility(View.GONE);
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(this);
        view.findViewById(R.id.mIvLcAbout).setOnClickListener(this);
        mInjuryNext = view.findViewById(R.id.mIvBmbNext);
        mInjuryNext.setOnClickListener(this);
        mInjuryFavorite = view.findViewById(R.id.mIvBmbFavorite);
        mInjuryFavorite.setOnClickListener(this);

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
        mInjuryTextView.setText(title);
        boolean shown = TopicPages.loadPage(mInjuryWebView, topicId, null);
        mInjuryErrorPage.setVisibility(shown ? View.GONE : View.VISIBLE);
        mInjuryFavorite.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        mInjuryFavorite.setImageResource(TopicPages.isFavorite(mInjuryStore, "medicalEmergency", title)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        injuryFragm = this;
        HomeActivity.setmCurntTabFragm("Injury");
        // The tabs look the topic up by its own title, which may differ from the injury's text.
        TopicPages.Place place = TopicPages.find(getActivity(), topicId, null);
        TopicPages.showTabs(getActivity(), place != null ? place.title : title, topicId);
        TopicPages.closeTabs(getActivity());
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
        if (v == mInjuryFavorite) {
            // Emergencies are filed under the section "Emergencies".
            boolean added = TopicPages.toggleFavorite(mInjuryStore, "medicalEmergency", mInjuryName, mInjuryId,
                    "Emergencies", getString(R.string.emergencies));
            mInjuryFavorite.setImageResource(added ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        } else if (v.getId() == R.id.mIvLcAbout) {
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mInjuryNextFragment);
            mInjuryNextFragment = "AboutHomeFragment";
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1").commit();
            mInjuryNext.setVisibility(View.VISIBLE);
        } else if (v == mInjuryNext) {
            if (mInjuryNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mInjuryNextFragment);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                        .addToBackStack("emergencyFragment").commit();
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
            mInjuryTextView = activity.findViewById(R.id.toolbartext);
            parentTitle = mInjuryTextView.getText().toString();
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
        if (injuryFragm == this) {
            injuryFragm = null;
        }
        try {
            mInjuryTextView.setText(parentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
