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
 * Editorial board page of the About screen: HTML from a string resource. While visible, the
 * toolbar shows its title; on detach the title it covered comes back.
 */
public class EditorialBoardFragment extends Fragment {

    private TextView mEditorialTextView;
    private String mEditorialParentTitle = "";
    private ImageView mEditorialPrevious;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View editorialView = inflater.inflate(R.layout.fragment_abt_disclaimer, container, false);
        mEditorialPrevious = editorialView.findViewById(R.id.mIvBmbPrevious);

        TextView tvEditorial = editorialView.findViewById(R.id.tvFaAboutContent);
        tvEditorial.setText(Html.fromHtml(getString(R.string.about_editorial_board_text)));

        mEditorialPrevious.setOnClickListener(new View.OnClickListener() {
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
        return editorialView;
    }

    /**
     * Remembers the toolbar text this page covers, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mEditorialTextView = activity.findViewById(R.id.toolbartext);
            mEditorialParentTitle = mEditorialTextView.getText().toString();
            mEditorialTextView.setClickable(false);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mEditorialTextView.setText(R.string.about_editorial_board);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mEditorialTextView.setText(mEditorialParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
