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
 * A page of the About screen that shows HTML from a string resource (terms, editorial board, FAQ,
 * "continue reading"). While visible, the toolbar shows its title; on detach the title it covered
 * comes back.
 */
public abstract class AboutPageFragment extends Fragment {

    private final int mPageTitle;
    private final int mPageText;
    private TextView mPageTextView;
    private String mPageParentTitle = "";
    private ImageView mPagePrevious;

    protected AboutPageFragment(int title, int text) {
        mPageTitle = title;
        mPageText = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View pageView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);
        mPagePrevious = pageView.findViewById(R.id.mIvBmbPrevious);

        TextView tvPage = pageView.findViewById(R.id.tvFaAboutContent);
        tvPage.setText(Html.fromHtml(getString(mPageText)));

        mPagePrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back acts only when there is a back stack entry, so the arrow never finishes
                // the activity (search opens the FAQ with no entry).
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
            }
        });
        return pageView;
    }

    /**
     * Remembers the toolbar text this page covers, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mPageTextView = activity.findViewById(R.id.toolbartext);
            mPageParentTitle = mPageTextView.getText().toString();
            mPageTextView.setClickable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mPageTextView.setText(mPageTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mPageTextView.setText(mPageParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
