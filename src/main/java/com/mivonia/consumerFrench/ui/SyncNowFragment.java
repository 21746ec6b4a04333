/*
 * Checks whether the content stored on the device is out of date and offers a sync. onCreateView
 * binds the views, attaches default click handlers, shows the stored last-update date and then
 * calls checkUpdate. checkUpdate asks the server for its topic sync date and compares it with the
 * stored date. If the server date is newer, a sync prompt is shown; for a full update the Proceed
 * and Later handlers are replaced. Otherwise MissingTopicsTask scans the stored JSON on a
 * background thread for topics whose HTML file is absent. onAttach and onDetach swap the toolbar
 * title in and back out.
 */
package com.mivonia.consumerFrench.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.gcm.NotificationActivity;
import com.mivonia.consumerFrench.model.ChapterResponse;
import com.mivonia.consumerFrench.model.ChapterTopics;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.model.MissingTopics;
import com.mivonia.consumerFrench.model.SectionResponse;
import com.mivonia.consumerFrench.model.Sections;
import com.mivonia.consumerFrench.model.TopicSync;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.home.HomeFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for the manual sync action. Its view fields are bound once in init, and the network
 * callback and the background task update them later on the UI thread.
 */
public class SyncNowFragment extends Fragment {
    private View mRootView;
    private TextView txtTitle, txtLastUpdatedOn, txtProceed, txtBack, txtLater, errtextview2;
    /**
     * Stored as a yyyyMMdd digit string. setupValues reformats it for display, checkUpdate
     * compares it as an int, and the full-update Proceed handler overwrites it with the server
     * date in the same format.
     */
    private String LastUpdatedDate;
    private LinearLayout mErrorPage;
    private RelativeLayout rBarLayout;
    private ConsumerApplication application;
    private StorageUtil syncNowStore;
    private Button button1, button2;
    /**
     * Toolbar text captured in onAttach, so onDetach can choose what to restore.
     */
    private String syncNowParentTitle = "";
    TextView syncNowTextView;
    /**
     * Set only by MissingTopicsTask when topics are missing. It is passed as an extra by the
     * default Proceed handler.
     */
    private boolean isMissingTopicAvailable = false;

