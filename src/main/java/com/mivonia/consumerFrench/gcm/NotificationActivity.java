/*
 * onCreate reads the extras, binds the download layout and calls startUpdate, which runs
 * UpdateTask off the main thread when a network is up. The task gets the server's date, asks for
 * the topic ids changed since the stored "LastUpdatedDate", adds missing topic ids without
 * duplicates, replaces each page file, then advances the date and rebuilds the search index.
 * onPostExecute either opens the home screen or shows the error with Retry and Later. The
 * background thread reads mUpdateStore and isMissingTopicAvailable, both set in onCreate before
 * the task starts.
 */
package com.mivonia.consumerFrench.gcm;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.db.DbHelper;
import com.mivonia.consumerFrench.model.MissingTopics;
import com.mivonia.consumerFrench.ui.DownloadActivity;
import com.mivonia.consumerFrench.ui.SyncNowFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The incremental update that Sync Now starts (extras "FromSyncNow", "isMissingTopicAvailable"):
 * it fetches the topic pages changed on the server since "LastUpdatedDate" and, when the scan found
 * some, the pages missing from the content folder; then moves "LastUpdatedDate" on to the server's
 * date and returns to the home screen.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mUpdateStep, mUpdateError;
    private ProgressBar mUpdateProgress;
    private Button mUpdateLater, mUpdateRetry;
    private StorageUtil mUpdateStore;
    private boolean isMissingTopicAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        mUpdateStore = StorageUtil.getInstance(this);
        // Read once here; Retry reuses it, so a retried update still fetches the missing pages.
        isMissingTopicAvailable = getIntent().getBooleanExtra("isMissingTopicAvailable", false);
        ((TextView) findViewById(R.id.downloadTitle)).setText(R.string.update_topics_title);
        mUpdateStep = findViewById(R.id.downloadStep);
        mUpdateError = findViewById(R.id.downloadError);
        mUpdateProgress = findViewById(R.id.downloadProgress);
        mUpdateLater = findViewById(R.id.downloadLater);
        mUpdateRetry = findViewById(R.id.downloadRetry);
        mUpdateLater.setOnClickListener(this);
        mUpdateRetry.setOnClickListener(this);
        startUpdate();
    }

    private void startUpdate() {
        // Retry also comes through here, so the error and buttons from the last attempt are hidden
        // first.
        mUpdateError.setVisibility(View.GONE);
        mUpdateLater.setVisibility(View.GONE);
        mUpdateRetry.setVisibility(View.GONE);
        if (((ConsumerApplication) getApplication()).isNetworkAvailable()) {
            mUpdateStep.setText(R.string.update_topics_step);
            new UpdateTask().execute();
        } else {
            // Without a network no task runs; the error view offers Retry and Later.
            showError(getString(R.string.not_connected));
        }
    }

    private void showError(String message) {
        mUpdateStep.setText("");
        mUpdateError.setText(message);
        mUpdateError.setVisibility(View.VISIBLE);
        mUpdateLater.setVisibility(View.VISIBLE);
        mUpdateRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.downloadRetry) {
            startUpdate();
        } else if (v.getId() == R.id.downloadLater) {
            // Nothing is recorded: Sync Now offers the update again.
            DownloadActivity.openHome(this);
        }
    }

    /**
     * With the shown constants this yields "?version=consumer&language=fr", shared by both
     * endpoints.
     */
    private static String query() {
        return "?version=" + Configuration.VERSION + "&language=" + Configuration.LOCALE;
    }

    /** Fetches the pages; its result is null, or the error to show. */
    @SuppressLint("StaticFieldLeak")
    private class UpdateTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String serverDate = DownloadActivity.serverDate();
                // A null date stops the update before anything is fetched, and the stored date
                // stays.
                if (serverDate == null) {
                    return getString(R.string.weCantProcessRequest);
                }
                String lastUpdatedDate = mUpdateStore.getString("LastUpdatedDate");
                List<String> topicIds = new ArrayList<>(Arrays.asList(new Gson().fromJson(IOUtils.toString(
                        new URL(Configuration.BASE_URL + "v1/changedtopics" + query() + "&since=" + lastUpdatedDate),
                        StandardCharsets.UTF_8), String[].class)));
                if (isMissingTopicAvailable) {
                    // The merge keeps order and skips ids already listed, so a topic both changed
                    // and missing is fetched once.
                    for (MissingTopics topic : new SyncNowFragment().checkMissingTopic()) {
                        if (!topicIds.contains(topic.getTopicId())) {
                            topicIds.add(topic.getTopicId());
                        }
                    }
                }
                File root = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                for (int i = 0; i < topicIds.size(); i++) {
                    // Written beside the page first, so that a failed fetch leaves the old page.
                    File part = new File(root, topicIds.get(i) + ".part");
                    // Connect and read timeouts are 15 seconds each; a failure throws before the
                    // rename, leaving the old page in place.
                    FileUtils.copyURLToFile(new URL(Configuration.BASE_URL + "v1/topicpage" + query() + "&topicid=" + topicIds.get(i)),
                            part, 15000, 15000);
                    File page = new File(root, topicIds.get(i) + ".html");
                    page.delete();
                    part.renameTo(page);
                    // Percent done by whole topics: with 3 ids it reports 33, 66, then 100. With
                    // no ids the loop never runs and nothing is divided.
                    publishProgress((i + 1) * 100 / topicIds.size());
                }
                // A stored date that is not all digits is replaced without parsing. Otherwise the
                // date only moves forward: server "120" over stored "95" is saved, but "90" is
                // not. A number too big for int throws NumberFormatException, reported as a failed
                // download.
                if (!lastUpdatedDate.matches("\\d+") || Integer.parseInt(serverDate) > Integer.parseInt(lastUpdatedDate)) {
                    mUpdateStore.setString("LastUpdatedDate", serverDate);
                }
                // Runs after the pages and date are stored; an indexing failure is logged inside
                // indexContent and does not turn this into an error.
                new DbHelper(NotificationActivity.this).indexContent();
                return null;
            } catch (IOException | RuntimeException e) {
                Log.w("EXCEPTION", e);
                // Network, file and parsing failures all become this one message, shown with Retry
                // and Later.
                return getString(R.string.downloadFailed) + " " + getString(R.string.weCantProcessRequest);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mUpdateProgress.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String error) {
            // If the screen is closing, the result is dropped: no navigation and no error view.
            if (isFinishing()) {
                return;
            }
            if (error == null) {
                DownloadActivity.openHome(NotificationActivity.this);
            } else {
                showError(error);
            }
        }
    }
}
