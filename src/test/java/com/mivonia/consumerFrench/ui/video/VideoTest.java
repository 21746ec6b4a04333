/*
 * Exercises the video feature against the content fixture's server: the grouped list in
 * HomeActivity, the VideoPlayFragment player, downloads through DownloadManager, and
 * VideoTopicActivity started with a video name. setUp hooks every MediaPlayer so each source it is
 * given lands in played, resets Picasso and launches home. Tests drive the UI through helpers such
 * as openVideos, row, download and complete, then read results from played, the StorageUtil store,
 * toasts and dialogs. DevicePlayer and DeviceDownloadManager, named in @Config, make the player
 * stricter and download queries slower.
 */
package com.mivonia.consumerFrench.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;
import com.squareup.picasso.Picasso;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The videos, from HomeActivity's launch with the content installed and the content
 * server stand-in up: the list, playing online and offline, downloading, the player, and the
 * stand-alone player started by name.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the list is laid out.
@Config(qualifiers = "h1200dp", shadows = {VideoTest.DeviceDownloadManager.class, VideoTest.DevicePlayer.class})
public class VideoTest {

    // Titles exactly as the catalogue and list show them; row() matches against these.
    static final String HEART = "Le fonctionnement du cœur";
    static final String INHALER = "Utiliser un inhalateur";
    static final String OXYGEN = "Le trajet de l'oxygène";
    /** The stand-in serves the video files over https, on the port after the one BASE_URL names. */
    static final String STREAM = "https://localhost:" + (URI.create(Configuration.BASE_URL).getPort() + 1) + "/videofiles/";