    /**
     * The order matters. init binds the views that the later steps touch, and initListener must
     * run before checkUpdate because checkUpdate may replace the Proceed and Later handlers
     * installed there.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_sync_now, container, false);
        init();
        initListener();
        setupValues();
        checkUpdate();
        return mRootView;
    }

    private void init() {

        // A failure getting the application or storage is only logged. The view lookups below
        // still run, so the layout is usable even without the stored date.
        try {
            application = (ConsumerApplication) getActivity().getApplication();
            syncNowStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            LastUpdatedDate = syncNowStore.getString("LastUpdatedDate");
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        txtTitle = mRootView.findViewById(R.id.txtTitle);
        txtLastUpdatedOn = mRootView.findViewById(R.id.txtLastUpdatedOn);
        txtProceed = mRootView.findViewById(R.id.txtProceed);
        txtBack = mRootView.findViewById(R.id.txtBack);
        txtLater = mRootView.findViewById(R.id.txtLater);
        rBarLayout = mRootView.findViewById(R.id.pBarLayout);
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        button1 = mRootView.findViewById(R.id.button1);
        button2 = mRootView.findViewById(R.id.button2);
    }

    /**
     * Converts the stored yyyyMMdd value to MM/dd/yyyy and appends it to the localized "last
     * updated on" label. If the stored value does not parse, the label keeps its layout text.
     */
    private void setupValues() {
        // last updated on (stored date)
        String inputString = LastUpdatedDate;
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = inFormat.parse(inputString);
            SimpleDateFormat outFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            inputString = outFormat.format(date);

            txtLastUpdatedOn.setText(String.format("%s%s", getString(R.string.last_updated_on), inputString));
        } catch (ParseException e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Installs the default handlers. A full update found by checkUpdate later replaces the Proceed
     * and Later handlers with its own.
     */
    private void initListener() {
        // opens wifi settings on retry
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumerApplication.openWifiSettings(getActivity());
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping only when an entry exists means a tap with an empty back stack does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        // The default Proceed opens NotificationActivity, marking the launch as coming from this
        // screen. It also passes whether the missing-topic scan found anything, which is false
        // unless MissingTopicsTask has finished with results.
        txtProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(getActivity(), NotificationActivity.class);
                    intent.putExtra("FromSyncNow", true);
                    intent.putExtra("isMissingTopicAvailable", isMissingTopicAvailable);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
        txtLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the hosting activity was started with From set to notifyFrag (compared
                // ignoring case), HomeFragment replaces the container content first. The back
                // stack is then popped if it has entries.
                String from = getActivity().getIntent().getStringExtra("From");
                if (from != null && from.equalsIgnoreCase("notifyFrag")) {
                    Fragment fragment = new HomeFragment();
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "HomeFragment").commit();
                }
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Three outcomes. With no network, an error page shows at once. A failed request shows a
     * "can't process" error page. A successful reply either prompts for sync, when the server date
     * is newer, or starts the missing-topic scan.
     */
    private void checkUpdate() {
        if (application.isNetworkAvailable()) {
            RetrofitRestClient urlService = new RetrofitRestClient();
            Call<TopicSync> call = urlService.urlInfoRetrofit(Configuration.BASE_URL)
                    .getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE);
            call.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    // Any problem reading the reply lands in the catch block below. That covers a
                    // null body, a missing date, a date without "T" (where substring gets -1) and
                    // a stored date that is not numeric.
                    TopicSync topicSyncResponse = response.body();
                    try {
                        String topicSyncDate = topicSyncResponse.getTopicSyncDate();
                        // Keeps only the calendar part before "T" in the server timestamp, so the
                        // time of day never affects the comparison.
                        String datePart = topicSyncDate.substring(0, topicSyncDate.indexOf("T"));

                        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date date = inFormat.parse(datePart);
                        SimpleDateFormat outFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        final String newDate = outFormat.format(date);
                        final String updateFull = topicSyncResponse.getUpdateFull();

                        // Both values are zero-padded yyyyMMdd strings, so their integer order
                        // equals date order. A later day in the same month raises only the last
                        // two digits, and a later month or year raises higher digits and always
                        // wins.
                        int endTopicSyncDate = Integer.valueOf(newDate);
                        int currentSyncDate = Integer.valueOf(LastUpdatedDate);

                        if (endTopicSyncDate > currentSyncDate) {
                            // updateFull is matched to "true" ignoring case. A null or any other
                            // value takes the partial-update branch.
                            if ("true".equalsIgnoreCase(updateFull)) {
                                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                                    rBarLayout.setVisibility(View.GONE);
                                }
                                txtTitle.setVisibility(View.VISIBLE);
                                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                                txtProceed.setVisibility(View.VISIBLE);
                                txtLater.setVisibility(View.VISIBLE);
                                txtBack.setVisibility(View.GONE);
                                txtTitle.setText(R.string.content_updated_sync_now);
                                // Replaces the default Proceed handler for a full update. The
                                // flags and the new date are stored before DownloadActivity
                                // starts, so the stored date only advances when the user chooses
                                // to proceed.
                                txtProceed.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        syncNowStore.setBoolean("syncfullupdate", true);
                                        syncNowStore.setString("InitialAlert", "InitialNoAlert");
                                        syncNowStore.setBoolean("ContentSettings", false);
                                        syncNowStore.setString("LastUpdatedDate", newDate);

                                        Intent intent = new Intent(getActivity(), DownloadActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                });
                                // Same behaviour as the default Back handler: go home when
                                // launched from notifyFrag, then pop the back stack if possible.
                                txtLater.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String from = getActivity().getIntent().getStringExtra("From");
                                        if (from != null && from.equalsIgnoreCase("notifyFrag")) {
                                            Fragment fragment = new HomeFragment();
                                            getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "HomeFragment").commit();
                                        }
                                        if (getFragmentManager().getBackStackEntryCount() > 0) {
                                            getFragmentManager().popBackStack();
                                        }
                                    }
                                });
                            } else {

                                // Newer content without a full update shows the same prompt but
                                // keeps the default Proceed and Later handlers. The missing-topic
                                // scan does not run, so the Proceed intent carries false.
                                txtTitle.setVisibility(View.VISIBLE);
                                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                                txtProceed.setVisibility(View.VISIBLE);
                                txtLater.setVisibility(View.VISIBLE);
                                txtBack.setVisibility(View.GONE);
                                txtTitle.setText(R.string.content_updated_sync_now);
                                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                                    rBarLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // The server date is not newer, so the progress overlay stays up while
                            // MissingTopicsTask checks the local files. The task's onPostExecute
                            // hides it again.
                            rBarLayout.setVisibility(View.VISIBLE);

                                new MissingTopicsTask().execute();

                        }
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                        // Fallback for any failure while reading the response. The progress
                        // overlay goes, the title and stored date stay visible, and only Back is
                        // offered.
                        rBarLayout.setVisibility(View.GONE);
                        txtTitle.setVisibility(View.VISIBLE);
                        txtLastUpdatedOn.setVisibility(View.VISIBLE);
                        txtProceed.setVisibility(View.GONE);
                        txtLater.setVisibility(View.GONE);
                        txtBack.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                    // Request failed, for example a network error. The wifi button is hidden here
                    // and only Back is offered next to the error text.
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.weCantProcessRequest);
                    button1.setVisibility(View.GONE);
                    txtTitle.setVisibility(View.GONE);
                    txtLastUpdatedOn.setVisibility(View.GONE);
                    txtProceed.setVisibility(View.GONE);
                    txtLater.setVisibility(View.GONE);
                    txtBack.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // No connection detected before the request. Unlike onFailure, button1 is not hidden
            // here, so its wifi-settings handler stays reachable if the layout shows it.
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            txtTitle.setVisibility(View.GONE);
            txtLastUpdatedOn.setVisibility(View.GONE);
            txtProceed.setVisibility(View.GONE);
            txtLater.setVisibility(View.GONE);
            txtBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Saves the activity toolbar text before replacing it with the sync title. A missing
        // toolbar view makes the lookup fail, and the exception is only logged.
        super.onAttach(activity);
        if (activity != null) {
            try {
                syncNowTextView = activity.findViewById(R.id.toolbartext);
                syncNowParentTitle = syncNowTextView.getText().toString();
                syncNowTextView.setText(R.string.sync_now);
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    public void onDetach() {
        // Restores the toolbar title from the stored "Home" section name, matched ignoring case.
        // The two branches differ only in their fallback. When a usable parent title was saved
        // (not empty and not the About title), that title comes back; otherwise the sync title
        // stays.
        super.onDetach();
        try {
            if (!syncNowParentTitle.equalsIgnoreCase("") && !syncNowParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (syncNowStore.getString("Home").equalsIgnoreCase("Videos")) {

                    syncNowTextView.setText(R.string.videos);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Resources")) {

                    syncNowTextView.setText(R.string.resources);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("News")) {
                    syncNowTextView.setText(R.string.news_commentary);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    syncNowTextView.setText(R.string.favourites);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    syncNowTextView.setText(R.string.calculators);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    syncNowTextView.setText(R.string.medical_topics);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("About")) {
                    syncNowTextView.setText(R.string.about_the_merck_manuals);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    syncNowTextView.setText(R.string.faq);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    syncNowTextView.setText(R.string.sync_now);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    syncNowTextView.setText(R.string.symptoms);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    syncNowTextView.setText(R.string.emergencies);
                } else {
                    syncNowTextView.setText(syncNowParentTitle);
                }
            } else {
                if (syncNowStore.getString("Home").equalsIgnoreCase("Videos")) {
                    syncNowTextView.setText(R.string.videos);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Resources")) {
                    syncNowTextView.setText(R.string.resources);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("News")) {
                    syncNowTextView.setText(R.string.news_commentary);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    syncNowTextView.setText(R.string.favourites);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    syncNowTextView.setText(R.string.calculators);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    syncNowTextView.setText(R.string.medical_topics);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("About")) {
                    syncNowTextView.setText(R.string.about_the_merck_manuals);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    syncNowTextView.setText(R.string.faq);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    syncNowTextView.setText(R.string.sync_now);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    syncNowTextView.setText(R.string.symptoms);
                } else if (syncNowStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    syncNowTextView.setText(R.string.emergencies);
                } else {
                    syncNowTextView.setText(getString(R.string.sync_now));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the topics whose HTML file is absent. It reads <files
     * dir>/<VERSION2>/Json/<SECTION>s.json for the sections, then <sectionId>.json in that folder
     * for each section's chapters and topics. It then checks <files dir>/<VERSION2>/<topicId>.html
     * for each topic. Any exception is logged and the topics collected so far are returned.
     */
    public List<MissingTopics> checkMissingTopic() {

        File mFile;
        List<MissingTopics> mMissingTopicList = new ArrayList<>();
        try {
            mFile = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);

            if (!mFile.exists()) {
                // Creates the version folder when absent, so the paths built from it below
                // resolve. A new empty folder simply means no sections file to read.
                mFile.mkdirs();
            }
            String jsonpath = mFile.getAbsolutePath();
            File mJsonFile = new File(jsonpath, "Json");

            File mySectionFile = new File(mJsonFile.getAbsolutePath(), Configuration.SECTION + "s.json");
            String mySectionData = HomeActivity.readFile(mySectionFile.getAbsolutePath());
            Gson gson = new Gson();

            // With no sections data the scan is skipped and an empty list is returned, which the
            // task then reports as up to date.
            if (!mySectionData.equals("")) {
                SectionResponse mSectionClassResponse = gson.fromJson(mySectionData, SectionResponse.class);
                List<Sections> sections = mSectionClassResponse.getSections();
                for (Sections section : sections) {
                    String mSectionId = section.getSectionId();
                    File mChapterListFile = new File(mJsonFile.getAbsolutePath(), mSectionId + ".json");
                    // A section without a chapter file reads as an empty string. Gson returns null
                    // for empty input, so the null check below skips that section.
                    String mChapterListData = mChapterListFile.exists() ? HomeActivity.readFile(mChapterListFile.getAbsolutePath()) : "";

                    ChapterResponse chapterClassResponse = gson.fromJson(mChapterListData, ChapterResponse.class);
                    if (chapterClassResponse != null) {
                        List<Chapters> chapters = chapterClassResponse.getChapters();
                        for (Chapters chapter : chapters) {
                            List<ChapterTopics> topics = chapter.getTopics();
                            for (ChapterTopics topic : topics) {
                                String topicId = topic.getTopicId();
                                // topic html files are stored in the version folder, not in Json
                                File mDownloadTopic = new File(mFile.getAbsolutePath(), topicId + ".html");
                                // A MissingTopics object is created for every topic, but only
                                // those whose HTML file does not exist receive a title and id and
                                // are added.
                                MissingTopics mTopic = new MissingTopics();
                                if (!mDownloadTopic.exists()) {
                                    mTopic.setTitle(topic.getTitle());
                                    mTopic.setTopicId(topicId);
                                    mMissingTopicList.add(mTopic);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        return mMissingTopicList;
    }


    /**
     * Inner class so it can use the fragment's fields and checkMissingTopic. It takes no
     * parameters and reports no progress.
     */
    @SuppressLint("StaticFieldLeak")
    private class MissingTopicsTask extends AsyncTask<String, Integer, List<MissingTopics>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected List<MissingTopics> doInBackground(String... strings) {
            // The file scan runs off the UI thread, since it reads and parses every chapter file.
            return checkMissingTopic();
        }


        /**
         * Runs on the UI thread after the scan. It hides the progress overlay, then shows either
         * the sync prompt, when any topic is missing, or the up-to-date message.
         */
        protected void onPostExecute(List<MissingTopics> mMissingTopics) {
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }

            if (!mMissingTopics.isEmpty()) {
                // Recorded so the default Proceed handler passes true to NotificationActivity.
                isMissingTopicAvailable = true;
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtProceed.setVisibility(View.VISIBLE);
                txtLater.setVisibility(View.VISIBLE);
                txtBack.setVisibility(View.GONE);
                txtTitle.setText(R.string.content_updated_sync_now);
            } else {
                txtTitle.setVisibility(View.VISIBLE);
                txtLastUpdatedOn.setVisibility(View.VISIBLE);
                txtTitle.setText(R.string.your_contents_are_up_to_date);
            }
        }
    }
}
