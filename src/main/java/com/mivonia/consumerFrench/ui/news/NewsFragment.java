/*
 * Fetches the news list with an asynchronous Retrofit call each time the view is created. It shows
 * the titles and keeps the fetched items so that a row tap can pass the matching item to
 * NewsDetail. A loading layout stays up until the call answers, and the error page replaces the
 * list when offline or on a failed or empty answer. What Next does depends on two fields: a stored
 * article bundle, which row taps set, or the About marker, which the About button sets. The
 * toolbar title is saved on attach, replaced with the news title on resume, and put back on
 * detach.
 */
package com.mivonia.consumerFrench.ui.news;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.NewsMediaResponse;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * News list: the server's media items tagged "news", one title a row. A tap opens the article in
 * NewsDetail. Offline, or when the call fails, the error page is shown instead of the list.
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

    private View mNewsRootView;
    private ListView mNewsListView;
    /**
     * Set only in onResponse; row positions index into it because the titles are built in the same
     * order.
     */
    private List<NewsMediaResponse> mNewsList;
    private ImageView mNewsPrevious, mNewsAbout, mNewsNext;
    /**
     * The loading layout, hidden as soon as the call answers either way.
     */
    private RelativeLayout mNewsBarLayout;
    private LinearLayout mNewsErrorPage;
    private TextView mNewsErrTextView;
    private Button mNewsButton1, mNewsButton2;
    private TextView mNewsTextView;
    private String mNewsParentTitle = "";
    /**
     * Used for the network check before the call.
     */
    private ConsumerApplication application;
    /**
     * Arguments of the last article opened from this list; while set, Next reopens it. The About
     * button clears it, and Next then reopens About.
     */
    private Bundle mNewsBundle;
    /**
     * Holds "AboutHomeFragment" after an About tap, otherwise empty. An About tap passes its value
     * from before that tap on to AboutHomeFragment.
     */
    private String mNewsNextFragment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mNewsRootView = inflater.inflate(R.layout.fragment_news, container, false);
        mNewsListView = (ListView) mNewsRootView.findViewById(R.id.mLvNewsList);
        mNewsBarLayout = (RelativeLayout) mNewsRootView.findViewById(R.id.pBarLayout);
        mNewsErrorPage = (LinearLayout) mNewsRootView.findViewById(R.id.mErrorPage);
        mNewsErrTextView = (TextView) mNewsRootView.findViewById(R.id.errtextview2);
        mNewsButton1 = (Button) mNewsRootView.findViewById(R.id.button1);
        mNewsButton2 = (Button) mNewsRootView.findViewById(R.id.button2);
        mNewsPrevious = (ImageView) mNewsRootView.findViewById(R.id.mIvBmbPrevious);
        mNewsAbout = (ImageView) mNewsRootView.findViewById(R.id.mIvLcAbout);
        mNewsNext = (ImageView) mNewsRootView.findViewById(R.id.mIvBmbNext);
        mNewsButton2.setOnClickListener(this);
        mNewsPrevious.setOnClickListener(this);
        mNewsAbout.setOnClickListener(this);
        mNewsNext.setOnClickListener(this);
        // The cast requires the app's Application class to be ConsumerApplication.
        application = (ConsumerApplication) getActivity().getApplication();

        mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row position maps directly to mNewsList, since the adapter's titles follow
                // the list's order.
                bundle.putSerializable("mediaResponse", mNewsList.get(position));
                openNewsDetail(bundle);
                // Kept so Next can reopen this article after the user comes back.
                mNewsBundle = bundle;
                // Clears the About marker, so a later Next leads to this article.
                mNewsNextFragment = "";
                mNewsNext.setVisibility(View.VISIBLE);
            }
        });
        // Starts the fetch; the list fills when the callback arrives.
        getNewsList();
        return mNewsRootView;
    }

    private void getNewsList() {
        if (application.isNetworkAvailable()) {
            // The path is relative to Configuration.BASE_URL; "18000101T000000" asks for every item.
            Call<List<NewsMediaResponse>> call = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                    .getNewsResponse("v1/media", Configuration.VERSION, Configuration.LOCALE,
                            Configuration.COUNTRY, "news", "18000101T000000");
            call.enqueue(new Callback<List<NewsMediaResponse>>() {
                @Override
                public void onResponse(Call<List<NewsMediaResponse>> call, Response<List<NewsMediaResponse>> response) {
                    // The user may have left the screen before the answer came.
                    if (getActivity() == null) {
                        return;
                    }
                    // Hidden before both branches, so the loading layout never stays up once an
                    // answer arrives.
                    mNewsBarLayout.setVisibility(View.GONE);
                    // An answer without a list (server error) counts as a failed call.
                    if (response.body() == null) {
                        showErrorPage(R.string.sorry_we_could_not);
                        return;
                    }
                    // Kept for row taps, which read items by position.
                    mNewsList = response.body();
                    List<String> titles = new ArrayList<>();
                    for (NewsMediaResponse news : mNewsList) {
                        titles.add(news.getTitle());
                    }
                    // Uses the chapter row layout and puts each title into its mTvOrderNumber text
                    // view.
                    mNewsListView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.chapters_item_row, R.id.mTvOrderNumber, titles));
                }

                @Override
                public void onFailure(Call<List<NewsMediaResponse>> call, Throwable t) {
                    // The same check as in onResponse, because a failure can also arrive after the
                    // screen is gone.
                    if (getActivity() == null) {
                        return;
                    }
                    mNewsBarLayout.setVisibility(View.GONE);
                    showErrorPage(R.string.sorry_we_could_not);
                }
            });
        } else {
            // Offline, no call is made and the not-connected message is shown.
            showErrorPage(R.string.not_connected);
        }
    }

    /**
     * As on the other server lists: the error page covers the list, its first button is hidden and
     * the second one leaves the screen.
     */
    private void showErrorPage(int message) {
        mNewsErrorPage.setVisibility(View.VISIBLE);
        // Draws the error page above the list and the loading layout in their parent.
        mNewsErrorPage.bringToFront();
        mNewsErrTextView.setText(message);
        // Only the second button, which leaves the screen, stays available.
        mNewsButton1.setVisibility(View.GONE);
    }

    private void openNewsDetail(Bundle bundle) {
        NewsDetail newsDetail = new NewsDetail();
        newsDetail.setArguments(bundle);
        // Adds rather than replaces, so the list stays underneath and popping the "newsFragment"
        // entry shows it again.
        getFragmentManager().beginTransaction()
                .add(R.id.container_fragment, newsDetail, "NewsDetail")
                .addToBackStack("newsFragment").commit();
    }

    @Override
    public void onClick(View v) {
        if (mNewsNext == v) {
            // A stored article takes priority over reopening About.
            if (mNewsBundle != null) {
                // Reuses the same Bundle. For example, after tapping row 3 and going back, Next
                // opens row 3's article again.
                openNewsDetail(mNewsBundle);
            } else if (mNewsNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mNewsNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("newsFragment").commit();
            }
        } else if (mNewsAbout == v) {
            // Dropping the stored article hands Next over to About.
            mNewsBundle = null;
            Bundle bundle = new Bundle();
            // The first About tap passes "", and later taps pass "AboutHomeFragment".
            bundle.putString("nextFragment", mNewsNextFragment);
            mNewsNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            // Next becomes available even when no article was opened.
            mNewsNext.setVisibility(View.VISIBLE);
        } else if (mNewsButton2 == v) {
            // Hides the error page, then pops the top back-stack entry; with an empty back stack
            // only the page is hidden.
            mNewsErrorPage.setVisibility(View.GONE);
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (mNewsPrevious == v) {
            try {
                // Leaves through the activity's own back handling; any exception is logged, not
                // thrown.
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * Remembers the toolbar text this screen covers, so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A missing toolbar view fails on getText and is only logged, so mNewsParentTitle
            // keeps "".
            mNewsTextView = (TextView) activity.findViewById(R.id.toolbartext);
            mNewsParentTitle = mNewsTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, for example after coming back from NewsDetail or About.
            mNewsTextView.setText(R.string.news_commentary);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Puts back the title saved in onAttach.
            mNewsTextView.setText(mNewsParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