    // Each data source handed to any player, in order; tests wait on it and count it, e.g.
    // played.size() == 2 once the player has reopened after About.
    private final List<DataSource> played = new ArrayList<>();
    // Lets a test check the state of the last player created, e.g. END after the player is left.
    private final List<MediaPlayer> players = new ArrayList<>();
    /** How long a source takes to prepare, in ms; -1: it never is. */
    private int preparation;
    // Shared with the helpers that reach system services and the files directory.
    private Application app;
    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContentFixture.startServer();
        ContentFixture.installContent(app);
        // Write access is granted before launch, so the app finds it already held when it writes
        // downloads.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Players act as a device's do in a wrong state (e.g. prepare() before a source throws).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Every MediaPlayer the app creates passes through here.
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        // Asked once for each source; the media info gives a 60000 ms duration and the current
        // preparation delay, so setting preparation to -1 beforehand leaves that player preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, preparation);
        });
        // Done before launch, so the activity's image loading uses a Picasso built for this test's
        // application.
        newPicasso();
        activity = ContentFixture.launchHome();
    }

    @Test
    public void listBySectionAndByNameAndPlayOnlineOrShowOfflinePage() throws Exception {
        VideoFragment videos = openVideos();
        assertEquals(activity.getString(R.string.animation), text(activity, R.id.toolbartext));
        // By section, the video of two sections is in both.
        ExpandableListAdapter adapter = list().getExpandableListAdapter();
        // Two sections; OXYGEN is listed under both.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Cœur et vaisseaux sanguins", adapter.getGroup(0));
        assertEquals(HEART, name(adapter.getChild(0, 0)));
        assertEquals(OXYGEN, name(adapter.getChild(0, 1)));
        assertEquals(INHALER, name(adapter.getChild(1, 0)));
        assertEquals(OXYGEN, name(adapter.getChild(1, 1)));

        ((Spinner) activity.findViewById(R.id.tvTitle)).setSelection(1);
        ContentFixture.idle();
        adapter = list().getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals(OXYGEN, name(adapter.getChild(1, 0)));
        assertEquals("Cœur et vaisseaux sanguins, Poumons et voies respiratoires",
                ((TextView) adapter.getGroupView(1, false, null, list())).getText().toString());

        // Online: the player gets the smallest rendition.
        row(INHALER).performClick();
        // Polls until a player is given the 1002-b.mp4 stream; by then the progress view must be
        // gone.
        ContentFixture.waitFor(() -> played.contains(DataSource.toDataSource(STREAM + "1002-b.mp4")));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // Fetching the same URL from the server yields the bytes of the file on disk, so the URL
        // the player got is one the server really serves.
        assertArrayEquals(FileUtils.readFileToByteArray(new File(ContentFixture.DATA, "server/videos/1002-b.mp4")),
                ContentFixture.fetch(STREAM + "1002-b.mp4"));

        // Offline, a video not downloaded shows the error page.
        activity.onBackPressed();
        activity.onBackPressed();
        ContentFixture.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        // No active network, which the app reads as offline.
        goOffline();
        videos = openVideos();
        row(HEART).performClick();
        ContentFixture.idle();
        View errorPage = videos.getView().findViewById(R.id.mErrorPage);
        assertTrue(errorPage.isShown());
        assertEquals(activity.getString(R.string.not_connected), text(errorPage, R.id.errtextview2));
        // The error page replaces the player, so no VideoPlayFragment was pushed.
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof VideoPlayFragment);
    }

    @Test
    public void downloadThenPlayFromTheDeviceOffline() throws Exception {
        VideoFragment videos = openVideos();
        // Opening the list fetches the catalogue key, which downloads use.
        ContentFixture.waitFor(() -> !StorageUtil.getInstance(app).getString("videoAccId").equals(""));
        // A file that is not a video beside the downloaded ones.
        File downloaded = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        FileUtils.writeStringToFile(new File(downloaded, "notes.txt"), "-", StandardCharsets.UTF_8);

        // The long click starts a selection with HEART; the short click adds INHALER, so the
        // action mode reads "2 selected".
        row(HEART).performLongClick();
        row(INHALER).performClick();
        assertEquals("2 " + activity.getString(R.string.selected), actionMode(videos).getTitle().toString());
        download(videos);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 0 must be finished before request 1 exists, because started() waits until
        // exactly id + 1 requests have been made; the downloads are therefore queued one after the
        // other.
        complete(videos, manager, 0);
        complete(videos, manager, 1);
        ContentFixture.waitFor(() -> dialogMessage().equals(activity.getString(R.string.downloadComplete)));

        // Compared as sets, since the order in which the two titles were requested is not fixed.
        assertEquals(Set.of(HEART, INHALER), Set.of(title(manager, 0), title(manager, 1)));
        // Saved file names drop the œ of the title; the sizes are those of the files served for
        // each video, because complete() copies them from the request's URI.
        assertTrue(new File(downloaded, "Le fonctionnement du cur.mp4").length() == 1024);
        assertTrue(new File(downloaded, "Utiliser un inhalateur.mp4").length() == 768);
        // The app rewrites videodetail.js with a downloadedVideos array of the saved names; both
        // orders of the two names are accepted.
        String script = FileUtils.readFileToString(new File(ConsumerApplication.getFilesDirectory(),
                Configuration.VERSION2 + "/customscript/videodetail.js"), StandardCharsets.UTF_8);
        assertTrue(script, Set.of("var downloadedVideos = [\"Le fonctionnement du cur\",\"Utiliser un inhalateur\"]",
                "var downloadedVideos = [\"Utiliser un inhalateur\",\"Le fonctionnement du cur\"]").contains(script));
        // Thumbnail names keep the title as it is, œ included, unlike the video files.
        File thumbnails = new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails");
        // Picasso hands its results over in batches after a short delay: let the clock run.
        ContentFixture.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return new File(thumbnails, HEART + ".jpg").length() > 0
                    && new File(thumbnails, INHALER + ".jpg").length() > 0;
        });
        assertEquals(activity.getString(R.string.video_downloaded),
                row(HEART).findViewById(R.id.videoStatus).getContentDescription());
        // The two downloaded videos show the downloaded icon, OXYGEN the other one; the icon is
        // identified by the resource it was created from.
        for (String name : new String[]{HEART, INHALER, OXYGEN}) {
            ImageView status = row(name).findViewById(R.id.videoStatus);
            assertEquals(name.equals(OXYGEN) ? R.drawable.video_not_downloaded : R.drawable.video_downloaded,
                    shadowOf(status.getDrawable()).getCreatedFromResId());
        }

        // Offline, the downloaded video plays from the device.
        activity.onBackPressed();
        ContentFixture.idle();
        goOffline();
        openVideos();
        row(HEART).performClick();
        ContentFixture.idle();
        // The player is given the absolute path of the saved file instead of a stream URL.
        assertTrue(played.contains(DataSource.toDataSource(
                new File(downloaded, "Le fonctionnement du cur.mp4").getAbsolutePath())));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void playerShowsTheVideoWithFullScreenFavouriteAboutPreviousNextAndTopics() {
        openVideos();
        row(HEART).performClick();
        // No key cached: the player fetches it from the server.
        ContentFixture.waitFor(() -> played.contains(DataSource.toDataSource(STREAM + "1001-b.mp4")));
        StorageUtil store = StorageUtil.getInstance(app);
        // The id fetched from the server is cached under videoAccId for later calls.
        assertEquals("1000000000001", store.getString("videoAccId"));
        VideoPlayFragment player = top();
        View view = player.getView();
        assertEquals(HEART, text(view, R.id.mTvTitle));
        assertEquals(HEART, text(activity, R.id.toolbartext));
        assertEquals("Le cœur se contracte environ soixante-dix fois par minute.", text(view, R.id.txt_description).trim());
        assertEquals("Vidéo : équipe éditoriale", text(view, R.id.mLCitationText).trim());
        assertTrue(player.isPlaying());

        // Full screen from the controls, and back.
        view.findViewById(R.id.videoSurface).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.findViewById(R.id.controller_fullscreen).performClick();
        // Full screen hides both the description and the activity's toolbar; a second click shows
        // them again.
        assertEquals(View.GONE, view.findViewById(R.id.desc_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        view.findViewById(R.id.controller_fullscreen).performClick();
        assertTrue(view.findViewById(R.id.desc_layout).isShown());

        // One click adds the title to the favourites list, a second removes it, leaving the list
        // empty.
        view.findViewById(R.id.mIvBmbFavorite).performClick();
        assertEquals(HEART, store.getListString("videosTopicName_fav").get(0));
        view.findViewById(R.id.mIvBmbFavorite).performClick();
        assertTrue(store.getListString("videosTopicName_fav").isEmpty());

        // About stops the video; back from it plays the video again, without the About icon.
        view.findViewById(R.id.mIvLcAbout).performClick();
        ContentFixture.idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof AboutHomeFragment);
        assertFalse(player.isPlaying());
        activity.onBackPressed();
        // Returning prepares the source again, so played grows to 2.
        ContentFixture.waitFor(() -> played.size() == 2);
        player = top();
        assertEquals(View.INVISIBLE, player.getView().findViewById(R.id.mIvLcAbout).getVisibility());

        // Previous goes back to the list, whose Next opens the last video again.
        player.getView().findViewById(R.id.mIvBmbPrevious).performClick();
        ContentFixture.idle();
        assertFalse(player.isPlaying());
        assertTrue(list().isShown());
        activity.findViewById(R.id.mIvBmbNext).performClick();
        // Next from the list prepares the video a third time.
        ContentFixture.waitFor(() -> played.size() == 3);
        player = top();
        assertEquals(HEART, text(player.getView(), R.id.mTvTitle));

        // A related topic opens the topic and stops the video.
        RecyclerView topics = player.getView().findViewById(R.id.location_listview);
        // Gives the RecyclerView's adapter update and layout time to run before its children are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, topics.getAdapter().getItemCount());
        assertEquals("Crise cardiaque", text(topics.getChildAt(0), R.id.lblListItem));
        topics.getChildAt(0).findViewById(R.id.lblListItem).performClick();
        ContentFixture.idle();
        assertFalse(player.isPlaying());
        // The topic is pushed with the tag "resourceImageDetail" and gets its id in the "topicId"
        // argument.
        TopicsFragment topic = (TopicsFragment) activity.getFragmentManager().findFragmentByTag("resourceImageDetail");
        assertEquals("crise-cardiaque", topic.getArguments().getString("topicId"));
    }

    @Test
    public void asthmaPageVideoLinkPlaysTheVideoFullScreenOnlineOrFromTheDevice() throws Exception {
        // The asthma page, as search opens it; its video link starts the player with the name.
        activity = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
                .putExtra("SearchActivity", "topics").putExtra("topicName", "Asthme")).setup().get();
        ContentFixture.idle();
        WebView page = activity.getFragmentManager().findFragmentById(R.id.container_fragment).getView().findViewById(R.id.wvFcwWebVw);
        Matcher link = Pattern.compile("href=\"(video:[^\"]+)\"").matcher(FileUtils.readFileToString(
                new File(shadowOf(page).getLastLoadedUrl().substring("file://".length())), StandardCharsets.UTF_8));
        assertTrue(link.find());
        // true means the web view does not load the link itself; the app starts another activity
        // instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTopicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(INHALER, intent.getStringExtra("videoName"));

        // Built from the captured intent, so the video name travels exactly as the page sent it.
        VideoTopicActivity topic = Robolectric.buildActivity(VideoTopicActivity.class, intent).setup().get();
        ContentFixture.waitFor(() -> played.contains(DataSource.toDataSource(STREAM + "1002-b.mp4")));
        assertEquals(INHALER, text(topic, R.id.txt_title));
        // FLAG_FULLSCREEN is tested as one bit of the window's flags.
        assertTrue((topic.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, topic.findViewById(R.id.progress).getVisibility());
        // A touch on the activity brings up the controls before the full-screen button is clicked.
        topic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        topic.findViewById(R.id.controller_fullscreen).performClick();
        assertEquals(View.GONE, topic.findViewById(R.id.desc_layout).getVisibility());

        // Offline, the downloaded video plays from the device.
        File downloaded = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos/" + INHALER + ".mp4");
        FileUtils.writeStringToFile(downloaded, "-", StandardCharsets.UTF_8);
        goOffline();
        // A fresh activity, so the offline check happens at start.
        topic = Robolectric.buildActivity(VideoTopicActivity.class, intent).setup().get();
        ContentFixture.idle();
        assertTrue(played.contains(DataSource.toDataSource(downloaded.getAbsolutePath())));
        assertTrue(topic.isPlaying());
    }

    @Test
    public void topicPlayerWithoutTheVideoListOrTheVideoAndClosedEarly() throws Exception {
        Intent intent = new Intent(app, VideoTopicActivity.class).putExtra("videoName", INHALER);
        // Left for another app, then closed, while the video loads.
        preparation = -1;
        // pause() right after setup stands for leaving the app while the source never finishes
        // preparing; DevicePlayer throws if stop() or pause() reaches a player still preparing, so
        // closing here runs against that rule.
        VideoTopicActivity topic = Robolectric.buildActivity(VideoTopicActivity.class, intent).setup().pause().get();
        topic.findViewById(R.id.txt_close).performClick();
        assertTrue(topic.isFinishing());
        // Back to instant preparation for the players created below.
        preparation = 0;
        // A video the catalogue no longer has.
        serveWithoutInhaler();
        // The finally block puts the server back on its default data even if the wait fails.
        try {
            Robolectric.buildActivity(VideoTopicActivity.class, intent).setup();
            ContentFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            ContentFixture.serveData(null);
        }
        // The toast is the label, the title and the not-available text, joined by single spaces.
        assertEquals(activity.getString(R.string.videoTxt) + " " + INHALER + " " + activity.getString(R.string.notAvailableInServer),
                ShadowToast.getTextOfLatestToast());
        // Without the video list, the downloaded copy plays.
        File downloaded = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos/" + INHALER + ".mp4");
        FileUtils.writeStringToFile(downloaded, "-", StandardCharsets.UTF_8);
        // With videos.json gone, the title and file can come only from the intent's name and the
        // saved copy.
        new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2 + "/Json/videos.json").delete();
        topic = Robolectric.buildActivity(VideoTopicActivity.class, intent).setup().get();
        ContentFixture.idle();
        assertEquals(INHALER, text(topic, R.id.txt_title));
        assertTrue(played.contains(DataSource.toDataSource(downloaded.getAbsolutePath())));
    }

    @Test
    public void downloadFetchesTheKeyWhenNoneIsStoredAndReportsAVideoMissingFromTheCatalogue() throws Exception {
        VideoFragment videos = openVideos();
        StorageUtil store = StorageUtil.getInstance(app);
        // Wait for the list's own key fetch, then blank both stored values, so the download must
        // fetch the key itself.
        ContentFixture.waitFor(() -> !store.getString("videoAccId").equals(""));
        store.setString("videoAccId", "");
        store.setString("videoPolicyKey", "");
        row(HEART).performLongClick();
        download(videos);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        complete(videos, manager, 0);
        ContentFixture.waitFor(() -> dialogMessage().equals(activity.getString(R.string.downloadComplete)));
        assertEquals(HEART, title(manager, 0));

        // The inhaler video gone from the catalogue, with the key stored or not.
        String missing = activity.getString(R.string.videoTxt) + " " + INHALER + " " + activity.getString(R.string.notAvailableInServer);
        serveWithoutInhaler();
        try {
            // First round: nothing stored, so the key is fetched; second round: a stored id and
            // policy key, so none is fetched.
            for (String key : new String[]{"", "1000000000001"}) {
                store.setString("videoAccId", key);
                store.setString("videoPolicyKey", key.isEmpty() ? "" : "cle-de-lecture-exemple");
                // Cleared so the wait below sees only this round's toast.
                ShadowToast.reset();
                row(INHALER).performLongClick();
                download(videos);
                ContentFixture.waitFor(() -> missing.equals(ShadowToast.getTextOfLatestToast()));
                // A refused download must not leave the screen blocked.
                assertFalse(videos.blockLayout.isShown());
            }
        } finally {
            ContentFixture.serveData(null);
        }
        // Only HEART's download reached DownloadManager; neither INHALER attempt added a request.
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void playerWithoutTheKeyOrTheVideoList() throws Exception {
        // The key call answers an error, also after the user has left the player.
        File data = new File(app.getCacheDir(), "data");
        // A copy of the server data without videokey.json, served for the whole block.
        FileUtils.copyDirectory(new File(ContentFixture.DATA, "server"), new File(data, "server"));
        new File(data, "server/videokey.json").delete();
        ContentFixture.serveData(data);
        try {
            openVideos();
            row(HEART).performClick();
            // The pending transactions run at once, so the player is pushed and then popped before
            // the key call can answer.
            activity.getFragmentManager().executePendingTransactions();
            activity.onBackPressed();
            activity.getFragmentManager().executePendingTransactions();
            // One second of wall-clock time for the failing key reply to arrive while no player is
            // showing.
            long answered = System.currentTimeMillis() + 1000;
            ContentFixture.waitFor(() -> System.currentTimeMillis() > answered);
            row(HEART).performClick();
            ContentFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            ContentFixture.serveData(null);
        }
        // The toast text is a literal, not a resource, so it is compared as such.
        assertEquals("We could not process your request now.\n Please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, top().getView().findViewById(R.id.progress).getVisibility());

        // Opened from a favourite (name and id) before the video list is on the device.
        new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2 + "/Json/videos.json").delete();
        // The same values a favourite supplies: the title and the id in both "path" and
        // "mVideoURL".
        android.os.Bundle args = new android.os.Bundle();
        args.putString("videoResponse", HEART);
        args.putString("path", "1001");
        args.putString("mVideoURL", "1001");
        VideoPlayFragment player = new VideoPlayFragment();
        player.setArguments(args);
        // Added straight to the container; the player still builds the 1001-b.mp4 stream from the
        // id.
        activity.getFragmentManager().beginTransaction().add(R.id.container_fragment, player).addToBackStack(null).commit();
        ContentFixture.waitFor(() -> played.contains(DataSource.toDataSource(STREAM + "1001-b.mp4")));
    }

    @Test
    public void selectionRulesAndFailedDownload() throws Exception {
        // Twelve videos of one section, the last one downloaded, and one of none.
        StringBuilder json = new StringBuilder("[{\"name\":\"Sans section\",\"videoId\":\"1001\"}");
        // Videos 1, 2 and 3 get ids 1001, 1002 and 1003; Videos 4 to 12 all reuse 1001; each is
        // tagged "Section", while the first entry has no tags.
        for (int i = 1; i <= 12; i++) {
            json.append(",{\"name\":\"Video ").append(i).append("\",\"videoId\":\"100")
                    .append(i > 3 ? 1 : i).append("\",\"tags\":\"Section\"}");
        }
        File content = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        FileUtils.writeStringToFile(new File(content, "Json/videos.json"), json + "]", StandardCharsets.UTF_8);
        File downloaded = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        FileUtils.writeStringToFile(new File(downloaded, "Video 12.mp4"), "-", StandardCharsets.UTF_8);
        // Both values stored up front, so no key fetch is needed.
        StorageUtil.getInstance(app).setString("videoAccId", "1000000000001");
        StorageUtil.getInstance(app).setString("videoPolicyKey", "cle-de-lecture-exemple");
        VideoFragment videos = openVideos();
        Spinner grouping = activity.findViewById(R.id.tvTitle);
        // Selection 1 first, then 0; each grouping of this catalogue yields a single group.
        for (int by : new int[]{1, 0}) {
            grouping.setSelection(by);
            ContentFixture.idle();
            assertEquals(1, list().getExpandableListAdapter().getGroupCount());
        }

        // A downloaded video is refused; at most 10 are selected.
        row("Video 12").performLongClick();
        assertEquals(activity.getString(R.string.alreadyDownloaded), ShadowToast.getTextOfLatestToast());
        assertNull(actionMode(videos));
        // Video 1 plus Videos 2 to 11 asks for 11; the eleventh is refused with the limit dialog
        // and the count stays at 10.
        row("Video 1").performLongClick();
        for (int i = 2; i <= 11; i++) {
            row("Video " + i).performClick();
        }
        assertEquals("10 " + activity.getString(R.string.selected), actionMode(videos).getTitle().toString());
        assertEquals(activity.getString(R.string.exceedTheLimit), dialogMessage());
        // Clicking selected rows deselects them: removing 10 down to 3 leaves Videos 1 and 2.
        for (int i = 10; i >= 3; i--) {
            row("Video " + i).performClick();
        }
        assertEquals("2 " + activity.getString(R.string.selected), actionMode(videos).getTitle().toString());

        // A failed download leaves no partial file.
        row("Video 2").performClick();
        download(videos);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = started(videos, manager, 0);
        File partial = new File(request.getDestination().getPath());
        // Stands for bytes the download service had written before it failed.
        FileUtils.writeStringToFile(partial, "partial", StandardCharsets.UTF_8);
        // The app sees the failure on its next query, shows the retry toast and deletes the
        // partial file.
        request.setStatus(DownloadManager.STATUS_FAILED);
        ContentFixture.waitFor(() -> activity.getString(R.string.tryAfterSometime).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(partial.exists());
    }

    @Test
    public void staleKeyIsReplacedAndVideoMissingFromTheCatalogueGoesBack() throws Exception {
        StorageUtil store = StorageUtil.getInstance(app);
        // A stored id with an old policy key, so playback has to replace the key.
        store.setString("videoAccId", "1000000000001");
        store.setString("videoPolicyKey", "ancienne-cle");
        VideoFragment videos = openVideos();
        row(OXYGEN).performClick();
        // OXYGEN's stream is 1003-c.mp4; once it is playing the fresh policy key has been stored.
        ContentFixture.waitFor(() -> played.contains(DataSource.toDataSource(STREAM + "1003-c.mp4")));
        assertEquals("cle-de-lecture-exemple", store.getString("videoPolicyKey"));
        activity.onBackPressed();
        ContentFixture.idle();

        serveWithoutInhaler();
        try {
            row(INHALER).performClick();
            ContentFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Clears the system property that selects the served data directory.
            System.clearProperty("contentserver.data");
        }
        assertEquals(activity.getString(R.string.videoTxt) + " " + INHALER + " " + activity.getString(R.string.notAvailableInServer),
                ShadowToast.getTextOfLatestToast());
        ContentFixture.idle();
        // The app returns to the list and unblocks it instead of opening a player.
        assertTrue(list().isShown());
        assertFalse(videos.blockLayout.isShown());
        // Only the OXYGEN source was ever given to a player.
        assertEquals(1, played.size());
    }

    // ----------------------------------------------------------------------------------------

    /** The stand-in serves a copy of its data whose catalogue lacks the inhaler video; serveData(null) ends it. */
    private void serveWithoutInhaler() throws IOException {
        File data = new File(app.getCacheDir(), "data");
        FileUtils.copyDirectory(new File(ContentFixture.DATA, "server"), new File(data, "server"));
        File catalogue = new File(data, "server/videos/catalogue.json");
        // Swaps the id 1002 for another value, so the catalogue no longer lists the inhaler video.
        FileUtils.writeStringToFile(catalogue, FileUtils.readFileToString(catalogue, StandardCharsets.UTF_8)
                .replace("\"id\": \"1002\"", "\"id\": \"retiree\""), StandardCharsets.UTF_8);
        ContentFixture.serveData(data);
    }

    private VideoFragment openVideos() {
        activity.findViewById(R.id.mTvCmVideos).performClick();
        ContentFixture.idle();
        // Null if no fragment carries the "VideoFragment" tag.
        return (VideoFragment) activity.getFragmentManager().findFragmentByTag("VideoFragment");
    }

    private ExpandableListView list() {
        return activity.findViewById(R.id.mIVlListView);
    }

    /** The list's row of the video, every group expanded. */
    private View row(String name) {
        ExpandableListView list = list();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // Collapsed groups have no child rows, so every group is expanded first.
            list.expandGroup(g);
        }
        // Lets the list lay its rows out; only rows laid out as children are searched, which is
        // why the test asks for a tall screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.videoName);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    private VideoPlayFragment top() {
        // Throws ClassCastException when something other than the player is on top.
        return (VideoPlayFragment) activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static android.view.ActionMode actionMode(VideoFragment videos) throws Exception {
        // Read by reflection because the field is private; null when no selection is active.
        Field mode = VideoFragment.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        return (android.view.ActionMode) mode.get(videos);
    }

    /** The selection's action "Télécharger". */
    private static void download(VideoFragment videos) throws Exception {
        // Runs the download item as if tapped, then idles so the task starts.
        actionMode(videos).getMenu().performIdentifierAction(R.id.action_download, 0);
        ContentFixture.idle();
    }

    private static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns "" when there is no dialog or it has no message view, so waitFor conditions can
        // call equals without a null check.
        return message == null ? "" : message.getText().toString();
    }

    private static String title(DownloadManager manager, long id) {
        // The title the app set on the request, read from its shadow.
        return ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(manager).getRequest(id))).getTitle().toString();
    }

    /** The download request of the given id (counted from 0), once the task is waiting for it. */
    private ShadowDownloadManager.ShadowRequest started(VideoFragment videos, DownloadManager manager, long id) {
        // Waits for both the shadow's request count and the fragment's downloadId, so the fragment
        // is already tracking this request before its status changes.
        ContentFixture.waitFor(() -> shadowOf(manager).getRequestCount() == id + 1 && videos.downloadId == id);
        return Shadow.extract(shadowOf(manager).getRequest(id));
    }

    /**
     * Does what the system's download service does for a request: writes the file from the
     * stand-in, sends the completion broadcast, reports the download successful.
     */
    private void complete(VideoFragment videos, DownloadManager manager, long id) throws IOException {
        ShadowDownloadManager.ShadowRequest request = started(videos, manager, id);
        File file = new File(request.getDestination().getPath());
        // The request's URI points at the server, so the copy writes exactly the served bytes to
        // the destination.
        FileUtils.copyURLToFile(new URL(request.getUri().toString()), file);
        // Without these sizes the query below would report the total as -1.
        request.setTotalSize(file.length());
        request.setBytesSoFar(file.length());
        // The completion broadcast is handled before the status turns SUCCESSFUL.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ContentFixture.idle();
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
    }

    /** A new app builds its own Picasso, as on a device; the previous test's one is dropped. */
    private static void newPicasso() throws Exception {
        // Picasso keeps its instance in the static field singleton; clearing it makes the next use
        // build one for the current application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * A device's player takes a source after an error too (e.g. start() before any source), and
     * refuses stop() and pause() before it is prepared.
     */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            refuseUnprepared("stop()");
            super._stop();
        }

        @Implementation
        @Override
        protected void _pause() {
            refuseUnprepared("pause()");
            super._pause();
        }

        private void refuseUnprepared(String call) {
            // IDLE, INITIALIZED and PREPARING are refused, so a player held in PREPARING by
            // preparation = -1 throws on stop() or pause().
            if (Set.of(State.IDLE, State.INITIALIZED, State.PREPARING).contains(getState())) {
                throw new IllegalStateException(call + " in state " + getState());
            }
        }

        @Override
        public void setDataSource(DataSource dataSource) throws IOException {
            // From ERROR the state is reset to IDLE, so the superclass accepts the new source as
            // it would in IDLE.
            if (getState() == State.ERROR) {
                setState(State.IDLE);
            }
            super.setDataSource(dataSource);
        }
    }

    /**
     * The system's download service answers a query in a few milliseconds, and reports an unknown
     * size (-1) until it knows it.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            try {
                // A few milliseconds per query; the interrupt flag is restored if the sleep is cut
                // short.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Cursor requests = super.query(query);
            // A new cursor with only these four columns, filled from the shadow's rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_URI,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            for (boolean more = requests.moveToFirst(); more; more = requests.moveToNext()) {
                // A total of 0, the shadow's value before setTotalSize, is reported as -1; e.g. a
                // request not yet completed reads total -1 and bytes 0.
                long total = requests.getLong(requests.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                cursor.addRow(new Object[]{requests.getInt(requests.getColumnIndex(DownloadManager.COLUMN_STATUS)),
                        requests.getString(requests.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)), total == 0 ? -1 : total,
                        requests.getLong(requests.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))});
            }
            // Closed once its rows have been copied; the caller gets only the new cursor.
            requests.close();
            return cursor;
        }
    }

    private static String name(Object video) {
        // Adapter children are VideoResponse objects; a child of any other type fails the cast.
        return ((VideoResponse) video).getName();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void goOffline() {
        // A null active network is what the app checks to decide it is offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
