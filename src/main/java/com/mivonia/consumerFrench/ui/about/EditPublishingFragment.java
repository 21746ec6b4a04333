/*
 * Shows seven paragraphs from separate HTML string resources and manages the host activity's
 * toolbar title around them. onAttach captures the toolbar TextView, remembers its current text
 * and sets the publishing title at once; onResume sets it again; onDetach writes back a section
 * title chosen from the stored "Home" value. The fragment is its own click listener for the back
 * arrow, which goes back only when the fragment back stack is non-empty.
 */
package com.mivonia.consumerFrench.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.utils.StorageUtil;

/**
 * Implements View.OnClickListener directly, so onClick below must check which view was tapped.
 */
public class EditPublishingFragment extends Fragment implements android.view.View.OnClickListener {

    /**
     * Toolbar title view borrowed from the host activity.
     */
    private TextView mEditPublishTextView;
    /**
     * Toolbar text captured before this fragment changed it, used as a fallback in onDetach.
     */
    private String mEditPublishParentTitle = "";
    private ImageView mEditPublishPrevious;
    /**
     * Assigned in onCreateView; onDetach reads the "Home" key from it.
     */
    StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mEditingPublishingView = inflater.inflate(R.layout.fragment_abt_edit_publishing, container, false);
        mEditPublishPrevious = mEditingPublishingView.findViewById(R.id.mIvBmbPrevious);
        // This fragment is the listener; onClick compares the tapped view with this field.
        mEditPublishPrevious.setOnClickListener(this);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        // Each of the seven views is filled with the resource of the same index, so paragraph 3
        // goes into tvFaAboutContent3.
        TextView tvEdtPublish1 = mEditingPublishingView.findViewById(R.id.tvFaAboutContent1);
        TextView tvEdtPublish2 = mEditingPublishingView.findViewById(R.id.tvFaAboutContent2);
        TextView tvEdtPublish3 = mEditingPublishingView.findViewById(R.id.tvFaAboutContent3);
        TextView tvEdtPublish4 = mEditingPublishingView.findViewById(R.id.tvFaAboutContent4);
        TextView tvEdtPublish5 = mEditingPublishingView.findViewById(R.id.tvFaAboutContent5);
        TextView tvEdtPublish6 = mEditingPublishingView.findViewById(R.id.tvFaAboutContent6);
        TextView tvEdtPublish7 = mEditingPublishingView.findViewById(R.id.tvFaAboutContent7);

        // Html.fromHtml turns the markup in each resource into styled text.
        tvEdtPublish1.setText(Html.fromHtml(getString(R.string.about_edit_publishing1)));
        tvEdtPublish2.setText(Html.fromHtml(getString(R.string.about_edit_publishing2)));
        tvEdtPublish3.setText(Html.fromHtml(getString(R.string.about_edit_publishing3)));
        tvEdtPublish4.setText(Html.fromHtml(getString(R.string.about_edit_publishing4)));
        tvEdtPublish5.setText(Html.fromHtml(getString(R.string.about_edit_publishing5)));
        tvEdtPublish6.setText(Html.fromHtml(getString(R.string.about_edit_publishing6)));
        tvEdtPublish7.setText(Html.fromHtml(getString(R.string.about_edit_publishing7)));
        return mEditingPublishingView;
    }

    /**
     * Runs before onCreateView; it saves the current toolbar text, then replaces it with this
     * screen's title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mEditPublishTextView = getActivity().findViewById(R.id.toolbartext);
            mEditPublishParentTitle = mEditPublishTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // These calls are outside the try, so if the toolbar lookup failed they throw instead of
        // being skipped.
        mEditPublishTextView.setClickable(false);
        mEditPublishTextView.setText(R.string.editor_publishing);
    }

    /**
     * Restores the toolbar title on detach, based on the stored "Home" section name.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The outer test only picks the fallback for an unmatched "Home" value. The captured
            // parent title is used when it is non-empty and differs from the fixed title string;
            // otherwise the fixed title is used. Example: parent "Symptoms" with Home "Unknown"
            // restores "Symptoms", while Home "symptoms" picks the symptoms resource in either
            // branch because the match ignores case.
            if (!mEditPublishParentTitle.equalsIgnoreCase("") && !mEditPublishParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // mStore.getString is called again for each comparison, up to eleven times per
                // branch, and all of them read the same key.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mEditPublishTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mEditPublishTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mEditPublishTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mEditPublishTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mEditPublishTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mEditPublishTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mEditPublishTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mEditPublishTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mEditPublishTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mEditPublishTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mEditPublishTextView.setText(R.string.emergencies);
                } else {
                    mEditPublishTextView.setText(mEditPublishParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mEditPublishTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mEditPublishTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mEditPublishTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mEditPublishTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mEditPublishTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mEditPublishTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mEditPublishTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mEditPublishTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mEditPublishTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mEditPublishTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mEditPublishTextView.setText(R.string.emergencies);
                } else {
                    mEditPublishTextView.setText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sets the title again on each resume, because another fragment may have changed the shared
     * toolbar in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mEditPublishTextView.setText(R.string.editor_publishing);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onClick(View v) {
        // A reference comparison, because this method receives clicks only through this fragment
        // as a listener.
        if (mEditPublishPrevious == v) {
            // With an empty back stack the tap is ignored, so this screen cannot finish the
            // activity itself.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);

                }
            }
        }
    }
}
