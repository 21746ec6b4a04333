/*
 * Drives HomeActivity, its Sync Now fragment, DownloadActivity and NotificationActivity against
 * the local content server through ContentFixture. Each test checks the files in the content
 * folder, the stored keys and the screens these lead to. Activities are not started on their own:
 * a test reads from the shadow the intent an activity asked to start and builds that activity
 * itself with run() or started(). Tests that change the server's answers point it at a copied or
 * empty folder with serveData, and reset() restores the default data after every test. waitFor
 * drives the main looper until network answers land.
 */
package com.mivonia.consumerFrench.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.gcm.NotificationActivity;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The content's download and sync from Home: the first start, Sync Now up to date, with newer
 * content (full and incremental) and with missing topic pages, and the error pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

    /**
     * Gives each test its own folders for changed or empty server data, deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // Starts the server once per JVM; later calls return at once.
        ContentFixture.startServer();
    }

    @After
    public void reset() {
        // Without this, a test that served other data would leave it in place for the next test.
        ContentFixture.serveData(null);
    }

    @Test
    public void firstStartOffersTheContentAndSyncNowInstallsIt() {
        // No content is installed, so Home should offer the download.
        HomeActivity home = ContentFixture.launchHome();
        TextView syncLink = home.findViewById(R.id.sync_update_txt);
        // The link appears only after the server's sync answer arrives.
        ContentFixture.waitFor(syncLink::isShown);
        assertEquals(context.getString(R.string.new_content_available), text(home, R.id.sync_text));

        syncLink.performClick();
        ContentFixture.idle();
        // Sync Now is shown in container_fragment; its view is read after idle() has run the
        // fragment transaction.
        View syncNow = home.getFragmentManager().findFragmentById(R.id.container_fragment).getView();
        ContentFixture.waitFor(syncNow.findViewById(R.id.txtProceed)::isShown);
        syncNow.findViewById(R.id.txtProceed).performClick();

        // The download runs inside the activity, and run() waits until the activity finishes.
        Activity download = run(shadowOf(home).getNextStartedActivity(), DownloadActivity.class);
        assertTrue(new File(content(), "Json/sections.json").exists());
        assertTrue(new File(content(), "asthme.html").exists());
        assertFalse(new File(content(), "~/media/manual/professional/images").exists());
        // The stored date is the server's sync date in yyyyMMdd form.
        assertEquals("20240601", store().getString("LastUpdatedDate"));
        assertEquals("ImagesOnline", store().getString("ImageDefault"));
        assertTrue(store().getBoolean("unzipcompleted"));

        // Home comes back, with the content up to date.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, started(download, HomeActivity.class)).setup().get();
        ContentFixture.waitFor(() -> context.getString(R.string.online_app_status).equals(text(again, R.id.sync_text)));
        assertFalse(again.findViewById(R.id.sync_update_txt).isShown());
    }

    /**
     * With content installed at the server's date, Sync Now reports it up to date. After a chapter
     * file and a topic page are deleted, the scan still reaches the second section and offers to
     * repair the missing page.
     */
    @Test
    public void syncNowUpToDateThenScanFindsMissingPagesPastAMissingChapterFile() throws IOException {
        ContentFixture.installContent(context);
        HomeActivity home = ContentFixture.launchHome();
        View syncNow = openSyncNow(home);
        ContentFixture.waitFor(syncNow.findViewById(R.id.txtTitle)::isShown);
        assertEquals(context.getString(R.string.your_contents_are_up_to_date), text(syncNow, R.id.txtTitle));
        assertEquals(context.getString(R.string.last_updated_on) + "06/01/2024", text(syncNow, R.id.txtLastUpdatedOn));
        assertFalse(syncNow.findViewById(R.id.txtProceed).isShown());

        // The first section's chapter file is gone and a page of the second section is missing.
        assertTrue(new File(content(), "Json/coeur.json").delete());
        // Deleting a page the index knows makes it a missing topic for the scan.
        assertTrue(new File(content(), "pneumonie.html").delete());
        View again = openSyncNow(home);
        ContentFixture.waitFor(again.findViewById(R.id.txtProceed)::isShown);
        assertEquals(context.getString(R.string.content_updated_sync_now), text(again, R.id.txtTitle));
        again.findViewById(R.id.txtProceed).performClick();
        Intent update = shadowOf(home).getNextStartedActivity();
        // The missing pages are passed to the update through this extra; the incremental test
        // below expects it false.
        assertTrue(update.getBooleanExtra("isMissingTopicAvailable", false));

        Activity updating = run(update, NotificationActivity.class);
        // The deleted page is fetched again from the server.
        assertTrue(read("pneumonie.html").contains("<h1>Pneumonie</h1>"));
        // Repairing pages leaves the stored date unchanged.
        assertEquals("20240601", store().getString("LastUpdatedDate"));
        // The update ends by starting Home and finishing itself.
        started(updating, HomeActivity.class);
    }

    /**
     * Serves a copy whose sync date is later than the installed one, with updateFull false and one
     * changed topic, then switches the same copy to updateFull true.
     */
    @Test
    public void syncNowWithNewerContentIncrementalThenFull() throws IOException {
        ContentFixture.installContent(context);
        File data = temp.newFolder();
        FileUtils.copyDirectory(ContentFixture.DATA, data);
        // A later sync date with updateFull false should make Sync Now offer an incremental
        // update.
        write(data, "server/sync.json", "{\"topicSyncDate\":\"2024-07-01T08:00:00\",\"updateFull\":\"false\"}");
        // Only asthme is listed as changed, so only that page should be replaced.
        write(data, "server/changes.json", "[{\"date\":\"2024-07-01T00:00:00\",\"topicIds\":[\"asthme\"]}]");
        write(data, "content/asthme.html", "<html><body><h1>Asthme</h1><p>Nouvelle version.</p></body></html>");
        // The writes to data further down are answered as well, without restarting the server.
        ContentFixture.serveData(data);
        HomeActivity home = ContentFixture.launchHome();

        View syncNow = openSyncNow(home);
        ContentFixture.waitFor(syncNow.findViewById(R.id.txtProceed)::isShown);
        assertEquals(context.getString(R.string.content_updated_sync_now), text(syncNow, R.id.txtTitle));
        syncNow.findViewById(R.id.txtProceed).performClick();
        Intent update = shadowOf(home).getNextStartedActivity();
        // The default is true, so a missing extra fails this check.
        assertFalse(update.getBooleanExtra("isMissingTopicAvailable", true));
        run(update, NotificationActivity.class);
        assertTrue(read("asthme.html").contains("Nouvelle version."));
        // Pages not listed as changed stay as installed.
        assertTrue(read("pneumonie.html").contains("<h1>Pneumonie</h1>"));
        // The stored date moves to the server's newer sync date.
        assertEquals("20240701", store().getString("LastUpdatedDate"));

        // A full update: Proceed records the server's date and starts the download.
        write(data, "server/sync.json", "{\"topicSyncDate\":\"2024-08-01T08:00:00\",\"updateFull\":\"true\"}");
        View full = openSyncNow(home);
        ContentFixture.waitFor(full.findViewById(R.id.txtProceed)::isShown);
        full.findViewById(R.id.txtProceed).performClick();
        // The date is recorded on Proceed itself, before any download activity runs.
        assertEquals("20240801", store().getString("LastUpdatedDate"));
        assertEquals(DownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Turns the network off through the shadow ConnectivityManager and checks each screen's
     * not-connected error and Later buttons. Back online, it serves an empty folder so that both
     * the package and the sync date fail. Retry then runs against the default data.
     */
    @Test
    public void offlineAndFailedDownloadsShowTheirErrorsAndLaterDefers() throws IOException {
        ContentFixture.installContent(context);
        HomeActivity home = ContentFixture.launchHome();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the screens below should report not connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View syncNow = openSyncNow(home);
        assertTrue(syncNow.findViewById(R.id.mErrorPage).isShown());
        assertEquals(context.getString(R.string.not_connected), text(syncNow, R.id.errtextview2));
        assertTrue(syncNow.findViewById(R.id.txtBack).isShown());

        Activity update = Robolectric.buildActivity(NotificationActivity.class, new Intent(context, NotificationActivity.class)).setup().get();
        assertEquals(context.getString(R.string.not_connected), text(update, R.id.downloadError));
        update.findViewById(R.id.downloadLater).performClick();
        started(update, HomeActivity.class);
        // Later on the update screen leaves UpdateLater unset, unlike Later on the download screen
        // below.
        assertFalse(store().getBoolean("UpdateLater"));

        Activity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertEquals(context.getString(R.string.not_connected), text(download, R.id.downloadError));
        download.findViewById(R.id.downloadLater).performClick();
        started(download, HomeActivity.class);
        assertTrue(store().getBoolean("UpdateLater"));

        // Online, but the server has no package: the error, and Retry tries again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // An empty folder holds neither a package nor a sync file, so the server answers neither.
        ContentFixture.serveData(temp.newFolder());
        Activity failing = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ContentFixture.waitFor(failing.findViewById(R.id.downloadRetry)::isShown);
        assertTrue(text(failing, R.id.downloadError).startsWith(context.getString(R.string.downloadFailed)));
        // Nor has it a sync date (404): Sync Now offers Back alone, and its progress overlay goes.
        View unanswered = openSyncNow(home);
        ContentFixture.waitFor(unanswered.findViewById(R.id.txtTitle)::isShown);
        // The progress overlay must go even though the request failed.
        assertFalse(unanswered.findViewById(R.id.pBarLayout).isShown());
        // Restores the default data before Retry so that the download can succeed.
        ContentFixture.serveData(null);
        failing.findViewById(R.id.downloadRetry).performClick();
        ContentFixture.waitFor(failing::isFinishing);
        // A finished download clears the deferral that Later recorded.
        assertFalse(store().getBoolean("UpdateLater"));
    }

    /**
     * Picks Sync Now from the navigation drawer's menu as a tap would, then returns the fragment's
     * view once idle() has run the transaction.
     */
    private static View openSyncNow(HomeActivity home) {
        home.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView)
                home.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.nav_sync));
        ContentFixture.idle();
        return home.getFragmentManager().findFragmentById(R.id.container_fragment).getView();
    }

    /** Starts the activity the intent names and waits until it finishes. */
    private static Activity run(Intent intent, Class<? extends Activity> type) {
        // Checks that the intent targets the expected activity before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Waits until the activity finishes itself, failing after waitFor's 10 s.
        ContentFixture.waitFor(activity::isFinishing);
        return activity;
    }

    private static Intent started(Activity from, Class<? extends Activity> type) {
        // Takes the next intent the activity asked to start; the activity must also be finishing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private StorageUtil store() {
        return StorageUtil.getInstance(context);
    }

    /**
     * The root of the installed content, the same folder ContentFixture copies into.
     */
    private static File content() {
        return new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
    }

    private static String read(String name) throws IOException {
        return FileUtils.readFileToString(new File(content(), name), StandardCharsets.UTF_8);
    }

    /**
     * Writes into a server data folder; commons-io creates any missing parent folders.
     */
    private static void write(File data, String name, String text) throws IOException {
        FileUtils.writeStringToFile(new File(data, name), text, StandardCharsets.UTF_8);
    }
}
