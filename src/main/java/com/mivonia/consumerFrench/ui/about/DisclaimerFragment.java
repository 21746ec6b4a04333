/*
 * Shows a fixed disclaimer text, rendered from an HTML string resource, and manages the host
 * activity's toolbar title around it. onAttach captures the toolbar TextView and its current text,
 * onResume writes the disclaimer title into it, and onDetach writes back a title chosen from the
 * stored "Home" section name. The back arrow triggers the activity's back handling only when the
 * fragment back stack is non-empty.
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

public class DisclaimerFragment extends Fragment {

    /**
     * Toolbar title view borrowed from the host activity.
     */
    private TextView disclaimerTextView;
    /**
     * Toolbar text at attach time; it decides which fallback onDetach uses.
     */
    private String disclaimerParentTitle = "";
    private ImageView ivBmPrevious;
    /**
     * Assigned in onCreateView and read only in onDetach.
     */
    StorageUtil mStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Html.fromHtml turns the tags in the string resource into styled text before it is shown.
        View disclaimerView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);
        ivBmPrevious = disclaimerView.findViewById(R.id.mIvBmbPrevious);

        TextView tvDisclaimer = disclaimerView.findViewById(R.id.tvFaAboutContent);
        tvDisclaimer.setText(Html.fromHtml(getString(R.string.about_disclaimer)));
        // The application context is used for the store, so it does not hold on to the activity.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        // Must run after ivBmPrevious is assigned above, or the listener would be set on null.
        initListeners();
        return disclaimerView;
    }

    private void initListeners() {
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty back stack the tap does nothing, so this screen cannot close the
                // activity itself.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
            }
        });
    }

    /**
     * Uses the activity passed in to find the toolbar, since this runs before the fragment has a
     * view.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            disclaimerTextView = activity.findViewById(R.id.toolbartext);
            disclaimerParentTitle = disclaimerTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        // Makes the toolbar title non-clickable while this screen is shown; this is outside the
        // try, so a failed lookup above throws here.
        disclaimerTextView.setClickable(false);

    }

    /**
     * Restores the toolbar title on detach. Each "Home" value, compared case-insensitively, picks
     * the matching section title in both branches; only an unmatched value differs: it shows the
     * captured parent title if that is non-empty and not the fixed title string, and otherwise the
     * fixed title. Example: Home "FAQ" gives the FAQ title whatever the parent was.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (!disclaimerParentTitle.equalsIgnoreCase("") && !disclaimerParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    disclaimerTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    disclaimerTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    disclaimerTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    disclaimerTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    disclaimerTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    disclaimerTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    disclaimerTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    disclaimerTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    disclaimerTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    disclaimerTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    disclaimerTextView.setText(R.string.emergencies);
                } else {
                    disclaimerTextView.setText(disclaimerParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    disclaimerTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    disclaimerTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    disclaimerTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    disclaimerTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    disclaimerTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    disclaimerTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    disclaimerTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    disclaimerTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    disclaimerTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    disclaimerTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    disclaimerTextView.setText(R.string.emergencies);
                } else {
                    disclaimerTextView.setText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The disclaimer title is set only here, not in onAttach, so it appears when the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            disclaimerTextView.setText(R.string.disclaimer);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

}
