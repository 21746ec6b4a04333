/*
 * Checks the status card HomeActivity fills from the server that ContentFixture runs, with content
 * installed before each test and the served data reset after each. The tests steer the card
 * through several inputs: the installed version name, the UpdateLater and UpdateNow flags, the
 * shadow ConnectivityManager's active network and a copy of the fixture data with an empty store
 * version file. Each case launches home and polls until the expected view or text appears. It then
 * reads the card's views through the text helper.
 */
package com.mivonia.consumerFrench.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.DownloadActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Home's status card with the content installed: an app update from the store page, a deferred
 * content upgrade, offline, and a store page without a version.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStatusTest {

    /**
     * Holds the copied server data for the empty-version case; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void install() throws Exception {
        ContentFixture.startServer();
        ContentFixture.installContent(context);
    }

    @After
    public void reset() {
        // Runs after each test so that data served for one test is not served in the next.
        ContentFixture.serveData(null);
    }

    @Test
    public void newerStoreVersionOffersTheStore() {
        // Sets the installed version name to 0.9 so that the store's version counts as newer and
        // home offers an app update.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
        HomeActivity home = ContentFixture.launchHome();
        TextView update = home.findViewById(R.id.app_update_txt);
        ContentFixture.waitFor(update::isShown);
        assertEquals(context.getString(R.string.app_update_available), text(home, R.id.app_text));
        // An app update shown on the card keeps the content-update link hidden.
        assertFalse(home.findViewById(R.id.sync_update_txt).isShown());

        update.performClick();
        ContentFixture.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.redirect_to_app_store),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the redirect opens Configuration.appstoreURL as an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentFixture.idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Configuration.appstoreURL, store.getDataString());
    }

    @Test
    public void deferredUpgradeOnlineAndOfflineThenUpgradeNow() {
        StorageUtil.getInstance(context).setBoolean("UpdateLater", true);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so that the online part below can restore it.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity offline = ContentFixture.launchHome();
        // With UpdateLater set, the card offers the deferred content update even offline.
        ContentFixture.waitFor(offline.findViewById(R.id.content_update_txt)::isShown);
        assertEquals(context.getString(R.string.content_update_available), text(offline, R.id.content_text));

        StorageUtil.getInstance(context).setBoolean("UpdateLater", false);
        HomeActivity plainOffline = ContentFixture.launchHome();
        // Without UpdateLater, offline shows only the offline status text and no update link.
        ContentFixture.waitFor(() -> context.getString(R.string.offline_check_app_status).equals(text(plainOffline, R.id.sync_text)));
        assertFalse(plainOffline.findViewById(R.id.content_update_txt).isShown());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        StorageUtil.getInstance(context).setBoolean("UpdateLater", true);
        HomeActivity home = ContentFixture.launchHome();
        TextView upgrade = home.findViewById(R.id.content_update_txt);
        ContentFixture.waitFor(upgrade::isShown);
        assertEquals(context.getString(R.string.upgrade_now), upgrade.getText().toString());
        // The tap stores UpdateNow as true and starts DownloadActivity, as the two asserts check.
        upgrade.performClick();
        assertTrue(StorageUtil.getInstance(context).getBoolean("UpdateNow"));
        assertEquals(DownloadActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storePageWithoutVersionMeansNoAppUpdate() throws Exception {
        File data = temp.newFolder();
        FileUtils.copyDirectory(ContentFixture.DATA, data);
        // An empty store version file stands for a store page that shows no version.
        FileUtils.writeStringToFile(new File(data, "server/storeversion.txt"), "", StandardCharsets.UTF_8);
        ContentFixture.serveData(data);

        HomeActivity home = ContentFixture.launchHome();
        // An empty version gives the online status and no app-update link.
        ContentFixture.waitFor(() -> context.getString(R.string.online_app_status).equals(text(home, R.id.sync_text)));
        assertFalse(home.findViewById(R.id.app_update_txt).isShown());

        StorageUtil.getInstance(context).setBoolean("UpdateLater", true);
        // Even with the deferred content update shown, the empty version keeps the app-update link
        // hidden.
        HomeActivity deferred = ContentFixture.launchHome();
        ContentFixture.waitFor(deferred.findViewById(R.id.content_update_txt)::isShown);
        assertFalse(deferred.findViewById(R.id.app_update_txt).isShown());
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
