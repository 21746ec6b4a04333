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
 * Terms of use page of the About screen: HTML from a string resource. While visible, the toolbar
 * shows its title; on detach the title it covered comes back.
 */
public class TermsFragment extends Fragment {

    private TextView mTermsTextView;
    private String mTermsParentTitle = "";
    private ImageView mTermsPrevious;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View termsView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);
        mTermsPrevious = termsView.findViewById(R.id.mIvBmbPrevious);

        TextView tvTerms = termsView.findViewById(R.id.tvFaAboutContent);
        tvTerms.setText(Html.fromHtml(getString(R.string.about_terms_text)));

        mTermsPrevious.setOnClickListener(new View.OnClickListener() {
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
        return termsView;
    }

    /**
     * Remembers the toolbar text this page covers, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mTermsTextView = activity.findViewById(R.id.toolbartext);
            mTermsParentTitle = mTermsTextView.getText().toString();
            mTermsTextView.setClickable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mTermsTextView.setText(R.string.about_terms_of_use);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mTermsTextView.setText(mTermsParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
