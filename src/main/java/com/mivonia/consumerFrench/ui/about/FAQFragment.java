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
 * FAQ page, opened from the About screen, from the drawer and from search (extras
 * SearchActivity="faq", which it does not need): HTML from a string resource. While visible, the
 * toolbar shows its title; on detach the title it covered comes back.
 */
public class FAQFragment extends Fragment {

    private TextView mFaqTextView;
    private String mFaqParentTitle = "";
    private ImageView mFaqPrevious;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View faqView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);
        mFaqPrevious = faqView.findViewById(R.id.mIvBmbPrevious);

        TextView tvFaq = faqView.findViewById(R.id.tvFaAboutContent);
        tvFaq.setText(Html.fromHtml(getString(R.string.about_faq_text)));

        mFaqPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back acts only when there is a back stack entry, so the arrow never finishes
                // the activity (search opens this page with no entry).
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
            }
        });
        return faqView;
    }

    /**
     * Remembers the toolbar text this page covers, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFaqTextView = activity.findViewById(R.id.toolbartext);
            mFaqParentTitle = mFaqTextView.getText().toString();
            mFaqTextView.setClickable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mFaqTextView.setText(R.string.faq);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mFaqTextView.setText(mFaqParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
