/*
 * Plays one video, chosen by the name in the launching intent, from a catalogue read out of a
 * local JSON file. onCreate runs its steps in a fixed order: it loads the list, binds the views,
 * takes the id, description, citation and online flag from the matching entry, and only then uses
 * that flag to pick the source. For online entries it gets the account id and policy key, either
 * cached in StorageUtil or fetched over Retrofit, asks the Brightcove catalog for the video and
 * streams its smallest MP4. Offline entries play an .mp4 from the downloadvideos folder. Both
 * paths end in preparePlayer, whose asynchronous onPrepared starts playback and gives the player
 * to VideoControllerView. Lifecycle callbacks pause, resume and release the player, and a
 * fullscreen toggle hides the description and shortcut areas.
 */
package com.mivonia.consumerFrench.ui.video;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.model.VideokeyResponse;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;
import com.mivonia.consumerFrench.utils.VideoControllerView;
import com.mivonia.consumerFrench.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as its own surface callback, prepared listener and controller backend, so the
 * MediaPlayer, the SurfaceView and the VideoControllerView all call back into this one object.
 */
@SuppressLint("Registered")
public class VideoTopicActivity extends AppCompatActivity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    /**
     * Brightcove id of the matched entry; it stays empty when no name matches, and getVideoUrl
     * looks it up as it is.
     */
    private String VideoID = "";
    Uri videoURITopic;
    private String videosname = "";
    private String videodescstr = "";
    private String videoUrl;
    /**
     * Copied from the matched entry's isOnline; it stays false when nothing matches, which sends
     * playback down the local-file path.
     */
    private boolean isOnlineStatus;
    private List<VideoResponse> mVideosFraResponseList;
    private List<VideoResponse> mVideosFraTempMediaList;
    private MediaPlayer mediaPlayer;
    private VideoControllerView controller;
    private TextView videoName;
    private TextView videoDescTopic;
    private ScrollView desc_layout;
    private TextView videoClose;
    private Button button1;
    private Button button2;
    private ConsumerApplication application;
    private TextView mLCitationText;
    private String mLCitation;
    private TextView errtextview2;
    private LinearLayout mErrorPage, upperview;
    private StorageUtil mStore;
    /**
     * Playback position in milliseconds, saved by onPause while playing and used by onResume to
     * seek back.
     */
    int posi;
    /**
     * True once onPrepared has run: only then are start, seekTo, pause and stop valid.
     */
    private boolean prepared;

    View upperdummy, lowerdummy, leftdummy, rightdummy, title;
    /**
     * True while toggleFullScreen has hidden the description and shortcut row; isFullScreen and
     * onBackPressed read it.
     */
    boolean fullview;
    ProgressBar progressBar;
    LinearLayout container;
    LinearLayout videolayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_play);
        // The order matters: setValues reads the list loaded here and the views bound in
        // initialization, and setVideoViews needs the online flag and id that setValues finds.
        getVideojsondata();
        initialization();
        wifiSettingsButtonListener();
        setValues();
        setVideoViews();
        setviews();

        // Playback may already be preparing when this callback is added; surfaceCreated attaches
        // the display whenever the surface appears.
        SurfaceView videoSurface = findViewById(R.id.videoSurface);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Releases the player before the activity finishes.
                VideoTopicActivity.this.stopPlaying();
                finish();
            }
        });
    }

    private void initialization() {
        application = (ConsumerApplication) getApplication();
        mediaPlayer = new MediaPlayer();
        controller = new VideoControllerView(this);
        mStore = StorageUtil.getInstance(getApplicationContext());
        mErrorPage = findViewById(R.id.mErrorPage);
        errtextview2 = findViewById(R.id.errtextview2);
        videoName = findViewById(R.id.txt_title);
        videoClose = findViewById(R.id.txt_close);
        videoDescTopic = findViewById(R.id.txt_description);
        desc_layout = findViewById(R.id.desc_layout);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        mLCitationText = findViewById(R.id.mLCitationText);
        upperview = findViewById(R.id.mLlShortCuts);
        upperdummy = findViewById(R.id.upperdummy);
        lowerdummy = findViewById(R.id.lowerdummy);
        leftdummy = findViewById(R.id.left);
        rightdummy = findViewById(R.id.right);
        progressBar = findViewById(R.id.progress);
        // The spinner shows from the start and is hidden only in onPrepared or when the key
        // request fails.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        container = findViewById(R.id.video_container);
        videolayout = findViewById(R.id.videolayout);
        title = findViewById(R.id.tile);
    }

    private void setviews() {

        // Height 0 with a weight makes the LinearLayout share space by weight. In landscape the
        // video has weight 6 against 2 for the shortcut row (3 to 1), and the side spacers and
        // title are shown. In portrait the weights are 2 and 0.5 (4 to 1), and those views are
        // gone.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params3.weight = 6f;
            videolayout.setLayoutParams(params3);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params4.weight = 2f;
            upperview.setLayoutParams(params4);
            title.setVisibility(View.VISIBLE);

        } else {
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params3.weight = 2f;
            videolayout.setLayoutParams(params3);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            params4.weight = 0.5f;
            upperview.setLayoutParams(params4);
            title.setVisibility(View.GONE);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the weights when the activity handles a rotation itself instead of being
        // recreated.
        super.onConfigurationChanged(newConfig);
        setviews();
    }

    private void setValues() {

        // The launching intent must carry extras that hold a "videoName" string.
        videosname = getIntent().getExtras().getString("videoName");
        if (videosname != null) {

            VideoResponse data = new VideoResponse();
            data.setName(videosname);
            // There is no break, so the last case-insensitive match wins. Both lists are the same
            // object, so an index matches in both. Every entry needs a non-null name.
            for (int index = 0; mVideosFraTempMediaList != null && index < mVideosFraTempMediaList.size(); index++) {
                if (mVideosFraTempMediaList.get(index).getName().equalsIgnoreCase(videosname)) {
                    data = mVideosFraResponseList.get(index);
                    VideoID = mVideosFraTempMediaList.get(index).getVideoId();
                    videodescstr = mVideosFraResponseList.get(index).getVasontDescription();
                    mLCitation = mVideosFraResponseList.get(index).getCitation();
                    isOnlineStatus = data.isOnline();
                }
            }
            data.setVideoId(VideoID);
            videoName.setText(videosname);
        }
        // The description is rendered as HTML only when the matched entry has non-empty text;
        // otherwise the view is removed from the layout.
        if (videodescstr != null && !"".equalsIgnoreCase(videodescstr)) {
            videoDescTopic.setVisibility(View.VISIBLE);
            videoDescTopic.setText(Html.fromHtml(videodescstr));
        } else {
            videoDescTopic.setVisibility(View.GONE);
        }
        // Without a citation, the view keeps whatever text the layout gives it.
        if (mLCitation != null) {
            mLCitationText.setText(Html.fromHtml(mLCitation));
        }
    }

    private void wifiSettingsButtonListener() {
        // The first error-page button opens Wi-Fi settings and the second closes the screen.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings(getApplicationContext());
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setVideoViews() {

        try {
            // Online entries stream when a network is available; without one, the not-connected
            // error page replaces the description and citation. Offline entries play the
            // downloaded file. Exceptions are only printed.
            if (isOnlineStatus) {
                if (application.isNetworkAvailable()) {
                    callVideoKeyApi();
                } else {
                    desc_layout.setVisibility(View.GONE);
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    mLCitationText.setVisibility(View.GONE);
                    errtextview2.setText(R.string.not_connected);
                }
            } else {
                getVideoFileFromDirectory(videosname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getVideoFileFromDirectory(String videoName) {
        File videoFolder = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        // Creates the folder when it is absent; this method does not check whether the file itself
        // exists.
        if (!videoFolder.exists()) {
            videoFolder.mkdirs();
        }
        try {
            // Drops every character that is neither a word character nor whitespace, so "Heart:
            // Overview (1)" becomes "Heart Overview 1" and the path ends in "downloadvideos/Heart
            // Overview 1.mp4".
            videoName = videoName.replaceAll("[^\\w\\s]", "");
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        String videoPath = videoFolder.getAbsolutePath() + "/" + videoName + ".mp4";
        preparePlayer(videoPath);
    }

    private void getVideojsondata() {
        try {
            // The catalogue is read from the files directory under the VERSION2 folder, then Json,
            // then the VIDEOS name plus ".json"; both names come from the app's Configuration
            // constants.
            File versionFolder = new File(ConsumerApplication.getFilesDirectory(),
                    com.mivonia.consumerFrench.config.Configuration.VERSION2);
            if (!versionFolder.exists()) {
                getFragmentManager().popBackStack();
            }
            File jsondir = new File(versionFolder.getAbsolutePath(), "Json");
            String video_jsonfinal = new File(jsondir.getAbsolutePath(),
                    com.mivonia.consumerFrench.config.Configuration.VIDEOS + ".json").getAbsolutePath();
            String video_data_json = HomeActivity.readFile(video_jsonfinal);
            Type listType = new TypeToken<List<VideoResponse>>() {
            }.getType();

            // Gson maps the JSON array onto a list of VideoResponse; the TypeToken keeps the
            // generic element type available at runtime.
            mVideosFraResponseList = new Gson().fromJson(video_data_json, listType);
            VideoUtils.checkVideoExist(mVideosFraResponseList);
            mVideosFraTempMediaList = mVideosFraResponseList;
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void callVideoKeyApi() {

        // Keys are fetched from the server only when neither one is cached; when both are cached
        // they are used directly and no request is made.
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            Call<VideokeyResponse> call;

            RetrofitRestClient restClient = new RetrofitRestClient();
            call = restClient.urlInfoRetrofit(com.mivonia.consumerFrench.config.Configuration.BASE_URL)
                    .getvideoKeyResponse("merck-manuals/v1/videokey");
            call.enqueue(new retrofit2.Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    // On a non-success response the body is null, and the catch below reports it
                    // as a failure.
                    VideokeyResponse keys = response.body();
                    try {

                        String accountId = keys.getAccountId();
                        String policyKey = keys.getPolicyKey();
                        // Caching the keys lets later videos skip this request until onError
                        // clears them.
                        mStore.setString("videoAccId", accountId);
                        mStore.setString("videoPolicyKey", policyKey);
                        Toast.makeText(VideoTopicActivity.this, accountId + "-----------" + policyKey, Toast.LENGTH_LONG).show();
                        getVideoUrl(accountId, policyKey);

                    } catch (Exception e) {
                        Log.e("Error Occured ", "Error " + e.getMessage());
                        // Reuses the failure handler, so the user sees the same message and the
                        // spinner stops.
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    Toast.makeText(VideoTopicActivity.this, "We could not process your request now." + "\n" + " Please try again later", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });

        } else {
            if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
                getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
            }
        }
    }

    private void getVideoUrl(String accountId, String policyKey) {

        // Catalog resolves VideoID with the account id and policy key; its listener reports either
        // the video or an error text.
        EventEmitterImpl eventEmitter = new EventEmitterImpl();
        Catalog catalog = new Catalog(eventEmitter, accountId, policyKey);
        catalog.findVideoByID(VideoID, new VideoListener() {
            @Override
            public void onVideo(Video video) {

                mErrorPage.setVisibility(View.GONE);

                try {
                    // Any exception in this block, such as a missing MP4 collection or a source
                    // without an Integer size, is only logged, and playback never starts.
                    SourceCollection sourceCollection = video.getSourceCollections().get(DeliveryType.MP4);
                    Set<Source> sources = sourceCollection.getSources();

                    // pick the MP4 source with the smallest size
                    int size = sources.size();
                    int[] smallestIndex = {0};
                    List<Integer> sizes = new ArrayList<Integer>();
                    // Collects each source's size in the set's iteration order; the next loop
                    // depends on toArray returning that same order each time.
                    for (int i = 0; i < size; i++) {
                        Source source = (Source) sources.toArray()[i];
                        sizes.add((Integer) source.getProperties().get("size"));
                    }
                    Collections.sort(sizes);
                    // Finds the first source whose size equals the sorted minimum. With sizes 900,
                    // 400 and 700 in set order, the sorted list starts at 400 and index 1 is
                    // chosen. The == compares the Integer objects themselves, which match because
                    // the list holds the very objects read from the sources.
                    for (int i = 0; i < sizes.size(); i++) {
                        Source source = (Source) sources.toArray()[i];
                        if (source.getProperties().get("size") == sizes.get(0)) {
                            smallestIndex[0] = i;
                            break;
                        }
                    }
                    Source smallest = (Source) sources.toArray()[smallestIndex[0]];
                    videoUrl = smallest.getUrl();
                    videoURITopic = Uri.parse(videoUrl);
                    preparePlayer(videoUrl);

                } catch (Exception e) {
                    Log.e("Error Occured ", "Error " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {

                // The error page appears only when the network is down; other errors leave the
                // current view as it is.
                if (!application.isNetworkAvailable()) {
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
                // a missing or invalid key is cleared and fetched again
                if (error.contains("missing") || error.contains("invalid")) {
                    mStore.setString("videoAccId", "");
                    mStore.setString("videoPolicyKey", "");
                    // Now that both stored keys are empty, callVideoKeyApi takes its fetch branch,
                    // and a successful response calls getVideoUrl again.
                    callVideoKeyApi();
                }

                // Any non-empty error also shows a toast that names the video.
                if (!error.isEmpty()) {
                    if (getApplicationContext() != null)
                        Toast.makeText(getApplicationContext(), getString(R.string.videoTxt) + " " + videosname +
                                " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void preparePlayer(String url) {
        try {
            // prepareAsync returns at once and onPrepared starts playback later. The four caught
            // exceptions are logged, which leaves prepared false and the spinner visible.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void stopPlaying() {
        if (mediaPlayer != null) {
            // stop is valid only after preparation, so an unprepared player is just released.
            if (prepared)
                mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field turns every later player call here into a no-op, so when onDestroy
            // runs after the close button or back has already stopped playback, this method does
            // nothing.
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the activity shows the controller; returning false leaves the event
        // unconsumed.
        controller.show();
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        if (mediaPlayer != null) {
            // The player draws onto the surface only while it exists; surfaceDestroyed detaches
            // it.
            mediaPlayer.setDisplay(surfaceHolder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes from the position saved in onPause. Until the player is prepared, onPrepared
        // starts it instead.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            seekTo(posi);
            mediaPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                // The position is saved only while playing, so pausing an already paused player
                // keeps the earlier value.
                posi = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller gets this activity as its MediaPlayerControl, so its buttons call the
        // methods below, which forward to mediaPlayer.
        controller.setMediaPlayer(this);
        controller.setAnchorView(findViewById(R.id.videoSurfaceContainer));
        prepared = true;
        mediaPlayer.start();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean canPause() {
        // Pausing and seeking in both directions are always reported as available.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 in every case, so the controller shows no buffering progress.
        return 0;
    }

    @Override
    public int getCurrentPosition() {

        // Returns -1 whenever playback is paused or the player is gone, rather than the paused
        // position.
        if (isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }

        return -1;
    }

    @Override
    public int getDuration() {
        // Gives -1 once the player has been released.
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean isFullScreen() {

        return fullview;
    }

    @Override
    public void toggleFullScreen() {
        Log.d("FullscreenVideoActivity", "toggleFullScreen");

        // Enters fullscreen only when both the description and the shortcut row are visible. If
        // either is hidden, for example after the not-connected error hid the description, the
        // call restores both instead.
        if (desc_layout.getVisibility() == View.VISIBLE && upperview.getVisibility() == View.VISIBLE) {
            desc_layout.setVisibility(View.GONE);
            upperview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            container.setBackgroundColor(Color.BLACK);
            fullview = true;
        } else {
            desc_layout.setVisibility(View.VISIBLE);
            upperview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            container.setBackgroundColor(Color.WHITE);
            fullview = false;

        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen; only outside fullscreen does it release the player and
        // close the screen.
        if (fullview) {
            desc_layout.setVisibility(View.VISIBLE);
            upperview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            container.setBackgroundColor(Color.WHITE);
            fullview = false;
        } else {
            stopPlaying();
            super.onBackPressed();
        }
    }
}
