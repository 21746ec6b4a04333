/*
 * Shows a list of quiz media items fetched from a REST endpoint, grouped into an expandable list
 * by the sections in each item's tag, and opens a question screen when an item is tapped.
 * onCreateView inflates the layout, then initialization finds the views and fills the two-entry
 * spinner, then getQuizList starts the asynchronous request, and then the spinner and child-click
 * listeners are attached. The response is stored in mResourceQuizMediaList and setListView
 * rebuilds the groups from it whenever data arrives or the spinner changes. A static bundle
 * remembers the last opened quiz so the Next button can reopen it, even from a new instance.
 * onAttach captures the toolbar title and onDetach restores a title chosen from a stored "Home"
 * value.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.resources.adapter.ResourceImageAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class contains logics responsible for QUIZZES list view
 * It implements View.OnClickListener
 *
 */
public class ResourceQuizFragment extends Fragment implements View.OnClickListener
{
    ImageView mResQuizPrevious, mResQuizAbout;
    View mRootView;
    private Spinner mResourceQuizTopSpinner;
    private List<String> mResourceQuizSpinnerValue = new ArrayList<>();
    ConsumerApplication application;
    private ExpandableListView mResourceQuizListView;
    /**
     * Children per group, keyed by group index 0..n-1 in the same order as the sorted header list
     * handed to the adapter; onChildClick looks items up by these indexes.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    /**
     * Null until a successful response arrives; setListView does nothing while it is null.
     */
    private List<MediaResponse> mResourceQuizMediaList;
    /**
     * Static, so it is shared by every instance of this fragment: it holds the arguments of the
     * quiz opened last, and a non-null value makes Next visible and reopen that quiz.
     */
    private static Bundle mResourceQuizBundle;
    private ImageView mResourceQuizNext;
    private RelativeLayout mResourceQuizBarLayout;
    private TextView mResourceQuizTextView;
    /**
     * Toolbar text captured in onAttach, before onResume changes it, so onDetach can decide which
     * title to restore.
     */
    private String mResourceQuizParentTitle = "";
    private LinearLayout mResourceQuizErrorPage;
    private TextView mResourceQuizErrTextView;
    private Button mResourceQuizButton1, mResourceQuizButton2;
    private StorageUtil mStore;
    /**
     * Either empty or "AboutHomeFragment"; Next falls back to opening the About screen when it
     * holds the latter and no quiz bundle is stored.
     */
    private String mResourceQuizNextFragment = "";

    /**
     * Static accessors let other code read or replace the remembered quiz bundle that drives the
     * Next button.
     */
    public static Bundle getBundle() {
        return mResourceQuizBundle;
    }
    public static void setBundle(Bundle bundle)
    {
        ResourceQuizFragment.mResourceQuizBundle = bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mRootView = inflater.inflate(R.layout.resource_quiz_list, container, false);
        // initialization must run first, because getQuizList reads the application object and the
        // error-page views it assigns.
        initialization();
        getQuizList();
        setOnclickListeners();
        return mRootView;
    }

