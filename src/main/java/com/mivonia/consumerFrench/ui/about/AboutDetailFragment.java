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

/**
 * "Continue reading" page of the About screen: HTML from a string resource. While visible, the
 * toolbar shows its title; on detach the title it covered comes back.
 */
public class AboutDetailFragment extends Fragment {

    private TextView mAboutDetailTextView;
    private String mAboutDetailParentTitle = "";
    private ImageView mAboutDetailPrevious;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View aboutDetailView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);
        mAboutDetailPrevious = aboutDetailView.findViewById(R.id.mIvBmbPrevious);

        TextView tvAboutDetail = aboutDetailView.findViewById(R.id.tvFaAboutContent);
        tvAboutDetail.setText(Html.fromHtml(getString(R.string.about_detail_text)));

        mAboutDetailPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back acts only when there is a back stack entry, so the arrow never finishes
                // the activity.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
            }
        });
        return aboutDetailView;
    }

    /**
     * Remembers the toolbar text this page covers, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mAboutDetailTextView = activity.findViewById(R.id.toolbartext);
            mAboutDetailParentTitle = mAboutDetailTextView.getText().toString();
            mAboutDetailTextView.setClickable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mAboutDetailTextView.setText(R.string.about_detail_title);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mAboutDetailTextView.setText(mAboutDetailParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
