package com.mivonia.consumerFrench.ui.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.model.VideokeyResponse;
import com.mivonia.consumerFrench.services.ConnectionDetector;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.video.adapter.CustomExpandableListAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;
import com.mivonia.consumerFrench.utils.VideoUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoFragment extends Fragment implements View.OnClickListener {

    /**
     * Static handle to the latest instance; initialization assigns it on every onCreateView, so it
     * always points at the fragment whose view was created last.
     */
    @SuppressLint("StaticFieldLeak")
    public static VideoFragment videoFragm;
    /**
     * Folder where thumbnail writer threads save images; it stays null until setVideoPath runs at
     * the end of onCreateView, and being static it is shared by every instance.
     */
    static File imagethumbnailpath;
    /**
     * Keeps strong references to pending Picasso targets, since Picasso holds targets only weakly;
     * each target removes itself from this list once its bitmap loads or fails.
     */
    List<Target> targets = new ArrayList<>();
    /**
     * When false and no keys are stored, a download of an online video ends with a failure toast
     * instead of fetching the keys.
     */
    boolean accIdFlag;
    ItemClickListener itemClickListener;

    private ConsumerApplication application;
    /**
     * Group titles in display order; mChildList maps the index of each title here to that group's
     * videos, so setListView always rebuilds the two together.
     */
    List<String> mParentList;
    /**
     * All videos parsed from the JSON file; stays null if reading or parsing failed, and
     * setListView then builds no adapter.
     */
    public List<VideoResponse> videoResponseList;
    private VideoResponse videoResp;
    /**
     * Keys run from 0 to the number of groups minus one, matching positions in mParentList; the
     * adapter's group and child positions index straight into it.
     */
    private HashMap<Integer, List<VideoResponse>> mChildList;
    public RelativeLayout blockLayout;
    private ExpandableListView mListView;
    private LinearLayout mErrorPage,LLTitle;
    private Spinner mTopSpinner;
    private TextView errtextview2;
    private ImageView videoNext;
    private ProgressDialog mLoaderDialog;
    private Toolbar toolbar;
    private CustomExpandableListAdapter expandableListAdapter;

    /**
     * Connectivity sampled once in initialization and never refreshed, so clicks act on the state
     * seen when the view was created.
     */
    private Boolean isInternetPresent;
    /**
     * Assigned in DownloadData when the first request is enqueued; the Cancel button and the
     * polling loop use it afterwards.
     */
    private DownloadManager downloadManager;
    private StorageUtil mStore;
    private View videoRootView;
    private TextView textView;
    private String parentTitle = "";
    private ActionMode mActionMode;
    /**
     * Becomes "AboutHomeFragment" after the About icon is used, which lets the forward arrow
     * reopen that screen when no video bundle is kept.
     */
    private String nextFragment = "";
    /**
     * Arguments of the last VideoPlayFragment opened; the forward arrow reuses them, and opening
     * About clears them so the arrow leads there instead.
     */
    private Bundle bundle = null;
    private String videoId;
    private VideoDownloadTask videoDownloadTask;
    private String acc_id;
    private String policy_key;
    /**
     * Count of selected items taken when the download action runs; the Catalog callbacks compare
     * the number of gathered URLs against it.
     */
    private int selectedSize;
    /**
     * DownloadManager ids of the current task, replaced with a new list by each VideoDownloadTask
     * constructor; the Cancel button removes every id in it.
     */
    private List<Long> requestIdList;
    private List<String> errorVideoList = new ArrayList<>();
    private File downloadedVideoFolder;
    private File externalVideoFolder;
    private List<String> spinnerValue = new ArrayList<>();
    int expandableListSelectionType = 2;

    public static void setVideoFragm(VideoFragment videoFragm) {
        VideoFragment.videoFragm = videoFragm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initialization finds the views, loads application and mStore
        // and fills the spinner that setListView reads; setOnClickListener must run before
        // getVideoList because setListView hands itemClickListener to the adapter.
        videoRootView = inflater.inflate(R.layout.fragment_video, container, false);
        initialization();

        // Read once here and kept for the life of the view.
        accIdFlag = VideoUtils.getVideoAccId(getActivity());
        // Needs application, which initialization sets, for the dialog title.
        setProgressDialog();
        setOnClickListener();
        getVideoList();
        // Runs last, so the thumbnail folder and the external download folder are only set once
        // the list is built; nothing that uses them can run before the user acts.
        setVideoPath();

        return videoRootView;
    }

    private void initialization() {
        // Every later getString through application and every StorageUtil access depends on these
        // two assignments.
        application = (ConsumerApplication) getActivity().getApplication();
        ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The only connectivity check for list taps; VideoDownloadTask checks the network again
        // through application while downloading.
        isInternetPresent = cd.isConnectingToInternet();
        mListView = (ExpandableListView) videoRootView.findViewById(R.id.mIVlListView);
        mErrorPage = (LinearLayout) videoRootView.findViewById(R.id.mErrorPage);
        LLTitle=(LinearLayout)videoRootView.findViewById(R.id.LLTitle);
        Button btnSettings = (Button) videoRootView.findViewById(R.id.button1);
        Button btnNo = (Button) videoRootView.findViewById(R.id.button2);
        errtextview2 = (TextView) videoRootView.findViewById(R.id.errtextview2);
        mTopSpinner = (Spinner) videoRootView.findViewById(R.id.tvTitle);
        // The toolbar title view belongs to the activity, not this fragment's layout, so it is
        // found through getActivity().
        textView = (TextView) getActivity().findViewById(R.id.toolbartext);
        textView.setText(R.string.animation);

        videoNext = (ImageView) videoRootView.findViewById(R.id.mIvBmbNext);
        ImageView mIVPrevious = (ImageView) videoRootView.findViewById(R.id.mIvBmbPrevious);
        ImageView mIvLcAbout = (ImageView) videoRootView.findViewById(R.id.mIvLcAbout);
        blockLayout = (RelativeLayout) videoRootView.findViewById(R.id.pBarLayout);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        blockLayout.setVisibility(View.GONE);
        // Both lines store this instance in the same static field.
        VideoFragment.setVideoFragm(this);
        videoFragm = this;

        // Implement the drop down in video fragment
        spinnerValue.add(getString(R.string.bysection));
        // Index 0 is "by section", which is the spinner's default selection, so the list first
        // groups by split section tags.
        spinnerValue.add(getString(R.string.byname));
        createSpinner(mTopSpinner, spinnerValue);

        // Set click listener
        mIVPrevious.setOnClickListener(this);
        mIvLcAbout.setOnClickListener(this);
        btnSettings.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        videoNext.setOnClickListener(this);
    }

    /**
     * Dialog to show the download progress
     */
    private void setProgressDialog() {
        // A determinate horizontal bar from 0 to 100 matches the percent that VideoDownloadTask
        // publishes.
        mLoaderDialog = new ProgressDialog(getActivity());
        mLoaderDialog.setIndeterminate(false);
        mLoaderDialog.setMax(100);
        mLoaderDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable by back or outside taps, so during a download the neutral Cancel button
        // is the only way to close it.
        mLoaderDialog.setCancelable(false);
        mLoaderDialog.setTitle(application.getString(R.string.downloadingVideo));
        mLoaderDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Acts only while the task is pending or running; cancel(true) stops the polling
                // loop at its next isCancelled check, while removing each request id stops
                // DownloadManager transfers still in progress.
                if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    videoDownloadTask.cancel(true);
                    mLoaderDialog.setProgress(0);
                    mLoaderDialog.dismiss();
                    // requestIdList exists once a task has been constructed, and downloadManager
                    // is set as soon as an id has been added, so the loop only runs when both are
                    // available.
                    if (!requestIdList.isEmpty()) {
                        for (long requestId : requestIdList) {
                            downloadManager.remove(requestId);
                        }
                    }
                    blockLayout.setVisibility(View.GONE);
                    LLTitle.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    // Refreshes the list and restores the title bar and toolbar hidden during
                    // selection mode, because onPostExecute is not called for a cancelled task.
                    expandableListAdapter.notifyDataSetChanged();
                    showAlert(application.getString(R.string.downloadFailed));
                }
            }
        });
    }

    /**
     * getVideoList() method to get the video list from the JSON file
     */
    private void getVideoList() {

        try {

            // Popping the back stack does not leave this method, so the read below still runs; any
            // exception from it is caught and logged, and the list stays empty.
            File file = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            if (!file.exists()) {
                getFragmentManager().popBackStack();
            }

            // file path
            File JsonFolder = new File(file.getAbsolutePath(), "Json");
            // Resolves to <files dir>/<VERSION2>/Json/<VIDEOS>.json.
            File videoJson = new File(JsonFolder.getAbsolutePath(), Configuration.VIDEOS + ".json");
            String videoRespStr = HomeActivity.readFile(videoJson.getAbsolutePath());

            // Type of the video list stored in the json
            Type listOfVideos = new TypeToken<List<VideoResponse>>() {
            }.getType();

            // Convert videoRespStr to collection of list
            videoResponseList = new Gson().fromJson(videoRespStr, listOfVideos);
            // Runs before setListView, so the adapter is built from the list after VideoUtils has
            // handled it.
            VideoUtils.checkVideoExist(videoResponseList);
            // Gson returns null for empty JSON text, in which case setListView skips building an
            // adapter.
            setListView();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * downloadedVideoFolder (internal downloadvideos) is where played files are looked up.
     * externalVideoFolder (external VIDEO_VERSION/Videos) must match the folder used in
     * DownloadData, because the receiver moves it into downloadedVideoFolder.
     */
    private void setVideoPath() {
        // Get directory for video folder

        downloadedVideoFolder = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");

        // Set here rather than in a field initializer because ConsumerApplication's directory is
        // only read once the view is created.
        imagethumbnailpath = new File(ConsumerApplication.getFilesDirectory(),
                "imagethumbnails");


        // Both internal folders are created up front, so the receiver's copy and the thumbnail
        // writers always have a target directory.
        if (!downloadedVideoFolder.exists()) {
            downloadedVideoFolder.mkdirs();

        }
        if (!imagethumbnailpath.exists()) {
            imagethumbnailpath.mkdirs();

        }

        // Source videos path in the external directory
        File externalVersionFolder = new File(ConsumerApplication.getExternalFileDirectory(), Configuration.VIDEO_VERSION);
        // Only the path is built here; DownloadData creates the folder when the first download is
        // enqueued.
        externalVideoFolder = new File(externalVersionFolder.getAbsolutePath(), "Videos");

    }

    /*
     * Set the listeners for the list groups, the list items and the spinner
     */
    private void setOnClickListener() {
        // Returning false leaves the click to the list view, so groups expand and collapse as
        // usual.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                return false;
            }
        });

        // Built before the adapter exists; the adapter reports child taps and long presses through
        // it.
        itemClickListener = new ItemClickListener() {

            @Override
            public void onChildClick(View view, int groupPosition, int childPosition) {
                // In selection mode a tap toggles the child in selectedIds instead of opening it;
                // positions are stored as strings in one list per group key.
                if (mActionMode != null) {
                    // Only items whose isOnline() is true can be selected; others show the
                    // alreadyDownloaded toast and leave the selection unchanged.
                    if (mChildList.get(groupPosition).get(childPosition).isOnline()) {
                        // The stored value is a String, so remove takes the object overload and
                        // deletes the matching entry rather than treating it as an index.
                        if (expandableListAdapter.selectedIds.containsKey(groupPosition) && expandableListAdapter.selectedIds.get(groupPosition).contains(String.valueOf(childPosition))) {
                            view.setBackgroundColor(getActivity().getResources().getColor(android.R.color.white));
                            expandableListAdapter.selectedIds.get(groupPosition).remove(String.valueOf(childPosition));
                        } else if (getSelectedChildCount() < 10) {
                            view.setBackgroundColor(getActivity().getResources().getColor(R.color.text_highlight_color));
                            if (expandableListAdapter.selectedIds.containsKey(groupPosition)) {
                                expandableListAdapter.selectedIds.get(groupPosition).add(String.valueOf(childPosition));
                            } else {
                                // Reached only when the group has no key yet, so the lookup below
                                // normally finds nothing and a new single-entry list is stored.
                                List<String> list = new ArrayList<>();
                                if (expandableListAdapter.selectedIds.get(groupPosition) != null) {
                                    list = expandableListAdapter.selectedIds.get(groupPosition);
                                }
                                list.add(String.valueOf(childPosition));
                                expandableListAdapter.selectedIds.put(groupPosition, list);
                            }
                        } else {
                            showAlert(application.getString(R.string.exceedTheLimit));
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                    }
                    // Deselecting the last child leaves selection mode, which resets selectedIds
                    // and shows the title bar and toolbar again.
                    if (getSelectedChildCount() == 0) {
                        destroyActionMode();
                    }
                } else {
                    expandableListAdapter.showView();

                    // Group and child positions come from the adapter, so mChildList must be the
                    // map this adapter was built with.
                    VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
                    // With a connection, online videos stream with an empty path and others play
                    // from the expected local file; without one, online videos show the
                    // not-connected error page and others still play locally.
                    if (isInternetPresent) {

                        if (videoResponse.isOnline()) {
                            inflateVideoPlayFragment(getActivity(), videoResponse, "", "");
                        } else {
                            getVideoFileFromDirectory(videoResponse);
                        }

                    } else {
                        if (videoResponse.isOnline() == true) {
                            blockLayout.setVisibility(View.GONE);
                            mErrorPage.setVisibility(View.VISIBLE);
                            mErrorPage.bringToFront();
                            errtextview2.setText(R.string.not_connected);
                            videoNext.setVisibility(View.GONE);
                        } else {
                            getVideoFileFromDirectory(videoResponse);
                        }
                    }
                }
                // Refreshes the "N selected" title after every tap; it does nothing outside
                // selection mode.
                setActionModeTitle();
            }

            @Override
            public void onChildLongClick() {
                // Starts selection mode only when the adapter has flagged the long press;
                // ActionBarCallBack stores the mode in mActionMode, and the title bar and toolbar
                // stay hidden until destroyActionMode.
                if (expandableListAdapter.videoAdapterIsLongPress) {
                    mActionMode = getActivity().startActionMode(new ActionBarCallBack());
                    LLTitle.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                    setActionModeTitle();
                }
            }
        };

        // Add on click listener for spinner
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Rebuilds groups and a new adapter for the chosen grouping; a Spinner also
                // reports its initial selection after layout, so this runs once on start as well.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sums the list sizes of all groups; for example group 0 holding ["1","3"] and group 2 holding
     * ["0"] gives 3.
     */
    private int getSelectedChildCount() {
        int count = 0;
        for (Integer id : expandableListAdapter.selectedIds.keySet()) {
            count += expandableListAdapter.selectedIds.get(id).size();
        }
        return count;
    }

    /**
     * The title is built from the live count, so it always matches selectedIds.
     */
    private void setActionModeTitle() {
        if (this.mActionMode != null) {
            this.mActionMode.setTitle(getSelectedChildCount() + " " + application.getString(R.string.selected));
        }
    }

    /**
     * Resolves one video's download and thumbnail URLs through a Catalog lookup and passes a
     * one-item list to downloadVideos; in the code shown it is called from the key-fetch callback,
     * so each such video downloads in its own task.
     */
    private void getVideoUrl(String accountId, String policyKey, final VideoResponse videoResp) {
        // Shown while the lookup runs; both callbacks hide it again.
        blockLayout.setVisibility(View.VISIBLE);
        Catalog videoProvider = new Catalog(new EventEmitterImpl(), accountId, policyKey);
        videoProvider.findVideoByID(videoResp.getVideoId(), new VideoListener() {
            @Override
            public void onVideo(Video video) {
                List<String> videoUrls = new ArrayList<>();
                List<String> imageUrls = new ArrayList<>();
                List<VideoResponse> videoRespList = new ArrayList<>();

                Map<DeliveryType, SourceCollection> collections = video.getSourceCollections();
                // Only MP4 renditions are considered; each source's "size" property is read as an
                // Integer.
                SourceCollection sourceCollection = collections.get(DeliveryType.MP4);
                Set<Source> sources = sourceCollection.getSources();
                int size = sources.size();

                List<Integer> videoSize = new ArrayList<>();
                for (int k = 0; k < size; k++) {
                    // The set is turned into an array on each pass; sorting changes only
                    // videoSize, so source positions keep the set's iteration order.
                    Source source = (Source) sources.toArray()[k];

                    Map<String, Object> properties = source.getProperties();
                    videoSize.add((Integer) properties.get("size"));
                }
                // After sorting, index 0 holds the smallest size. The loop takes the position of
                // the first source carrying that same size object, so the smallest MP4 rendition
                // is downloaded; smallestIndex stays 0 if none matches.
                Collections.sort(videoSize);
                int smallestIndex = 0;
                for (int i = 0; i < videoSize.size(); i++) {
                    Object sourceSize = ((Source) sources.toArray()[i]).getProperties().get("size");
                    if (sourceSize == videoSize.get(0)) {
                        smallestIndex = i;
                        break;
                    }
                }

                // Assumes at least one MP4 source exists, since index 0 is used when nothing
                // matches.
                Source smallest = (Source) sources.toArray()[smallestIndex];

                String videosrc = smallest.getUrl();
                if (!videosrc.startsWith("https")) {
                    videosrc = "https" + videosrc.substring(4);
                }
                // The still image URL gets the same https rewrite and becomes the thumbnail to
                // save.
                Object stillImageUri = video.getProperties().get("stillImageUri");
                String img = stillImageUri.toString();
                if (!img.startsWith("https")) {
                    img = "https" + img.substring(4);
                }

                videoUrls.add(videosrc);
                videoRespList.add(videoResp);
                imageUrls.add(img);
                if (!errorVideoList.isEmpty()) {
                    errorVideoList.clear();
                }
                blockLayout.setVisibility(View.GONE);
                // The three lists are index-aligned, which downloadThumbnail and doInBackground
                // both rely on.
                downloadVideos(videoRespList, videoUrls, imageUrls);

            }

            @Override
            public void onError(String error) {
                blockLayout.setVisibility(View.GONE);
                String videoId = "";
                // When the error text contains "video_id=", the text after the first marker is
                // taken as the id; for "... video_id=123" that gives "123".
                if (error.isEmpty() == false) {
                    if (error.contains("video_id=")) {
                        String[] errVideoId = error.split("video_id=");
                        videoId = errVideoId[1];
                        errorVideoList.add(videoId);
                    }
                }

                // The toast names the video by finding the requested id in the full list; it shows
                // only for a non-empty error while the fragment is attached.
                for (int i = 0; i < videoResponseList.size(); i++) {
                    if (videoResponseList.get(i).getVideoId().equals(videoResp.getVideoId())) {
                        if (error.isEmpty() == false) {
                            if (getActivity() != null) {
                                errorVideoList.add(videoId);
                                Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + videoResponseList.get(i).getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    }
                }
                // The list is emptied at the end of every error, so nothing collected here carries
                // over to the next lookup.
                if (errorVideoList.size() > 0) {
                    errorVideoList.clear();
                }
                blockLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Builds the path the download would have used without checking that the file exists;
     * characters other than word characters and whitespace are removed, so "Heart: Part 1?"
     * becomes "Heart Part 1.mp4", the same name DownloadData saves under.
     */
    private void getVideoFileFromDirectory(VideoResponse videoResponse) {
        File file = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!file.exists()) {
            file.mkdirs();
        }

        String filename = videoResponse.getName();
        try {
            // A null name throws here; the catch hides the overlay and the path is then built from
            // the unchanged name.
            filename = filename.replaceAll("[^\\w\\s]", "");
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            blockLayout.setVisibility(View.GONE);
        }
        String path = file.getAbsolutePath() + "/" + filename + ".mp4";
        inflateVideoPlayFragment(getActivity(), videoResponse, path, "");
    }

    /**
     * Id of the request most recently enqueued by VideoDownloadTask; the receiver acts only on a
     * completion broadcast whose id equals this value when the broadcast arrives.
     */
    long downloadId;

    /**
     * When the storage permission is missing it is requested and this call returns without
     * downloading; the user has to start the download again after granting it.
     */
    public void downloadVideos(List<VideoResponse> videoResponse, List<String> videoPaths, List<String> imageList) {

        // The task is built and started on the calling thread, so its constructor begins the
        // thumbnail loads before doInBackground starts.
        if (isRequestPermission()) {
            videoDownloadTask = new VideoDownloadTask(videoResponse, imageList);
            videoDownloadTask.execute(videoPaths);

        }

    }

    /*
     * BroadcastReceiver that moves the downloaded video files from one folder to another
     * folder when the download manager finishes a download
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // check if the broadcast message is for our enqueued download
            long referenceId = -1L;
            // -1 stands for no id when the intent or its extra is missing.
            if (intent != null) {
                referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            }
            if (intent != null && referenceId == downloadId) {
                try {
                    // Copy complete directory from source path to target path
                    FileUtils.copyDirectory(externalVideoFolder, downloadedVideoFolder);
                    // Delete complete directory with files from source path

                    FileUtils.deleteDirectory(externalVideoFolder);

                } catch (IOException e) {
                    Log.w("EXCEPTION", e);
                }

                // Rechecks the videos and redraws so newly moved files show their new state.
                if (context != null) {
                    VideoUtils.checkVideoExist(videoResponseList);
                    expandableListAdapter.notifyDataSetChanged();
                }

            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The two buttons belong to the error page: one opens Wi-Fi settings, the other only
            // hides the page.
            case R.id.button1:
                ConsumerApplication.openWifiSettings(getActivity());
                break;

            case R.id.button2:
                mErrorPage.setVisibility(View.GONE);
                break;

            case R.id.mIvLcAbout:
                // The arguments carry nextFragment as it was before the overwrite below, so the
                // first visit passes an empty string and later ones pass "AboutHomeFragment".
                Bundle aboutArgs = new Bundle();
                aboutArgs.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                // Clearing the bundle makes the forward arrow lead back to About rather than to
                // the last video.
                bundle=null;
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(aboutArgs);
                // add keeps this fragment beneath the new one, so its state and receiver survive
                // until the user returns.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutFragment,"AboutHomeFragment").addToBackStack("videoFragment").commit();
                videoNext.setVisibility(View.VISIBLE);
                blockLayout.setVisibility(View.GONE);
                break;

            case R.id.mIvBmbPrevious:

                // Ending selection mode first restores the title bar and clears the selection
                // before the back press leaves the screen.
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                getActivity().onBackPressed();
                break;
            case R.id.mIvBmbNext:
                // Reopens the last played video when its bundle is kept, otherwise About if it was
                // visited; with neither, the arrow does nothing.
                if(bundle!=null) {
                    VideoPlayFragment mediaFragment = new VideoPlayFragment();
                    mediaFragment.setArguments(bundle);
                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, mediaFragment).addToBackStack("videoResponse").commit();
                }else if(nextFragment.equals("AboutHomeFragment")){
                    Bundle nextAboutArgs = new Bundle();
                    nextAboutArgs.putString("nextFragment", nextFragment);
                    AboutHomeFragment nextAboutFragment = new AboutHomeFragment();
                    nextAboutFragment.setArguments(nextAboutArgs);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, nextAboutFragment,"AboutHomeFragment").addToBackStack("videoFragment").commit();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Non-cancelable, so the user must tap OK to close it.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Message
        alertDialog.setCancelable(false).setMessage(msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Method to navigate to VideoPlayFragment using a fragment transaction
     *
     * @param activity
     */
    private void inflateVideoPlayFragment(Activity activity, VideoResponse videoResponse, String path, String topicVideos) {
        try {

            VideoPlayFragment mediaFragment = new VideoPlayFragment();

            // Stores "HomePage" under "Home"; onDetach matches none of its listed values against
            // that, so after a video plays it falls through to its default titles.
            mStore.setString("HomeFav", "HomeFav");
            mStore.setString("Home", "HomePage");

            // Nothing opens when the video list is null or empty; otherwise the bundle is kept in
            // the field for the forward arrow.
            if (videoResponseList != null) {
                if (videoResponseList.size() != 0) {
                    bundle = new Bundle();
                    bundle.putSerializable("videoResponse", videoResponse);
                    bundle.putString("path", path);
                    // The stream URL is always empty from here; callers pass an empty path to
                    // stream an online video or a file path to play locally.
                    bundle.putString("mVideoURL","");
                    bundle.putString("topicvideos", topicVideos);
                    mediaFragment.setArguments(bundle);
                    activity.getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, mediaFragment).addToBackStack("videoResponse").commit();

                    // The forward arrow becomes visible once there is a video to return to.
                    videoNext.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to implement spinner
     */
    private void createSpinner(Spinner spinner, List<String> spinnerValue) {
        // Any failure is only logged, leaving the spinner without an adapter and without a
        // selection.
        try {
            ArrayAdapter<String> topAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerValue);
            topAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinner.setAdapter(topAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to load list with category "By Name" "By Section"
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // Needs the spinner to have an adapter and a selection; createSpinner in initialization
        // sets both, and index 0 is selected by default.
        String selectedSpinner = mTopSpinner.getSelectedItem().toString();
        if (videoResponseList != null) {
            // By name groups on the whole tags string, so "A|B" forms its own group separate from
            // "A"; videos with null tags appear nowhere, while an empty tags string becomes a
            // group.
            if (selectedSpinner.equals(getString(R.string.byname))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                int parentCount = 0;
                // any one video has tags, add in list
                for (VideoResponse videoResponse : videoResponseList) {
                    String tags = videoResponse.getTags();
                    if (tags != null && !mParentList.contains(tags)) {
                        mParentList.add(tags);
                    }
                }
                if (mParentList.size() != 0) {
                    // mParentList has only one value for category name. we can add all the videos to
                    // childVideoList with similar category name
                    Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
                    for (String category : mParentList) {
                        List<VideoResponse> childVideoList = new ArrayList<>();
                        for (VideoResponse videoResponse : videoResponseList) {
                            // Exact match on the full string, so each video lands in exactly one
                            // group.
                            if (category.equals(videoResponse.getTags())) {
                                childVideoList.add(videoResponse);
                            }
                        }
                        mChildList.put(parentCount, childVideoList);
                        parentCount++;
                    }
                }

                // A fresh adapter replaces the old one, and with it any selectedIds it held.
                expandableListAdapter = new CustomExpandableListAdapter(getActivity(),
                        mParentList, mChildList, this, false, blockLayout,itemClickListener);
                mListView.setAdapter(expandableListAdapter);

            } else if (selectedSpinner.equals(getString(R.string.bysection))) {
                mParentList = new ArrayList<>();
                mChildList = new HashMap<>();
                if (videoResponseList != null) {
                    int parentCount = 0;
                    for (VideoResponse videoResponse : videoResponseList) {
                        if (videoResponse.getTags() != null && !videoResponse.getTags().isEmpty()) {
                            if (videoResponse.getTags().contains("|")) {
                                // Splitter keeps empty pieces, so "A|" also adds an empty title.
                                List<String> tags = Lists.newArrayList(Splitter.on("|").split(videoResponse.getTags()));
                                for (String tag : tags) {
                                    if (!mParentList.contains(tag)) {
                                        mParentList.add(tag);
                                    }
                                }
                            } else {
                                if (!mParentList.contains(videoResponse.getTags())) {
                                    mParentList.add(videoResponse.getTags());
                                }
                            }
                        }
                    }

                    if (mParentList.size() != 0) {
                        Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);

                        for (String category : mParentList) {
                            List<VideoResponse> childVideoList = new ArrayList<>();
                            for (VideoResponse videoResponse : videoResponseList) {
                                // Membership uses the same split, so title "A" matches "A|B" but
                                // not "AB".
                                if (videoResponse.getTags() != null && Splitter.on("|").splitToList(videoResponse.getTags()).contains(category)) {
                                    childVideoList.add(videoResponse);
                                }
                            }
                            mChildList.put(parentCount, childVideoList);
                            parentCount++;
                        }
                    }

                    expandableListAdapter = new CustomExpandableListAdapter(getActivity(),
                            mParentList, mChildList, this, true, blockLayout,itemClickListener);
                    mListView.setAdapter(expandableListAdapter);
                }
            }
        }

    }


    /**
     * Saves the toolbar title shown before this fragment so onDetach can put it back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = (TextView) activity.findViewById(R.id.toolbartext);
            // If the toolbar view is missing, the catch leaves parentTitle empty, and onDetach
            // then uses its second branch.
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the stored "Home" value to the same titles and differ only in the
            // fallback: the saved parentTitle when it is non-empty and not the about title,
            // otherwise the videos title.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    // Reached when "Home" holds none of the listed values, for example "HomePage"
                    // after a video was played.
                    textView.setText(parentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    // Fallback when no usable earlier title was saved.
                    textView.setText(getString(R.string.videos));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the overlay so it is not left showing if the view is reused.
        if(blockLayout!=null){
            blockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregister download receiver when activity is paused
            if (downloadReceiver != null) {
                // Paired with the registration in onResume; unregistering a receiver that is not
                // registered throws IllegalArgumentException, which the catch absorbs.
                getActivity().unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // While paused no completion broadcast is seen, so a file finishing then stays in the
        // external folder unless a later matching broadcast moves the folder.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        getActivity().registerReceiver(downloadReceiver, intentFilter);

        if(blockLayout!=null){
            blockLayout.setVisibility(View.GONE);
        }

        try {
            // Sets the title back to the animation string each time this screen resumes.
            textView.setText(R.string.animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isRequestPermission() {

        // Below API 23 permissions are granted at install, so it returns true; otherwise it
        // requests any missing ones with request code 1 and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissionArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> permissionNeeded = new ArrayList<>();
            for (String permission : permissionArray) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionNeeded.add(permission);
                }
            }
            if (!permissionNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(), permissionNeeded.toArray(new String[permissionNeeded.size()]), 1);
                return false;
            }
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Cancels a running task and reports failure; requests already enqueued with
        // DownloadManager are not removed here, unlike with the Cancel button.
        if (videoDownloadTask != null && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            videoDownloadTask.cancel(true);
            if (mLoaderDialog != null) {
                mLoaderDialog.dismiss();
                showAlert(application.getString(R.string.downloadFailed));
            }
        }
        super.onDestroy();
    }

    /*
     * Task that downloads video files from the web using the download manager
     */
    @SuppressLint("StaticFieldLeak")
    public class VideoDownloadTask extends AsyncTask<List<String>, Integer, Void> {
        List<VideoResponse> videoResponse;
        List<String> imageList = new ArrayList<>();
        List<Boolean> errorsList = new ArrayList<>();

        /**
         * Runs on the caller's thread when the task is built: it replaces the shared requestIdList
         * and starts the thumbnail loads before execute is called.
         */
        VideoDownloadTask(List<VideoResponse> videoResponse, List<String> imageList) {
            this.videoResponse = videoResponse;
            requestIdList = new ArrayList<>();
            this.imageList = imageList;
            downloadThumbnail(videoResponse, imageList);

        }

        @Override
        protected void onPreExecute()

        {
            super.onPreExecute();

            // The message starts empty; DownloadData sets it to each video's name when that video
            // is enqueued.
            mLoaderDialog.setMessage("");
            mLoaderDialog.show();
            // A null number format hides the "x/100" count, leaving only the percentage.
            mLoaderDialog.setProgressNumberFormat(null);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<String>... fileUrl) {

            // fileUrl[0] is the list passed to execute; index i lines up with
            // videoResponse.get(i).
            for (int i = 0; i < fileUrl[0].size(); i++) {
                if (isCancelled()) {
                    break;
                }

                try {
                    if (application.isNetworkAvailable()) {
                        // Building a URL first makes a malformed address throw, and the catch
                        // records it as an error and ends the loop.
                        URL url = new URL(fileUrl[0].get(i));
                        Uri uri = Uri.parse(String.valueOf(url));
                        // Stored in the shared field so the receiver can match the completion
                        // broadcast for this request.
                        downloadId = DownloadData(videoResponse.get(i), uri);

                        requestIdList.add(downloadId);
                        Boolean downloading = true;
                        while (downloading) {
                            if (isCancelled()) {
                                break;
                            }
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadId);

                            Cursor cursor = downloadManager.query(query);
                            // The query filters on a single id, so the first row is this
                            // request's.
                            cursor.moveToFirst();
                            String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                            if (isCancelled()) {
                                cursor.close();
                                break;
                            }
                            if (application.isNetworkAvailable()) {
                                // Success ends the loop normally; failure deletes the partial file
                                // and records an error, but the outer loop still moves on to the
                                // next video.
                                if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                    // download finished
                                    downloading = false;
                                } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                    // download failed, remove the partial file
                                    errorsList.add(true);
                                    File file = new File(Uri.parse(path).getPath());
                                    file.delete();
                                    cursor.close();
                                    break;

                                }
                            } else {
                                // Can't Download, internet isn't present
                                errorsList.add(true);
                                cursor.close();
                                break;
                            }
                            // Uses a long product to avoid int overflow: 30,000,000 of 60,000,000
                            // bytes gives 3,000,000,000 / 60,000,000 = 50; the final successful
                            // pass publishes 100.
                            int progress = (int) ((bytes_downloaded * 100l) / bytes_total);
                            publishProgress(progress);
                            cursor.close();
                        }

                    } else {
                        // Can't Download, internet isn't present
                        errorsList.add(true);
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    errorsList.add(true);
                    break;

                }
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Called on the UI thread, so the dialog can be updated directly.
            mLoaderDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Void param) {
            // Not called after cancel(true); the Cancel button and onDestroy do their own cleanup.
            mLoaderDialog.setProgress(0);
            mLoaderDialog.dismiss();
            blockLayout.setVisibility(View.GONE);
            LLTitle.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            expandableListAdapter.notifyDataSetChanged();
            // Any recorded error shows a toast chosen by current connectivity; with no errors the
            // completion alert is shown and videodetail.js is rewritten.
            if (!errorsList.isEmpty()) {
                if (!errorsList.contains(true)) {
                    showAlert(application.getString(R.string.downloadComplete));
                } else {
                    if (!application.isNetworkAvailable()) {
                        Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getActivity(), R.string.tryAfterSometime, Toast.LENGTH_LONG).show();

                    }
                }
            } else {
                showAlert(application.getString(R.string.downloadComplete));
                // Lists the internal downloadvideos folder, so it includes only files the receiver
                // has already moved there.
                updateVideoListinJSFile();
            }

        }

        /**
         * Create directory and download data using Download Manager
         *
         * @param videoResp
         */

        private long DownloadData(final VideoResponse videoResp, Uri uri) {

            // Stays 0 when the folder could not be created, since it is only assigned by enqueue.
            long requestId = 0;
            File externalVersionFolder = new File(ConsumerApplication.getExternalFileDirectory(), Configuration.VIDEO_VERSION);
            if (!externalVersionFolder.exists()) {
                externalVersionFolder.mkdirs();
            }

            File videoFolder = new File(externalVersionFolder.getAbsolutePath(), "Videos");
            if (!videoFolder.exists()) {
                videoFolder.mkdirs();
            }

            if (videoFolder.getAbsoluteFile().exists()) {

                String filename;
                filename = videoResp.getName();
                try {
                    // Same cleanup as getVideoFileFromDirectory, so the moved file is found under
                    // the name playback looks for.
                    filename = filename.replaceAll("[^\\w\\s]", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String path = videoFolder.getAbsolutePath() + "/" + filename + ".mp4";

                // The destination is inside the external folder the receiver later copies from.
                Uri destination = Uri.fromFile(new File(path));

                // Kept in the field so the Cancel button and the polling loop use the same
                // service.
                downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(videoResp.getName());
                request.setDestinationUri(destination);
                requestId = downloadManager.enqueue(request);

                // Runs from doInBackground, so the dialog message has to be posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoaderDialog.setMessage(videoResp.getName());
                    }
                });

            }

            return requestId;

        }
    }

    /**
     * videos and imageUrls are index-aligned: thumbnail k is saved under the name of video k.
     */
    private void downloadThumbnail(final List<VideoResponse> videos, final List<String> imageUrls) {
        try {
            // Thumbnail k is saved under the name of video k, so a shorter videos list would throw
            // here and stop the remaining loads.
            for (int k = 0; k < imageUrls.size(); k++) {
                String videoName = videos.get(k).getName().toString();
                // getTarget adds the target to targets before Picasso receives it.
                Picasso.with(getActivity().getApplicationContext()).load(imageUrls.get(k)).into(getTarget(videoName));
            }
        } catch (Exception e) {
            Log.w("Exception", e);
        }
    }

    private Target getTarget(final String imgName) {

        Target target = new Target() {

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                // The file is written on a separate thread so compression and disk IO stay off the
                // UI thread that delivers the bitmap.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // Removing "/" keeps the name from forming subfolders; "A/B" is saved
                            // as "AB.jpg".
                            String name = imgName.replaceAll("/", "");
                            String path = imagethumbnailpath.getAbsolutePath()
                                    + "/" + name + ".jpg";
                            File file = new File(path);
                            // An existing file is deleted and recreated, so a new download
                            // replaces the old thumbnail.
                            if (file.exists()) {

                                file.delete();
                            }

                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 60, bos);

                            byte[] bitmapdata = bos.toByteArray();
                            fos.write(bitmapdata);
                            fos.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();

                // Removed once the bitmap is handed to the writer thread; the thread keeps its own
                // reference to the bitmap.
                targets.remove(this);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        targets.add(target);
        return target;
    }

    /**
     * Collects .mp4 names without the extension, so "Heart Part 1.mp4" gives "Heart Part 1"; an
     * empty folder deletes videodetail.js, and a folder with no .mp4 files leaves it unchanged.
     */
    public void updateVideoListinJSFile() {

        File mContentFolder = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!mContentFolder.exists()) {
            mContentFolder.mkdirs();
        }
        // Points at the same directory as mContentFolder.
        File mvideosFolder = new File(mContentFolder.getAbsolutePath() + "/");
        if (!mvideosFolder.exists()) {
            mvideosFolder.mkdir();
        }
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // written or deleted.
        File[] contents = mvideosFolder.listFiles();

        String filepath = " ";
        ArrayList<String> filenamelist = new ArrayList<>();
        if (contents != null) {

            if (contents.length != 0) {
                for (File content : contents) {
                    if (content.getName().endsWith(".mp4")) {
                        filepath = content.getName();
                        filenamelist.add(filepath.substring(0, filepath.length() - 4));
                    }

                }

                if (filenamelist.size() != 0) {
                    jsFilecreation(filenamelist);
                }

            } else {
                File versionFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                if (!versionFolder.exists()) {
                    versionFolder.mkdirs();
                }

                File scriptFolder = new File(versionFolder.getAbsolutePath(), "customscript");
                File scriptFile = new File(scriptFolder.getAbsolutePath(), "videodetail.js");
                scriptFile.delete();
            }
        }
    }

    /**
     * Writes a script assigning the names as a JSON array, for example var downloadedVideos =
     * ["Heart Part 1"]; FileWriter truncates an existing file, so both branches replace the whole
     * content.
     */
    private void jsFilecreation(ArrayList<String> filenamelist) {

        File versionFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!versionFolder.exists()) {
            versionFolder.mkdirs();
        }

        File scriptFolder = new File(versionFolder.getAbsolutePath(), "customscript");
        File scriptFile = new File(scriptFolder.getAbsolutePath(), "videodetail.js");

        if (!scriptFile.exists()) {
            BufferedWriter bw = null;
            try {
                scriptFile.createNewFile();
                bw = new BufferedWriter(new FileWriter(scriptFile));
                // JSONArray quotes and escapes each name, so names with quotes still form a valid
                // array literal.
                JSONArray json = new JSONArray(filenamelist);
                bw.write("var downloadedVideos = ");
                bw.write(json.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(scriptFile));
                JSONArray json = new JSONArray(filenamelist);
                bw.write("var downloadedVideos = ");
                bw.write(json.toString());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * Callback for selection mode; it stores the mode, starts downloads for the selection when an
     * action item is tapped, and resets state when the mode ends.
     */
    class ActionBarCallBack implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Marks that selection mode is active.
            expandableListSelectionType = 0;
            getActivity().getMenuInflater().inflate(R.menu.video_download, menu);
            // A placeholder title from the list view; setActionModeTitle replaces it with the "N
            // selected" count right after.
            mode.setTitle(String.valueOf(mListView.getCheckedItemCount()));
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu did not change.
            return false;
        }

        /**
         * The tapped item's id is not checked, so any item in the video_download menu starts the
         * downloads.
         */
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                // These lists are captured by every Catalog callback below, so results for all
                // selected videos gather here in the order the lookups complete.
                List<VideoResponse> videoRespList = new ArrayList<>();
                List<String> videoUrls = new ArrayList<>();
                List<String> imageUrls = new ArrayList<>();
                List<String> errorVideList = new ArrayList<>();

                // Only online items can be selected, so this is the number of lookups that have to
                // succeed before the combined download starts.
                selectedSize = getSelectedChildCount();
                blockLayout.setVisibility(View.VISIBLE);
                for (Integer groupPosition : expandableListAdapter.selectedIds.keySet()) {
                    List<String> childPositions = expandableListAdapter.selectedIds.get(groupPosition);
                    for (int i = 0; i < childPositions.size(); i++) {
                        // Positions were stored as strings by onChildClick and are parsed back to
                        // index mChildList.
                        int childPosition = Integer.parseInt(childPositions.get(i));
                        final VideoResponse videoResp = mChildList.get(groupPosition).get(childPosition);
                        videoId = videoResp.getVideoId();
                        if (videoResp.isOnline()) {
                            if (!isInternetPresent) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_SHORT).show();
                                }
                                // Without a connection the break leaves only this group's loop;
                                // other groups are still visited and show the same toast.
                                break;
                            }
                            // Uses the stored account id and policy key when both are set. When
                            // both are empty, it fetches and stores them, then goes through
                            // getVideoUrl, only if accIdFlag is set, otherwise it reports failure.
                            // If only one of them is set, the item is skipped.
                            if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {

                                if (accIdFlag) {
                                    // Each selected video issues its own key request while the
                                    // keys are not yet stored, and each success calls getVideoUrl,
                                    // so those videos download one per task.
                                    new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).getvideoKeyResponse("v1/videokey")
                                            .enqueue(new Callback<VideokeyResponse>() {
                                                @Override
                                                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                                                    // A response without a body, such as an HTTP error,
                                                    // is handled like a network failure.
                                                    if (response.body() == null) {
                                                        onFailure(call, new IOException("HTTP " + response.code()));
                                                        return;
                                                    }
                                                    // Storing the keys lets later selections take the
                                                    // cached branch below.
                                                    mStore.setString("videoAccId", response.body().getAccountId());
                                                    mStore.setString("videoPolicyKey", response.body().getPolicyKey());
                                                    getVideoUrl(response.body().getAccountId(), response.body().getPolicyKey(), videoResp);
                                                }

                                                @Override
                                                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                                                    blockLayout.setVisibility(View.GONE);
                                                    Toast.makeText(application, "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                } else {
                                    blockLayout.setVisibility(View.GONE);
                                    mErrorPage.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                                    // Dismisses the progress dialog as well, in case it is still
                                    // showing.
                                    mLoaderDialog.dismiss();

                                }
                            } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {

                                // Both keys are read fresh from StorageUtil for each item.
                                acc_id = mStore.getString("videoAccId");
                                policy_key = mStore.getString("videoPolicyKey");
                                blockLayout.setVisibility(View.VISIBLE);
                                // A new Catalog is built for each selected video.
                                Catalog videoProvider = new Catalog(new EventEmitterImpl(), acc_id, policy_key);

                                videoProvider.findVideoByID(videoResp.getVideoId(), new VideoListener() {
                                    @Override
                                    public void onVideo(Video video) {

                                        Map<DeliveryType, SourceCollection> collections = video.getSourceCollections();
                                        SourceCollection sourceCollection = collections.get(DeliveryType.MP4);
                                        Set<Source> sources = sourceCollection.getSources();

                                        int size = sources.size();

                                        List<Integer> videoSize = new ArrayList<>();

                                        for (int k = 0; k < size; k++) {
                                            Source source = (Source) sources.toArray()[k];

                                            Map<String, Object> properties = source.getProperties();
                                            videoSize.add((Integer) properties.get("size"));
                                        }
                                        Collections.sort(videoSize);
                                        int smallestIndex = 0;
                                        for (int i = 0; i < videoSize.size(); i++) {
                                            // Same smallest-source search as in getVideoUrl.
                                            Object sourceSize = ((Source) sources.toArray()[i]).getProperties().get("size");
                                            if (sourceSize == videoSize.get(0)) {
                                                smallestIndex = i;
                                                break;
                                            }
                                        }

                                        Source smallest = (Source) sources.toArray()[smallestIndex];

                                        // http addresses are rewritten to https the same way as in
                                        // getVideoUrl.
                                        String videosrc = smallest.getUrl();
                                        if (!videosrc.startsWith("https")) {
                                            videosrc = "https" + videosrc.substring(4);
                                        }
                                        Object stillImageUri = video.getProperties().get("stillImageUri");
                                        String img = stillImageUri.toString();


                                        if (!img.startsWith("https")) {
                                            img = "https" + img.substring(4);
                                        }
                                        imageUrls.add(img);
                                        videoUrls.add(videosrc);
                                        videoRespList.add(videoResp);
                                        // start the download once every selected video has a url
                                        if (selectedSize == videoUrls.size()) {
                                            if (!errorVideList.isEmpty()) {
                                                errorVideList.clear();
                                            }
                                            blockLayout.setVisibility(View.GONE);
                                            downloadVideos(videoRespList, videoUrls, imageUrls);
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        blockLayout.setVisibility(View.GONE);
                                        String videoId = "";
                                        // Same id extraction and toast as getVideoUrl's error
                                        // path, using this call's own local error list.
                                        if (error.isEmpty() == false) {
                                            if (error.contains("video_id=")) {
                                                String[] errVideoId = error.split("video_id=");
                                                videoId = errVideoId[1];
                                                errorVideList.add(videoId);
                                            }
                                        }

                                        for (int i = 0; i < videoResponseList.size(); i++) {
                                            if (videoResponseList.get(i).getVideoId().equals(videoResp.getVideoId())) {
                                                if (error.isEmpty() == false) {
                                                    if (getActivity() != null) {
                                                        errorVideList.add(videoId);
                                                        Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + videoResponseList.get(i).getName() + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        if (errorVideList.size() > 0) {
                                            errorVideList.clear();
                                        }
                                        blockLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Close the action mode
            mode.finish();
            // The lookups have only been started here; mode.finish() above has already reset
            // selectedIds through destroyActionMode, so each callback relies on the videoResp it
            // captured, not on the selection.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Called both when the user closes the mode and after mode.finish(), so every exit
            // path restores the list and toolbars.
            destroyActionMode();
        }

    }

    /**
     * Clears selection state: drops the mode, restores the title bar and toolbar, and gives the
     * adapter an empty selection map so highlights disappear on refresh.
     */
    public void destroyActionMode() {

        if (mActionMode != null) {
            mActionMode.finish();
        }
        mActionMode = null;
        expandableListAdapter.showView();
        LLTitle.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        // A new map rather than clear(), so the adapter and this fragment share the new empty map
        // from here on.
        expandableListAdapter.selectedIds = new HashMap<Integer, List<String>>();
        expandableListAdapter.notifyDataSetChanged();
    }

    /**
     * Used by CustomExpandableListAdapter to report child taps and long presses; positions are
     * passed as group and child indexes into mChildList.
     */
    public interface ItemClickListener {
        void onChildClick(View view, int groupPosition, int childPosition);
        void onChildLongClick();
    }
}