    private void getQuizList()
    {
        if (application.isNetworkAvailable())
        {
            String tag = "quiz";
            String startTime = "18000101T000000";

            //-----------------CALL API-------------------//

            RetrofitRestClient restClient = new RetrofitRestClient();
            // Builds the request on the configured base URL with the fixed media path, the
            // configured version, locale and country, the "quiz" tag and the start-time string
            // above; enqueue runs it off the main thread and delivers the callbacks later.
            Call<List<MediaResponse>> call = restClient.urlInfoRetrofit(Configuration.BASE_URL).getResourceResponse("merck-manuals/v1/media",
                    Configuration.VERSION, Configuration.LOCALE, Configuration.COUNTRY, tag, startTime);
            call.enqueue(new Callback<List<MediaResponse>>()
            {
                @Override
                public void onResponse(final Call<List<MediaResponse>> call, final Response<List<MediaResponse>> response)
                {
                    // The body is null for an unsuccessful response, which then shows the same
                    // error page as a failed call.
                    final List<MediaResponse> list = response.body();
                    if (list == null)
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    // Hides the progress overlay shown by initialization once data is available.
                    if (null != mResourceQuizBarLayout && mResourceQuizBarLayout.getVisibility() == View.VISIBLE)
                    {
                        mResourceQuizBarLayout.setVisibility(View.GONE);
                    }
                    // Any exception while grouping or binding is only logged, so a bad item leaves
                    // the list empty instead of ending the app.
                    try
                    {
                        mResourceQuizMediaList = list;
                        setListView();
                    }
                    catch (Exception e)
                    {
                        Log.w("EXCEPTION",e);
                    }

                }

                @Override
                public void onFailure(Call<List<MediaResponse>> call, Throwable t)
                {
                    // Failure shows the error page with a retry-less message: the Wi-Fi button is
                    // hidden and the second button only leaves the screen.
                    if (null != mResourceQuizBarLayout && mResourceQuizBarLayout.getVisibility() == View.VISIBLE)
                    {
                        mResourceQuizBarLayout.setVisibility(View.GONE);
                    }
                    mResourceQuizErrorPage.setVisibility(View.VISIBLE);
                    mResourceQuizErrTextView.setText(R.string.sorry_we_could_not);
                    mResourceQuizButton1.setVisibility(View.GONE);
                    // This listener replaces the one set in initialization, since a view holds a
                    // single click listener; both pop the back stack and hide the error page.
                    mResourceQuizButton2.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Pops only when there is an entry, so when this fragment is the root
                            // the page is merely hidden.
                            if(getFragmentManager().getBackStackEntryCount() > 0)
                            {
                                getFragmentManager().popBackStack();
                            }
                            mResourceQuizErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
        else
        {
            // Offline path: no request is made, and the progress overlay made visible in
            // initialization stays as it is under the error page.
            mResourceQuizErrorPage.setVisibility(View.VISIBLE);
            // Moves the error page above its sibling views so the list and progress overlay do not
            // cover it.
            mResourceQuizErrorPage.bringToFront();
            mResourceQuizErrTextView.setText(R.string.not_connected);
            mResourceQuizButton1.setVisibility(View.GONE);
            mResourceQuizButton2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (getFragmentManager().getBackStackEntryCount() > 0)
                    {
                        getFragmentManager().popBackStack();
                    }
                    mResourceQuizErrorPage.setVisibility(View.GONE);
                }
            });
        }
    }


    private void initialization()
    {
        try
        {
            mResourceQuizListView = (ExpandableListView) mRootView.findViewById(R.id.mIRqlListView);
            // The toolbar title belongs to the hosting activity's layout, not to this fragment's
            // view.
            mResourceQuizTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
            mResourceQuizTopSpinner = (Spinner) mRootView.findViewById(R.id.tvTitle);
            mResourceQuizBarLayout=(RelativeLayout)mRootView.findViewById(R.id.pBarLayout);
            mResourceQuizNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
            mResourceQuizNext.setOnClickListener(this);
            mResQuizPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
            mResQuizPrevious.setOnClickListener(this);
            mResQuizAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
            mResQuizAbout.setOnClickListener(this);

            mResourceQuizErrorPage = (LinearLayout)mRootView.findViewById(R.id.mErrorPage);
            mResourceQuizErrTextView = (TextView)mRootView.findViewById(R.id.errtextview2);
            mResourceQuizButton1 = (Button)mRootView.findViewById(R.id.button1);
            mResourceQuizButton1.setOnClickListener(this);
            mResourceQuizButton2 = (Button)mRootView.findViewById(R.id.button2);
            mResourceQuizButton2.setOnClickListener(this);
            application=(ConsumerApplication)getActivity().getApplication();
            // The progress overlay stays visible until the request answers or fails, or the
            // fragment detaches.
            mResourceQuizBarLayout.setVisibility(View.VISIBLE);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            // A bundle left by an earlier instance means a quiz was already opened, so Next is
            // offered straight away.
            if(mResourceQuizBundle!=null)
            {
                mResourceQuizNext.setVisibility(View.VISIBLE);
            }
            // The spinner always holds these two entries in this order; setListView compares the
            // selected text against the same strings.
            mResourceQuizSpinnerValue.add(getString(R.string.bysection));
            mResourceQuizSpinnerValue.add(getString(R.string.byname));
            // createSpinner logs and swallows its own errors, so a failure leaves the spinner
            // without an adapter.
            createSpinner(mResourceQuizTopSpinner,mResourceQuizSpinnerValue);
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }


    private void setOnclickListeners()
    {
        // Every selection rebuilds the groups from the stored list; a selection that fires before
        // the response arrives builds nothing because the list is still null.
        mResourceQuizTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mResourceQuizListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
            {
               // groupPosition is the key used when mChildList was filled, so it maps straight to
               // the children of the tapped header.
               MediaResponse mediaResponse = mChildList.get(groupPosition).get(childPosition);
               if (mResourceQuizMediaList!=null && mResourceQuizMediaList.size()!=0)
               {
                QuizzesQuestionFragment quizQuizzesFragment = new QuizzesQuestionFragment();
                Bundle bundle = new Bundle();
                // The "Home" value written here matches none of the names onDetach checks, so a
                // later detach takes the fallback title.
                mStore.setString("HomeFav","HomeFav");
                mStore.setString("Home","HomePage");
                bundle.putSerializable("quiz_res",mediaResponse);
                quizQuizzesFragment.setArguments(bundle);
                // The question screen is added on top of this fragment rather than replacing it,
                // and the back-stack entry lets the back key return here.
                getActivity().getFragmentManager().beginTransaction()
                        .addToBackStack("resourceQuizFragment")
                        .add(R.id.container_fragment, quizQuizzesFragment, "QuizzesQuestionFragment")
                        .commit();
                // Remembering the arguments lets Next reopen this quiz later, and clearing the
                // About target makes the quiz take priority on Next.
                mResourceQuizBundle = bundle;
                mResourceQuizNextFragment = "";
                mResourceQuizNext.setVisibility(View.VISIBLE);
               }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
    }

    /**
     * Both spinner choices build the same groups and differ only in the bySection flag handed to
     * the adapter. Tags hold one or more section names split by "|"; each distinct name becomes a
     * header, headers are sorted case-insensitively, and an item appears under every header its
     * tag contains. Example: tags "Heart|Lungs", "lungs" and "Heart" give headers "Heart",
     * "Lungs", "lungs" (duplicate checks are case-sensitive and the sort is stable); group 0 holds
     * the first and third items, group 1 the first, group 2 the second.
     */
    @SuppressLint("UseSparseArrays")
    private void setListView()
    {
        boolean bySection = true;
        // The selected entry's text is compared with the localized strings, so it must match the
        // values added in initialization.
        String spinnerValue =  mResourceQuizTopSpinner.getSelectedItem().toString();
        ResourceImageAdapter resourceadapter;
        if(mResourceQuizMediaList != null)
        {
            if(spinnerValue.equals(getResources().getString(R.string.byname))) {
                bySection = false;
                List<String> headers = new ArrayList<>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                for (MediaResponse mediaResponse : mResourceQuizMediaList) {
                    // Items with a null or empty tag add no header, so they appear in no group.
                    if(mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty())
                    {
                        if(mediaResponse.getTag().contains("|")) {
                            // The splitter keeps empty parts, so a tag such as "A||B" also yields
                            // an empty header.
                            List<String> sections = Lists.newArrayList(Splitter.on("|").split(mediaResponse.getTag()));
                            for(String s : sections) {
                                if(!headers.contains(s))
                                    headers.add(s);
                            }
                        } else {
                            if(!headers.contains(mediaResponse.getTag()))
                                headers.add(mediaResponse.getTag());
                        }
                    }
            }

                   // With no headers the child map stays empty and the adapter is still set, which
                   // clears any earlier list.
                   if(headers.size()!=0) {
                        Collections.sort(headers, String.CASE_INSENSITIVE_ORDER);

                        int index = 0;
                        List<MediaResponse> children;
                        for (String header : headers) {
                            children = new ArrayList<MediaResponse>();
                            for (MediaResponse mediaResponse : mResourceQuizMediaList) {
                                // The match is against the split parts, as the group names are.
                                if (mediaResponse.getTag() != null && Splitter.on("|").splitToList(mediaResponse.getTag()).contains(header)) {
                                    children.add(mediaResponse);
                                }
                            }
                            mChildList.put(index, children);
                            index++;
                        }
                   }

                    // A new adapter replaces the previous one on each rebuild instead of updating
                    // it.
                    resourceadapter = new ResourceImageAdapter(getActivity(), headers, mChildList, bySection);
                    mResourceQuizListView.setAdapter(resourceadapter);
                }

            else if(spinnerValue.equals(getString(R.string.bysection))) {
                    bySection = true;
                    List<String> headers = new ArrayList<>();
                    mChildList = new HashMap<Integer, List<MediaResponse>>();
                    if(mResourceQuizMediaList != null) {
                        for (MediaResponse mediaResponse : mResourceQuizMediaList) {
                        if(mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty())
                        {
                        if(mediaResponse.getTag().contains("|")) {
                        List<String> sections = Lists.newArrayList(Splitter.on("|").split(mediaResponse.getTag()));
                        for(String s : sections) {
                        if(!headers.contains(s))
                        headers.add(s);
                        }
                    } else {
                        if(!headers.contains(mediaResponse.getTag()))
                            headers.add(mediaResponse.getTag());
                    }
                    }
                    }

                    if(headers.size()!=0) {
                    Collections.sort(headers, String.CASE_INSENSITIVE_ORDER);

                    int index = 0;
                    List<MediaResponse> children;
                    for (String header : headers) {
                    children = new ArrayList<MediaResponse>();
                    for (MediaResponse mediaResponse : mResourceQuizMediaList) {
                    if (mediaResponse.getTag() != null && Splitter.on("|").splitToList(mediaResponse.getTag()).contains(header)) {
                    children.add(mediaResponse);
                    }
                    }
                    mChildList.put(index, children);
                    index++;
                    }
                    }
                    resourceadapter = new ResourceImageAdapter(getActivity(), headers, mChildList, bySection);
                    mResourceQuizListView.setAdapter(resourceadapter);
                }
            }
        }
    }
    //Open WiFi Network Settings
    public void openWifiSettings()
    {
        // From Android 10 (API 29) the system Wi-Fi panel intent is used; older versions start the
        // settings app's Wi-Fi activity by explicit component name.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            // The new-task flag allows starting the activity from a view's context, which may not
            // be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mRootView.getContext().startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void sendScreenImageName()
    {
    }
    //CREATE SPINNER
    private void createSpinner(Spinner spinner, List<String> spinnervalue)
    {
        try
        {
            // Uses the platform's simple spinner layouts for both the closed item and the
            // drop-down rows.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnervalue);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(null != activity) {
            try {
                // Read here, before this fragment's onResume sets its own title, so the previous
                // title can be restored on detach.
                mResourceQuizTextView = (TextView) activity.findViewById(R.id.toolbartext);
                mResourceQuizParentTitle = mResourceQuizTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // The "AboutClicked" flag is consumed here: Next is made visible again, the flag is
            // reset, and the title becomes Quizzes when the captured title was Resources,
            // otherwise the captured title.
            if(mStore.getBoolean("AboutClicked"))
            {
                mResourceQuizNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked",false);
                if(mResourceQuizParentTitle.equalsIgnoreCase(getString(R.string.resources)))
                {
                    mResourceQuizTextView.setText(getString(R.string.quizzes));
                }
                else
                {
                    mResourceQuizTextView.setText(mResourceQuizParentTitle);
                }
            }
            else if(!mResourceQuizParentTitle.equalsIgnoreCase("")&&
                    !mResourceQuizParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))
            {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResourceQuizTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResourceQuizTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResourceQuizTextView.setText(R.string.news_commentary);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResourceQuizTextView.setText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResourceQuizTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResourceQuizTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResourceQuizTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResourceQuizTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResourceQuizTextView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mResourceQuizTextView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mResourceQuizTextView.setText(R.string.emergencies);
                }
                else
                {
                    mResourceQuizTextView.setText(mResourceQuizParentTitle);
                }
            }
            else
            {
                // Same mapping as above, but with no usable captured title the fallback is the
                // Resources title.
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mResourceQuizTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mResourceQuizTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mResourceQuizTextView.setText(R.string.news_commentary);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mResourceQuizTextView.setText(R.string.favourites);
                }
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mResourceQuizTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mResourceQuizTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mResourceQuizTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mResourceQuizTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mResourceQuizTextView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mResourceQuizTextView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mResourceQuizTextView.setText(R.string.emergencies);
                }
                else
                {
                    mResourceQuizTextView.setText(getString(R.string.resources));
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while restoring the title is printed, and the progress overlay is still
            // hidden below.
            e.printStackTrace();
        }
        // Hiding the overlay here covers a detach that happens before the request answers.
        if(null != mResourceQuizBarLayout && mResourceQuizBarLayout.getVisibility() == View.VISIBLE)
        {
            mResourceQuizBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the fragment is visible to user, current title of action bar updates i.e. "Quizzes"
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Runs on every return to this fragment, for example after a quiz question screen is
            // popped, so the toolbar shows Quizzes again.
            mResourceQuizTextView.setText(R.string.quizzes);
        }
        catch (Exception e)
        {
            Log.w("EXCEPTION",e);
        }
    }


    @Override
    public void onClick(View v) {

        // Click targets are matched by identity against the views wired in initialization.
        if (mResourceQuizNext == v) {

            // A stored quiz takes priority over the About target; with neither set, Next does
            // nothing.
            if (mResourceQuizBundle != null) {
                try {
                    QuizzesQuestionFragment quizQuizzesFragment = new QuizzesQuestionFragment();
                    quizQuizzesFragment.setArguments(mResourceQuizBundle);
                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("ResourceQuizFragment")
                            .add(R.id.container_fragment, quizQuizzesFragment, "QuizzesQuestionFragment")
                            .commit();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            } else if (mResourceQuizNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mResourceQuizNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // The About screen is told which fragment Next targets, and the transaction can be
                // undone with the back key.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("ResourceQuizFragment").commit();
            }
        }
        else if (mResourceQuizButton1 == v) {
            // The Wi-Fi button opens system settings; both error paths shown in getQuizList hide
            // it.
            openWifiSettings();
        } else if (mResourceQuizButton2 == v) {
            // Hides the overlay and error page before leaving, so nothing remains on screen if the
            // back stack is empty and no pop happens.
            if (null != mResourceQuizBarLayout && mResourceQuizBarLayout.getVisibility() == View.VISIBLE) {
                mResourceQuizBarLayout.setVisibility(View.GONE);
            }
            mResourceQuizErrorPage.setVisibility(View.GONE);
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
        else if (mResQuizAbout == v)
        {
            // Clearing the static bundle makes Next open the About screen instead of the last
            // quiz. The arguments get the target's value before it is changed, so the first About
            // click passes an empty string and later ones pass "AboutHomeFragment".
            mResourceQuizBundle = null;
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mResourceQuizNextFragment);
            mResourceQuizNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            mResourceQuizNext.setVisibility(View.VISIBLE);
        }
        else if (mResQuizPrevious == v) {
            try {
                // Delegates to the activity's back handling, so the result depends on the current
                // back stack.
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }
}
