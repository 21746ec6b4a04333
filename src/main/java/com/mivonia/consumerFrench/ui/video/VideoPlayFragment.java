/*
 * Plays one video in a fragment, from a downloaded mp4 under the app files directory or by
 * streaming the smallest MP4 rendition returned by the Brightcove Catalog, and shows its
 * description, citation and related topic locations beside the player. onCreateView runs a fixed
 * chain: it parses the cached video JSON list, binds views, adjusts the tablet layout, reads
 * arguments, applies orientation weights, then picks a source and fills in text. Streaming first
 * needs an account id and policy key, which are cached in StorageUtil and fetched from a REST
 * endpoint when both are blank. One MediaPlayer is shared by the surface callbacks, lifecycle
 * hooks and the VideoControllerView, which drives it through the MediaPlayerControl methods here.
 * Favorites and shortcuts live in parallel stored string lists that must be edited at the same
 * index together.
 */
package com.mivonia.consumerFrench.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.analytics.AnalyticsUtils;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.model.TopicLocations;
import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.model.VideokeyResponse;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.resources.adapter.RecyclerLocationAdapter;
import com.mivonia.consumerFrench.utils.StorageUtil;
import com.mivonia.consumerFrench.utils.VideoControllerView;
import com.mivonia.consumerFrench.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that owns the MediaPlayer and its surface. It also serves as the controller's
 * MediaPlayerControl and as the DataTransfer callback handed to the location list adapter.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class VideoPlayFragment extends Fragment implements View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        VideoControllerView.MediaPlayerControl, DataTransfer {

    //Variables
    private String mVideoParentTitle = "";
    // Display name of the video. It is also the key in the favorites and shortcut lists, and the
    // source of the local file name after non-word characters are stripped.
    private String mVideoName = "";
    // Catalog video id. It is passed to findVideoByID and stored as the favorite's URL entry.
    private String mVideoId = "";
    // Starts as the "path" argument. It is overwritten with the local mp4 path whenever a
    // downloaded file is chosen.
    private String mVideopath;
    private TextView mLCitationText;
    private MediaPlayer mediaPlayer;
    private VideoControllerView controller;
    // Playback position in milliseconds, saved by onPause only while the player is playing.
    // onResume seeks to it and starts from 0 before any pause.
    private int posi;
    // True once onPrepared has run: only then are start, seekTo, pause and stop valid.
    private boolean prepared;
    // Both names point to the same list object parsed in getVideojsondata, so an index into one
    // always matches the other. Both stay null if reading the JSON fails.
    private List<VideoResponse> mVideosFraTempMediaList, mVideosFraResponseList;
    RecyclerView locationRecyclerView;
    private LinearLayout mLLLocation, videolayout, mVideoErrorPage, containerr;
    // True when the in-memory favorite lists hold an entry for this video that is not yet stored.
    // The next favorite tap persists those lists and flips this to false.
    private boolean mVideoadded = false;
    // Becomes "AboutHomeFragment" once the about icon is tapped. Only then does the next icon open
    // the about page again.
    private String mVideoNextFragment = "";
    // First holds the "mVideoURL" argument, whose value "searchType" selects a branch in
    // setValues. It is later overwritten with the chosen streaming URL.
    private String mVideoURL = "";
    // The string "true" or "false", mostly set from VideoUtils.checkVideoFileExist. It selects
    // local or streamed playback and the flag sent with the analytics view event.
    private String mVideoFilePresent = "";
    private RelativeLayout mCommonBottomBar, home_rel;
    // Kept as the inverse of fullview. onConfigurationChanged reads it so the toolbar and bottom
    // bar stay hidden across a rotation while in full screen.
    private boolean fullViewFlag = true;
    // Both are obtained with StorageUtil.getInstance on the application context. They are used for
    // different groups of keys.
    private StorageUtil mVideoStore, mStore;
    private TextView mVideoToolbarText, mTvTitle, mVideoErrtextview;
    private TextView videoDescTopic;
    private ImageView mVideoFavorite, mVideoNextImg, mVideoPreviousImg, mVideoAboutImg;
    private Button mVideobutton1, mVideobutton2;
    // Shortcut lists are parallel, so position i in each describes the same entry. Removals must
    // hit all four at the same index.
    private List<String> mVideoShortcutTopicList, mVideoShortcutUrlList, mVideoShortcutSectionList,
            mVideoShortcutChapterList, mVideoFavCategoryList, mVideoFavTopicList, mVideoFavUrlList;
    // True while in full-screen mode. The back key and the previous icon leave full screen first
    // instead of navigating away.
    private boolean fullview;
    // Spacer views. Their weights and visibility change with orientation and full-screen mode to
    // letterbox the video.
    private View upperdummy, VideoPlayleftdummy, VideoPlayrightdummy, lowerdummy, mVideoRootView;
    private ScrollView lowerview;
    private ProgressBar progressBar;
    private ConsumerApplication mVideoapplication;
    // The "videoResponse" serializable argument, either a VideoResponse or a plain String holding
    // the video name.
    private Object mVideoobj;
    // Both may hold HTML and are rendered with Html.fromHtml. A null value hides the description
    // or skips the citation.
    private String mVideoDesc = "", mLCitation;
    // The related topic name and id are used as the single location entry when a video has no
    // topic locations. They are also forwarded to the about page.
    private String mRelatedTopicName = "";
    private String mRelatedTopicID = "";
    // Names and topic ids are built in parallel and passed to the location adapter as two lists
    // with matching indexes.
    List<TopicLocations> multiLocation;
    ArrayList<String> locationNames, locationTopicIds;
    private Toolbar toolbarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order of the calls below matters. The JSON list must load before getVideoDatasMethod
        // scans it. Views must be bound before getDisplay and setViews size them. Arguments must
        // be read before setValues branches on mVideoobj.
        mVideoRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        getVideojsondata();
        initialization();
        getDisplay();
        getVideoDatasMethod();
        setViews();
        setValues();
        setKeyListener();
        return mVideoRootView;
    }

    // The root view must be focusable and hold focus, otherwise it receives no key events and the
    // back handling below never runs.
    private void setKeyListener() {
        mVideoRootView.setFocusableInTouchMode(true);
        mVideoRootView.requestFocus();
        mVideoRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Back in full screen is consumed and only restores the normal layout.
                    // Otherwise the player is released and false lets the back press continue to
                    // the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (fullview){
                            toggleFullScreen();
                            return true;
                        }else {
                            stopPlaying();
                        }
                    }
                }

                return false;
            }
        });

    }

    // Chooses the source and fills the UI. A VideoResponse argument uses its online flag. A String
    // argument uses a downloaded file if one exists, otherwise the catalog. Example: an online
    // VideoResponse sets mVideoFilePresent to "false" and calls getVideoFromCatalog with its id.
    private void setValues() {
        if (mVideoobj instanceof VideoResponse) {
            VideoResponse videoCatalog = (VideoResponse) mVideoobj;
            mVideoName = videoCatalog.getName();
            mVideoId = videoCatalog.getVideoId();
            mVideoDesc = videoCatalog.getVasontDescription();
            mLCitation = videoCatalog.getCitation();
            mRelatedTopicName = videoCatalog.getRelatedTopicName();
            mRelatedTopicID = videoCatalog.getRelatedTopicId();
            // Offline VideoResponse entries play straight from the "path" argument treated as a
            // file path. No existence check is made here.
            if (videoCatalog.isOnline()) {
                mVideoFilePresent = "false";
                getVideoFromCatalog(mVideoId);
            } else {
                mVideoFilePresent = "true";
                playVideo(mVideopath, "PATH");
            }
            getLocationListData();
        } else {

            // Both branches treat the argument as the name and the "path" argument as the catalog
            // id. If neither matches, mVideoFilePresent stays empty and the code below falls
            // through to the catalog lookup.
            if (mVideoURL.equals("searchType")) {
                mVideoName = (String) mVideoobj;
                mVideoId = getArguments().getString("path");
                mVideoFilePresent = VideoUtils.checkVideoFileExist(mVideoName);
            } else if (mVideoobj instanceof String) {
                mVideoName = (String) mVideoobj;
                mVideoId = getArguments().getString("path");
                mVideoFilePresent = VideoUtils.checkVideoFileExist(mVideoName);
            }


            if (mVideoFilePresent.equals("true")) {
                // mkdirs makes sure the folder exists so the computed path sits under it. An empty
                // new folder still means the file will not be found.
                File mainFolder = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                if (!mainFolder.exists()) {

                    mainFolder.mkdirs();

                }
                String videoFolderPath = mainFolder.getAbsolutePath();
                // Characters that are neither word characters nor whitespace are removed. For
                // example, the name "Heart Attack (MI)" becomes "Heart Attack MI", giving
                // ".../downloadvideos/Heart Attack MI.mp4".
                mVideopath = videoFolderPath + "/" + mVideoName.replaceAll("[^\\w\\s]", "") + ".mp4";
                playVideo(mVideopath, "PATH");
                mVideoErrorPage.setVisibility(View.GONE);
            } else {
                mVideoFilePresent = "false";
                getVideoFromCatalog(mVideoId);
            }
            getLocationListData();
        }

        // The toolbar text view comes from the activity in onAttach. If that lookup failed, the
        // exception is logged here and the rest of setValues still runs.
        try {
            mVideoToolbarText.setText(mVideoName);
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
        if (mVideoDesc != null) {
            videoDescTopic.setText(Html.fromHtml(mVideoDesc));
        }else {
            videoDescTopic.setVisibility(View.GONE);
        }
        if (mLCitation != null) {
            mLCitationText.setText(Html.fromHtml(mLCitation));
        }

        mTvTitle.setText(mVideoName);

        // The stored favorite lists are loaded into memory. A video not yet present is appended
        // here only in memory, with the animation category. Nothing is saved until the favorite
        // icon is tapped.
        mVideoFavCategoryList = mVideoStore.getListString("videosCategoryName_fav");
        mVideoFavTopicList = mVideoStore.getListString("videosTopicName_fav");
        mVideoFavUrlList = mVideoStore.getListString("videosTopicUrl_fav");
        if (!mVideoFavTopicList.contains(mVideoName)) {
            mVideoadded = true;

            mVideoFavCategoryList.add(getString(R.string.animation));
            mVideoFavTopicList.add(mVideoName);
            mVideoFavUrlList.add(mVideoId);
        } else {
            mVideoFavorite.setImageResource(R.drawable.favoriteactive);
        }
        mVideoShortcutTopicList = mVideoStore
                .getListString("medicalTopicName_shortcuts");
        mVideoShortcutUrlList = mVideoStore
                .getListString("medicalTopicUrl_shortcuts");
        mVideoShortcutSectionList = mVideoStore
                .getListString("medicalSectionName_shortcuts");
        mVideoShortcutChapterList = mVideoStore
                .getListString("medicalChapterName_shortcuts");
        // The last event argument is "0" for a downloaded file and "1" for a streamed video.
        if(mVideoFilePresent.equalsIgnoreCase("true"))
            AnalyticsUtils.getInstance().postEvents(getActivity(),"Video_View",AnalyticsUtils.getInstance().getTitle(mVideoName),"","0");
        else
            AnalyticsUtils.getInstance().postEvents(getActivity(),"Video_View",AnalyticsUtils.getInstance().getTitle(mVideoName),"","1");
    }

    // Reads the fragment arguments. It copies description, related topic and citation from any
    // JSON entry whose video id equals the "path" argument, case-insensitively. If several entries
    // match, the last one wins.
    private void getVideoDatasMethod() {
        mVideoobj = getArguments().getSerializable(
                "videoResponse");

        mVideopath = getArguments().getString("path");
        String videos = getArguments().getString("topicvideos");
        mVideoURL = getArguments().getString("mVideoURL");
        // The null check inside the loop condition skips the scan when the JSON failed to load.
        for (int i = 0; mVideosFraTempMediaList != null && i < mVideosFraTempMediaList.size(); i++) {
            if (mVideosFraTempMediaList.get(i).getVideoId().equalsIgnoreCase(mVideopath)) {
                mVideoDesc = mVideosFraResponseList.get(i).getVasontDescription();
                mRelatedTopicID = mVideosFraResponseList.get(i).getRelatedTopicId();
                mRelatedTopicName = mVideosFraResponseList.get(i).getRelatedTopicName();
                mLCitation = mVideosFraResponseList.get(i).getCitation();
            }
        }

        // The "topicvideos" value hides the favorite and about icons. Any other non-empty value
        // leaves them as they are.
        if (videos != null && !videos.equalsIgnoreCase("")) {
            if (videos.equalsIgnoreCase("topicvideos")) {
                mVideoFavorite.setVisibility(View.INVISIBLE);
                mVideoAboutImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    // With a network, the request goes through the key lookup to the catalog. Without one, it
    // falls back to a downloaded file of the same name, or shows the not-connected error page when
    // there is none or the name is null.
    private void getVideoFromCatalog(String videoId) {
        boolean isNetwork = mVideoapplication.isNetworkAvailable();
        if (isNetwork) {
            callVideoKeyApi();
        } else {
            if (mVideoName != null) {
                mVideoFilePresent = VideoUtils
                        .checkVideoFileExist(mVideoName);
                if ("true".equals(mVideoFilePresent)) {
                    File mainFolder = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                    if (!mainFolder.exists()) {
                        mainFolder.mkdirs();
                    }
                    String fileName = mVideoName.replaceAll(
                            "[^\\w\\s]", "");
                    String videoFolderPath = mainFolder.getAbsolutePath();
                    mVideopath = videoFolderPath + "/" + fileName + ".mp4";
                    preparePlayer(mVideopath);
                } else {
                    // bringToFront is needed because the progress bar was brought to the front
                    // during initialization and would otherwise cover the error page.
                    mVideoErrorPage.bringToFront();
                    mVideoErrorPage.setVisibility(View.VISIBLE);
                    mVideoErrtextview.setText(R.string.not_connected);

                }
            } else {
                mVideoErrorPage.bringToFront();
                mVideoErrorPage.setVisibility(View.VISIBLE);
                mVideoErrtextview.setText(R.string.not_connected);

            }
        }
    }

    private void callVideoKeyApi() {
        // Fetches keys only when both cached values are blank and reuses them when both are set.
        // If exactly one is blank, neither branch runs and nothing is requested.
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            RetrofitRestClient restClient = new RetrofitRestClient();
            Call<VideokeyResponse> call = restClient.urlInfoRetrofit(Configuration.BASE_URL)
                    .getvideoKeyResponse("merck-manuals/v1/videokey");
            call.enqueue(new Callback<VideokeyResponse>() {

                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    // A null body, such as on a non-success status, is routed to onFailure with
                    // the HTTP code so both failure paths behave the same.
                    VideokeyResponse apiResponse = response.body();
                    if (apiResponse == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    String accountId = apiResponse.getAccountId();
                    String policyKey = apiResponse.getPolicyKey();
                    // The keys are cached before use so later plays skip this request. onError
                    // clears them again when the catalog rejects them.
                    mStore.setString("videoAccId", accountId);
                    mStore.setString("videoPolicyKey", policyKey);
                    getVideoUrl(accountId, policyKey);
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    // On failure the error page is hidden and only a toast and the removed spinner
                    // signal the problem, unless the fragment has left its activity.
                    if (getActivity() == null) {
                        return;
                    }
                    mVideoErrorPage.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }


            });

        } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
            getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));

        }
    }

    // Looks up mVideoId in the Brightcove Catalog with the given credentials. onVideo prefers a
    // downloaded copy and otherwise streams. onError handles offline, missing video and bad key
    // cases.
    private void getVideoUrl(String accountId, String policyKey) {
        EventEmitterImpl eventEmitter = new EventEmitterImpl();

        Catalog catalog = new Catalog(eventEmitter,
                accountId, policyKey);
        catalog.findVideoByID(mVideoId, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                video.getStillImageUri();
                mVideoErrorPage.setVisibility(View.GONE);
                try {
                    // For a VideoResponse the download check is redone by name. For a String
                    // argument the earlier mVideoFilePresent value from setValues decides.
                    if (mVideoobj != null) {
                        if (mVideoobj instanceof VideoResponse) {
                            VideoResponse videoCatalog = (VideoResponse) mVideoobj;
                            mVideoName = videoCatalog.getName();
                            mVideoFilePresent = VideoUtils.checkVideoFileExist(mVideoName);
                        }
                        if ("true".equals(mVideoFilePresent)) {
                            File mainFolder = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                            if (!mainFolder.exists()) {

                                mainFolder.mkdirs();

                            }
                            String fileName = mVideoName.replaceAll("[^\\w\\s]", "");
                            String videoFolderPath = mainFolder.getAbsolutePath();
                            mVideopath = videoFolderPath + "/" + fileName + ".mp4";
                            preparePlayer(mVideopath);
                        } else {
                            mVideoFilePresent = "false";
                            playSmallestSource(video);
                        }
                    } else {
                        playSmallestSource(video);
                    }
                } catch (Exception e) {
                    Log.e("Video Play Error", "Error " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                try {
                    if (getActivity() == null){
                    return;
                    }
                    // The network state is read again because a failure here may come from losing
                    // connectivity after the request started.
                    boolean isNetwork = ((ConsumerApplication) getActivity().getApplication()).isNetworkAvailable();

                    if (!isNetwork) {
                        mVideoErrorPage.setVisibility(View.VISIBLE);
                        mVideoErrtextview.setText(R.string.not_connected);
                    }
                    // An error containing "No data" means the catalog has no such video. The user
                    // is told by name and the screen is closed through the activity's back
                    // handling.
                    if (error.contains("No data")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + mVideoName + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }
                    // An error mentioning a missing or invalid value clears both cached keys. That
                    // makes callVideoKeyApi fetch fresh ones, which then call getVideoUrl again.
                    if (error.contains("missing") || error.contains("invalid")) {
                        mStore.setString("videoAccId", "");
                        mStore.setString("videoPolicyKey", "");

                        callVideoKeyApi();

                    }
                } catch (Exception ex) {
                    Log.w("EXCEPTION", ex);
                }
            }
        });
    }

    // Streams the MP4 source with the smallest "size" property. Sizes are collected and sorted,
    // then sources are rescanned in the set's iteration order until one has the smallest size.
    // Example: sizes [300, 100, 200] sort to [100, 200, 300], and the scan stops at index 1.
    private void playSmallestSource(Video video) {

        SourceCollection sourceCollection = video.getSourceCollections().get(DeliveryType.MP4);
        Set<Source> sources = sourceCollection.getSources();
        int sourceCount = sources.size();
        int[] smallestIndex = new int[]{0};
        List<Integer> sizeList = new ArrayList<>();
        for (int i = 0; i < sourceCount; i++) {
            Map properties = ((Source) sources.toArray()[i]).getProperties();
            // The property is cast straight to int. A missing or non-Integer size throws, and the
            // exception reaches the catch in onVideo.
            int size =   (int) properties.get("size");
            sizeList.add(size);
        }
        Collections.sort(sizeList);
        // pick the index of the source with the smallest size
        for (int i = 0; i < sizeList.size(); i++) {
            Map properties = ((Source) sources.toArray()[i]).getProperties();
            int size =   (int) properties.get("size");
            if (size == sizeList.get(0)) {
                smallestIndex[0] = i;
                break;
            }
        }
        // The source is fetched again through toArray, using the same iteration order as both
        // loops so the index refers to the same source.
        mVideoURL = ((Source) sources.toArray()[smallestIndex[0]]).getUrl();

        if (!mVideoURL.startsWith("https")) {
            mVideoURL = "https" + mVideoURL.substring(4);
        }

        preparePlayer(Uri.parse(mVideoURL));
    }

    // streamType "URI" parses the string as a Uri and "PATH" passes it as a path. Any other value
    // does nothing, and exceptions are only logged.
    public void playVideo(String streamPath, String streamType) {
        try {

            if ("URI".equals(streamType)) {
                preparePlayer(Uri.parse(streamPath));
            } else if ("PATH".equals(streamType)) {
                preparePlayer(streamPath);
            }
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    // Binds views and listeners and creates the player and controller. Everything is inside one
    // try, so a failure part-way leaves the remaining fields null and is only logged.
    @SuppressLint("ClickableViewAccessibility")
    private void initialization() {
        try {

            mVideoapplication = (ConsumerApplication) getActivity()
                    .getApplication();

            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            locationRecyclerView = (RecyclerView) mVideoRootView.findViewById(R.id.location_listview);
            mVideoStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // The new player starts in the Idle state, the only state in which preparePlayer's
            // setDataSource is accepted.
            mediaPlayer = new MediaPlayer();
            controller = new VideoControllerView(getActivity());
            videoDescTopic = (TextView) mVideoRootView.findViewById(R.id.txt_description);
            videolayout = (LinearLayout) mVideoRootView.findViewById(R.id.videolayout);
            mVideoErrorPage = (LinearLayout) mVideoRootView.findViewById(R.id.mErrorPage);
            mVideoErrtextview = (TextView) mVideoRootView.findViewById(R.id.errtextview2);

            mVideobutton1 = (Button) mVideoRootView.findViewById(R.id.button1);
            mVideobutton1.setOnClickListener(this);
            mVideobutton2 = (Button) mVideoRootView.findViewById(R.id.button2);
            mVideobutton2.setOnClickListener(this);
            mVideoFavorite = (ImageView) mVideoRootView.findViewById(R.id.mIvBmbFavorite);
            mVideoFavorite.setOnClickListener(this);
            mVideoNextImg = (ImageView) mVideoRootView.findViewById(R.id.mIvBmbNext);
            mVideoNextImg.setOnClickListener(this);
            mVideoPreviousImg = (ImageView) mVideoRootView.findViewById(R.id.mIvBmbPrevious);
            mVideoPreviousImg.setOnClickListener(this);
            mVideoAboutImg = (ImageView) mVideoRootView.findViewById(R.id.mIvLcAbout);
            mVideoAboutImg.setOnClickListener(this);
            lowerview = (ScrollView) mVideoRootView.findViewById(R.id.desc_layout);
            upperdummy = mVideoRootView.findViewById(R.id.upperdummy);
            lowerdummy = mVideoRootView.findViewById(R.id.lowerdummy);
            VideoPlayleftdummy = mVideoRootView.findViewById(R.id.left);
            VideoPlayrightdummy = mVideoRootView.findViewById(R.id.right);
            containerr = (LinearLayout) mVideoRootView.findViewById(R.id.video_container);
            mLCitationText = (TextView) mVideoRootView.findViewById(R.id.mLCitationText);
            mLLLocation = (LinearLayout) mVideoRootView.findViewById(R.id.mLLLocation);
            mCommonBottomBar = (RelativeLayout) mVideoRootView.findViewById(R.id.mCommonBottomBar);
            mTvTitle = (TextView) mVideoRootView.findViewById(R.id.mTvTitle);
            // The spinner shows until onPrepared hides it, or until the key request fails.
            progressBar = (ProgressBar) mVideoRootView.findViewById(R.id.progress);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
            SurfaceView videoSurface = (SurfaceView) mVideoRootView
                    .findViewById(R.id.videoSurface);
            SurfaceHolder videoHolder = videoSurface.getHolder();
            // Registering this class means the player gets its display in surfaceCreated and loses
            // it in surfaceDestroyed.
            videoHolder.addCallback(this);
            videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // A touch shows the controller. Returning false leaves the touch unconsumed.
            videoSurface.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    controller.show();
                    return false;
                }
            });
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    // Runs before onCreateView. It captures the current toolbar title, makes the toolbar visible
    // and whitens the home background. setViews and other methods depend on the views looked up
    // here.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if(activity!=null) {
                mVideoToolbarText = (TextView) activity.findViewById(R.id.toolbartext);
                mVideoParentTitle = mVideoToolbarText.getText().toString();
                toolbarView = (Toolbar) activity.findViewById(R.id.toolbar);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel = (RelativeLayout) activity.findViewById(R.id.home_rel);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Restores the toolbar title for the screen underneath. If the about page was opened, the
    // video name is shown. Otherwise the stored "Home" section picks a title string. Any
    // exception, for example from a missing view, is printed and ignored.
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            // The flag is reset here so that it affects only one detach.
            if (mVideoStore.getBoolean("AboutClicked")) {
                mVideoStore.setBoolean("AboutClicked", false);
                if (mVideoName != null) {
                    mVideoToolbarText.setText(mVideoName);
                } else {
                    mVideoToolbarText.setText(mVideoParentTitle);
                }
            } else if (!mVideoParentTitle.equalsIgnoreCase("")
                    && !mVideoParentTitle
                    .equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mVideoStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mVideoToolbarText.setText(R.string.videos);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mVideoToolbarText.setText(R.string.resources);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("News")) {
                    mVideoToolbarText.setText(R.string.news_commentary);
                } else if (mVideoStore.getString("Home")
                        .equalsIgnoreCase("Favorites")) {
                    mVideoToolbarText.setText(R.string.favourites);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mVideoToolbarText.setText(R.string.calculators);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mVideoToolbarText.setText(R.string.medical_topics);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("About")) {
                    mVideoToolbarText.setText(R.string.about_the_merck_manuals);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mVideoToolbarText.setText(R.string.faq);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mVideoToolbarText.setText(R.string.sync_now);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mVideoToolbarText.setText(R.string.symptoms);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mVideoToolbarText.setText(R.string.emergencies);
                } else {
                    mVideoToolbarText.setText(mVideoParentTitle);
                }
            } else {
                if (mVideoStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mVideoToolbarText.setText(R.string.videos);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mVideoToolbarText.setText(R.string.resources);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("News")) {
                    mVideoToolbarText.setText(R.string.news_commentary);
                } else if (mVideoStore.getString("Home")
                        .equalsIgnoreCase("Favorites")) {
                    mVideoToolbarText.setText(R.string.favourites);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mVideoToolbarText.setText(R.string.calculators);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mVideoToolbarText.setText(R.string.medical_topics);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("About")) {
                    mVideoToolbarText.setText(R.string.about_the_merck_manuals);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mVideoToolbarText.setText(R.string.faq);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mVideoToolbarText.setText(R.string.sync_now);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mVideoToolbarText.setText(R.string.symptoms);
                } else if (mVideoStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mVideoToolbarText.setText(R.string.emergencies);
                } else if (mVideoStore.getString("HomeFav")
                        .equalsIgnoreCase("VideosFavorite")) {
                    mVideoToolbarText.setText(R.string.videofavorites);
                } else if (mVideoStore.getString("HomeRecycleFav")
                        .equalsIgnoreCase("Favorites")) {
                    mVideoToolbarText.setText(R.string.favourites);

                } else {
                    mVideoToolbarText.setText(getString(R.string.videos));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            try {
                // MediaPlayer.prepare() is valid only in the Initialized or Stopped states. Before
                // onPrepared, for example still preparing, it throws IllegalStateException, which
                // is caught here, and the seek and start are skipped. A prepared, paused player
                // resumes.
                if (!prepared)
                    mediaPlayer.prepare();
                // Resumes from the position saved in onPause. On first display posi is 0.
                seekTo(posi);
                mediaPlayer.start();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
        try {
            // The toolbar title and visibility are reapplied because another fragment shown on top
            // may have changed them.
            mVideoToolbarText.setText(mVideoName);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        } catch (Exception ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    // stop is only legal on a prepared player, so it is skipped while preparation is pending.
    // release frees the native player. Nulling the field makes the null checks in the control
    // methods return defaults afterwards.
    private void stopPlaying() {
        if (mediaPlayer != null) {
            if (prepared)
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    @Override
    public void onPause() {
        // The position is saved only while playing, so a pause during a paused state keeps the
        // earlier position. The prepared check avoids calling pause on a player still preparing.
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                posi = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.pause();
        }
        super.onPause();
    }

    // Releases the player when the fragment goes without the back key, previous or about.
    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    // Handles the bottom bar and error page buttons by comparing the clicked view with each bound
    // view.
    @Override
    public void onClick(View v) {
        if (mVideoNextImg == v) {
            if (mVideoNextFragment.equals("AboutHomeFragment")) {
                Bundle aboutArgs = new Bundle();
                aboutArgs.putString("nextFragment", mVideoNextFragment);
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(aboutArgs);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
                        .addToBackStack("topicFragment").commit();
            }
        } else if (mVideoPreviousImg == v) {
            // Opened from search with "videos", the hosting activity is finished. The code still
            // goes on to exit full screen or go back.
            String searchActivity = getArguments().getString("SearchActivity");

            try {
                // The static VideoFragment instance, when present, has its blocking overlay hidden
                // before leaving.
                if (VideoFragment.videoFragm != null)
                    VideoFragment.videoFragm.blockLayout.setVisibility(View.GONE);
                if (searchActivity != null && searchActivity.equalsIgnoreCase("videos"))
                    getActivity().finish();
                if (fullview)
                    toggleFullScreen();
                else {
                    stopPlaying();
                    getActivity().onBackPressed();
                }
            } catch (Exception ex) {
                Log.w("EXCEPTION", ex);
            }


        } else if (mVideoAboutImg == v) {
            // The player is released before the about page is added on top, so returning shows
            // this fragment without playback.
            stopPlaying();
            Bundle aboutArgs = new Bundle();
            aboutArgs.putString("nextFragment", mVideoNextFragment);
            aboutArgs.putString("topicId", mRelatedTopicID);
            aboutArgs.putString("topicName", mRelatedTopicName);
            // A fresh VideoResponse carries the current values so the about page can show this
            // video's details.
            VideoResponse videodetail = new VideoResponse();
            videodetail.setVideoId(mVideoId);
            videodetail.setName(mVideoName);
            videodetail.setVasontDescription(mVideoDesc);
            videodetail.setRelatedTopicId(mRelatedTopicID);
            videodetail.setRelatedTopicName(mRelatedTopicName);
            videodetail.setCitation(mLCitation);
            aboutArgs.putSerializable("videoResponse", videodetail);
            mVideoNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutPageFragment = new AboutHomeFragment();
            aboutPageFragment.setArguments(aboutArgs);
            // add keeps this fragment in place under the about page, and the back stack entry lets
            // back return to it.
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, aboutPageFragment, "AboutHomeFragment")
                    .addToBackStack("VideoPlayAbout").commit();
            mVideoNextImg.setVisibility(View.VISIBLE);
        } else if (mVideobutton1 == v) {
            ConsumerApplication.openWifiSettings(getActivity());
        } else if (mVideobutton2 == v) {
            try {
                getActivity().onBackPressed();
            } catch (Exception ex) {
                Log.w("EXCEPTION", ex);
            }

        } else if (mVideoFavorite == v) {
            // Toggles the favorite. The in-memory lists are saved first, which stores any pending
            // entry made in setValues. If the video was already stored, its entry is removed,
            // along with any Favorite1 or Favorite2 object and any shortcut with the same name.
            boolean Bookmark1 = false, Bookmark2 = false;
            Favorite1Items favorite1 = (Favorite1Items) mVideoStore.getObject(
                    "Favorite1", Favorite1Items.class);
            Favorite1Items favorite2 = (Favorite1Items) mVideoStore.getObject(
                    "Favorite2", Favorite1Items.class);
            // Saving before the branch is how an add is made: when mVideoadded is true the lists
            // already contain the entry, and only the icon and flag change below.
            mVideoStore.putListString("videosCategoryName_fav", mVideoFavCategoryList);
            mVideoStore.putListString("videosTopicName_fav", mVideoFavTopicList);
            mVideoStore.putListString("videosTopicUrl_fav", mVideoFavUrlList);
            if (!mVideoadded) {
                if (mVideoFavTopicList.contains(mVideoName)) {
                    int pos = mVideoFavTopicList.indexOf(mVideoName);
                    if (pos != -1) {
                        // Favorite1 and Favorite2 are cleared only when their name equals the
                        // removed entry's name.
                        if (favorite1.getName() != null) {
                            if (favorite1.getName().equals(
                                    mVideoFavTopicList.get(pos)))
                                Bookmark1 = true;
                        }
                        if (favorite2.getName() != null) {
                            if (favorite2.getName().equals(
                                    mVideoFavTopicList.get(pos)))
                                Bookmark2 = true;
                        }
                        if (Bookmark1) {
                            mVideoStore.putObject("Favorite1",
                                    null);
                        }
                        if (Bookmark2) {
                            mVideoStore.putObject("Favorite2",
                                    null);
                        }
                        // The same index is removed from all three parallel lists so they stay
                        // aligned.
                        mVideoFavCategoryList.remove(pos);
                        mVideoFavTopicList.remove(pos);
                        mVideoFavUrlList.remove(pos);
                        mVideoStore.putListString(
                                "videosCategoryName_fav", mVideoFavCategoryList);
                        mVideoStore.putListString(
                                "videosTopicName_fav", mVideoFavTopicList);
                        mVideoStore.putListString(
                                "videosTopicUrl_fav", mVideoFavUrlList);

                        if (mVideoShortcutTopicList != null
                                && mVideoShortcutTopicList.size() != 0) {
                            int index = mVideoShortcutTopicList
                                    .indexOf(mVideoName);
                            if (index != -1) {
                                // Pinned shortcuts occupy the first pinnedCount positions, so
                                // removing one inside that range shrinks the count. Example:
                                // pinnedCount 3 and index 1 gives 2, while index 5 leaves it at 3.
                                int pinnedCount = mVideoStore.getInt("pinnedCount");
                                if (index < pinnedCount) {
                                    mVideoStore.setInt("pinnedCount", pinnedCount - 1);
                                }
                                mVideoShortcutTopicList.remove(index);
                                mVideoShortcutUrlList.remove(index);
                                mVideoShortcutSectionList.remove(index);
                                mVideoShortcutChapterList.remove(index);
                                mVideoStore.putListString(
                                        "medicalTopicUrl_shortcuts", mVideoShortcutUrlList);
                                mVideoStore.putListString(
                                        "medicalTopicName_shortcuts", mVideoShortcutTopicList);
                                mVideoStore.putListString(
                                        "medicalSectionName_shortcuts", mVideoShortcutSectionList);
                                mVideoStore.putListString(
                                        "medicalChapterName_shortcuts", mVideoShortcutChapterList);
                            }
                        }

                    }
                    // After removal the entry is appended again in memory only, with mVideoadded
                    // set to true. A further tap then stores it again.
                    mVideoFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    mVideoadded = true;
                    mVideoFavCategoryList.add(getString(R.string.animation));
                    mVideoFavTopicList.add(mVideoName);
                    mVideoFavUrlList.add(mVideoId);

                }

            } else {
                mVideoFavorite.setImageResource(R.drawable.favoriteactive);
                mVideoadded = false;
            }
        }
    }

    // Parses <files>/<VERSION2>/Json/<VIDEOS>.json into VideoResponse objects with Gson and passes
    // the list to VideoUtils.checkVideoExist. An IOException leaves both lists null, and later
    // loops skip them.
    private void getVideojsondata() {
        try {
            File parentFolder;
            parentFolder = new File(
                    ConsumerApplication.getFilesDirectory(),
                    Configuration.VERSION2);
            // A missing folder pops the back stack, but reading still goes ahead, and the
            // resulting IOException is caught below.
            if (!parentFolder.exists()) {
                getFragmentManager().popBackStack();
            }
            String parentPath = parentFolder.getAbsolutePath();
            File jsonFolder = new File(parentPath, "Json");
            String jsonParentPath = jsonFolder.getAbsolutePath();
            File jsonpath = new File(jsonParentPath, Configuration.VIDEOS + ".json");
            String jsonStringdata = HomeActivity.readFile(jsonpath.getAbsolutePath());

            Gson gson = new Gson();
            Type videoList = new TypeToken<List<VideoResponse>>() {
            }.getType();
            mVideosFraResponseList = gson.fromJson(jsonStringdata, videoList);

            VideoUtils.checkVideoExist(mVideosFraResponseList);
            mVideosFraTempMediaList = mVideosFraResponseList;
        } catch (IOException ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    // Divides pixel width and height by density, giving dp values. A smallest side of at least 600
    // gets a weighted location panel with a 10 dp left margin. Example: 1600x2560 px at density
    // 2.0 gives 800x1280, and the smallest side 800 qualifies.
    private void getDisplay() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        float yInches = height / displayMetrics.density;
        float xInches = width / displayMetrics.density;

        float smallest = Math.min(xInches, yInches);

        if (smallest >= 600) {
            LinearLayout.LayoutParams slideLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam.weight = 0.2f;
            mLLLocation.setLayoutParams(slideLayoutParam);
            // getLayoutParams returns the params object just set, so the margin assignment changes
            // the panel's layout.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams();
            float left = 10;
            mlp.leftMargin = (int) (left * getResources().getDisplayMetrics().density);

        }
    }

    // Re-applies spacer visibility and layout weights for the new orientation. Toolbar and bottom
    // bar visibility follow fullViewFlag so full-screen mode survives rotation. Landscape uses
    // video 0.9 and the other views 0.2. Portrait uses video and description 0.8 and spacers 0.5.
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            VideoPlayleftdummy.setVisibility(View.VISIBLE);
            VideoPlayrightdummy.setVisibility(View.VISIBLE);
            if (fullViewFlag) {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }
            LinearLayout.LayoutParams slideLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam.weight = 0.9f;
            videolayout.setLayoutParams(slideLayoutParam);
            LinearLayout.LayoutParams slideLayoutParam1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam1.weight = 0.2f;
            lowerview.setLayoutParams(slideLayoutParam1);
            LinearLayout.LayoutParams slideLayoutParam2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam2.weight = 0.2f;
            upperdummy.setLayoutParams(slideLayoutParam2);
            LinearLayout.LayoutParams slideLayoutParam3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam3.weight = 0.2f;
            lowerdummy.setLayoutParams(slideLayoutParam3);
        } else {
            VideoPlayleftdummy.setVisibility(View.GONE);
            VideoPlayrightdummy.setVisibility(View.GONE);
            if (fullViewFlag) {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }
            LinearLayout.LayoutParams slideLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam.weight = 0.8f;
            videolayout.setLayoutParams(slideLayoutParam);
            LinearLayout.LayoutParams slideLayoutParam1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam1.weight = 0.8f;
            lowerview.setLayoutParams(slideLayoutParam1);
            LinearLayout.LayoutParams slideLayoutParam2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam2.weight = 0.5f;
            upperdummy.setLayoutParams(slideLayoutParam2);
            LinearLayout.LayoutParams slideLayoutParam3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam3.weight = 0.5f;
            lowerdummy.setLayoutParams(slideLayoutParam3);
        }

    }

    // Initial layout for the current orientation. It always shows the toolbar and bottom bar,
    // since full screen cannot be active yet. The landscape video weight here is 0.5, unlike the
    // 0.9 set on rotation.
    private void setViews() {
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            VideoPlayleftdummy.setVisibility(View.VISIBLE);
            VideoPlayrightdummy.setVisibility(View.VISIBLE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams slideLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam.weight = 0.5f;
            videolayout.setLayoutParams(slideLayoutParam);
            LinearLayout.LayoutParams slideLayoutParam1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam1.weight = 0.2f;
            lowerview.setLayoutParams(slideLayoutParam1);
            LinearLayout.LayoutParams slideLayoutParam2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam2.weight = 0.2f;
            upperdummy.setLayoutParams(slideLayoutParam2);
            LinearLayout.LayoutParams slideLayoutParam3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam3.weight = 0.2f;
            lowerdummy.setLayoutParams(slideLayoutParam3);
        } else {
            VideoPlayleftdummy.setVisibility(View.GONE);
            VideoPlayrightdummy.setVisibility(View.GONE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            LinearLayout.LayoutParams slideLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam.weight = 0.8f;
            videolayout.setLayoutParams(slideLayoutParam);
            LinearLayout.LayoutParams slideLayoutParam1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam1.weight = 0.8f;
            lowerview.setLayoutParams(slideLayoutParam1);
            LinearLayout.LayoutParams slideLayoutParam2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam2.weight = 0.5f;
            upperdummy.setLayoutParams(slideLayoutParam2);
            LinearLayout.LayoutParams slideLayoutParam3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
            slideLayoutParam3.weight = 0.5f;
            lowerdummy.setLayoutParams(slideLayoutParam3);

        }
    }

    // No handling is needed for size or format changes. The player renders into whatever surface
    // it was given.
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {

    }

    // The surface may appear before or after preparation. Attaching it whenever it is created
    // makes sure video frames have a target.
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    // Sets the stream type and data source, then starts asynchronous preparation, which ends in
    // onPrepared. setDataSource works only on an Idle player, so a second call on the same player
    // throws IllegalStateException, which is only logged.
    private void preparePlayer(Uri videoUri) {

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), videoUri);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(VideoPlayFragment.this);

        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    // Same as the Uri version, but for a file path string. An absolute path parses to a Uri with
    // no scheme.
    private void preparePlayer(String videoPath) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(VideoPlayFragment.this);

        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException ex) {
            Log.w("EXCEPTION", ex);
        }
    }

    // The display is detached when the surface goes away, so the player no longer holds a
    // destroyed surface.
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    // Wires the controller to this control interface, anchors it over the video container, marks
    // the player prepared, starts playback and hides the spinner.
    public void onPrepared(MediaPlayer player) {
        controller.setMediaPlayer(this);
        FrameLayout videoSurfaceContainer = (FrameLayout) mVideoRootView
                .findViewById(R.id.videoSurfaceContainer);
        controller.setAnchorView(videoSurfaceContainer);
        prepared = true;
        mediaPlayer.start();
        progressBar.setVisibility(View.GONE);
    }

    // Returns -1 whenever the player is not playing, including while paused or after release, not
    // only when no player exists.
    public int getCurrentPosition() {
        if (isPlaying()) {

            return mediaPlayer.getCurrentPosition();
        }
        return -1;
    }

    // Returns -1 after stopPlaying has released and nulled the player.
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    // A constant 0, so the controller never shows buffered progress.
    public int getBufferPercentage() {
        return 0;
    }

    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public boolean isFullScreen() {
        return fullview;
    }

    // The visibility of the description view serves as the mode state. Visible means normal mode,
    // so the call enters full screen by hiding the description, locations, toolbar and bottom bar
    // and showing the spacers on black. The other branch restores them. The top margin is 0 dp in
    // full screen and 10 dp otherwise, for example 20 px at density 2.0.
    public void toggleFullScreen() {
        if (lowerview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.BLACK);
            mLLLocation.setVisibility(View.GONE);
            mCommonBottomBar.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            fullview = true;
            fullViewFlag = false;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
            float top = 0;
            mlp.topMargin = (int) (top * getResources().getDisplayMetrics().density);


        } else {
            lowerview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            mLLLocation.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.WHITE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            fullview = false;
            fullViewFlag = true;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
            float top = 10;
            mlp.topMargin = (int) (top * getResources().getDisplayMetrics().density);
        }
    }

    // Finds JSON entries whose name equals the current video name, case-insensitively. It lists
    // their topic locations, or, when an entry has none, a single entry made from the related
    // topic. Each matching entry rebuilds the adapter, so the last match is shown.
    private void getLocationListData() {
        if (mVideosFraTempMediaList != null) {
            for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
                VideoResponse media = mVideosFraTempMediaList.get(i);
                if (mVideoName.equalsIgnoreCase(media.getName())) {
                    if (media.getTopicLocations() != null) {
                        setListView(media.getTopicLocations());
                    } else {
                        locationNames = new ArrayList<>();
                        locationTopicIds = new ArrayList<>();
                        locationNames.add(mRelatedTopicName);
                        locationTopicIds.add(mRelatedTopicID);
                        callRecyclerAdapter(locationNames, locationTopicIds);
                    }
                }
            }
        }

    }

    // Builds a VideoResponse from the current fields and hands it, with the parallel name and id
    // lists and this fragment as DataTransfer, to the location adapter.
    private void callRecyclerAdapter(ArrayList<String> locationList,
                                     ArrayList<String> locationIdList) {
        VideoResponse videodetail = new VideoResponse();
        videodetail.setVideoId(mVideoId);
        videodetail.setName(mVideoName);
        videodetail.setVasontDescription(mVideoDesc);
        videodetail.setRelatedTopicId(mRelatedTopicID);
        videodetail.setRelatedTopicName(mRelatedTopicName);
        videodetail.setCitation(mLCitation);
        RecyclerLocationAdapter recyclerLocationAdapter = new RecyclerLocationAdapter(getActivity(), this, locationList, locationIdList, true, videodetail);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's items
        // change.
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
    }

    // Splits topic locations into parallel name and id lists at matching indexes. A null list
    // yields an adapter with no rows.
    private void setListView(List<TopicLocations> topicLocations) {
        locationNames = new ArrayList<>();
        locationTopicIds = new ArrayList<>();
        multiLocation = topicLocations;
        if (multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                locationNames.add(multiLocation.get(i).getTopicName());
                locationTopicIds.add(multiLocation.get(i).getTopicId());

            }
        }
        callRecyclerAdapter(locationNames, locationTopicIds);
    }

    // DataTransfer callback given to the location adapter. It releases the player, for example
    // before another screen opens from a location row.
    @Override
    public void setvalues(boolean isOneDocLink) {
        stopPlaying();
    }

    // All three capabilities are reported as true, so the controller always offers pause and
    // seeking in both directions.
    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }
}
