/*
 * Drives the drawer's content-settings dialog in HomeActivity against the local server that
 * ContentFixture starts, with the content installed again before each test. The first test moves
 * images onto the device through DownloadActivity. It then checks the preference store, the image
 * folder and appdetail.js, comes back to home and goes online again. The second test makes both
 * choices with no active network. proceed opens the dialog and confirms it, and images and
 * appDetail find the files that the assertions read.
 */
package com.mivonia.consumerFrench.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.DownloadActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Content settings in the drawer: images online to on the device through DownloadActivity, and
 * back online through the user-option call and the image folder; offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentSettingsTest {

    /**
     * Robolectric's application context; StorageUtil.getInstance on it gives the store the test
     * seeds and the activities' results are read from.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final StorageUtil store = StorageUtil.getInstance(context);

    @Before
    public void install() throws Exception {
        // Runs before each test, so each test begins with the server up and the content installed
        // under the files directory.
        ContentFixture.startServer();
        ContentFixture.installContent(context);
    }

    @Test
    public void imagesOnTheDeviceThroughTheDownloadThenOnlineAgain() throws Exception {
        // A content update waits on the server: the content here is older than the server's.
        store.setString("LastUpdatedDate", "20200101");
        // LastUpdatedDate was set to an older value just above, so this home sees a content update
        // waiting on the server.
        HomeActivity home = ContentFixture.launchHome();
        // With a network up, choosing on-device ends home and starts DownloadActivity, which the
        // next lines take from the shadow's queue of started activities.
        proceed(home, R.string.image_on_device_info_txt);
        assertTrue(home.isFinishing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
        // The download is built from the very intent home sent, so whatever home put in it reaches
        // DownloadActivity; the title check shows it runs as an image download.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.download_images_title), ((TextView) download.findViewById(R.id.downloadTitle)).getText().toString());
        // Polls until the download finishes itself; only after that are the folder, the stored
        // values and appdetail.js checked.
        ContentFixture.waitFor(download::isFinishing);
        assertTrue(images().isDirectory());
        assertTrue(new File(images(), "coeur.png").exists());
        assertEquals("ImagesFigureOnly", store.getString("ImageDefault"));
        assertFalse(store.getBoolean("ContentSettings"));
        // appdetail.js now holds the "Full" token; the switch back online below replaces it with
        // "Min".
        assertTrue(appDetail().contains("\"Full\""));
        // The old date is untouched: fetching images does not apply the waiting content update,
        // which home still offers further down.
        assertEquals("20200101", store.getString("LastUpdatedDate"));

        // Home comes back and tells once that the images are on the device.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, shadowOf(download).getNextStartedActivity()).setup().get();
        // Drains the new home's posted work so its one-time notice dialog is showing before it is
        // read.
        ContentFixture.idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_image_offline), message(notice));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentFixture.idle();
        // Confirming the notice clears this flag, which is how the notice is shown only once.
        assertFalse(store.getBoolean("store_images_offline_diloag"));
        // Home still offers the waiting update.
        ContentFixture.waitFor(() -> again.findViewById(R.id.sync_update_txt).isShown());
        assertEquals(context.getString(R.string.new_content_available),
                ((TextView) again.findViewById(R.id.sync_text)).getText().toString());

        // Back online: the server hears "Min" and the image folder goes.
        proceed(again, R.string.image_online_Info_txt);
        // The folder is removed after the tap returns, so the test polls for its absence before
        // checking the stored choice, appdetail.js and the toast.
        ContentFixture.waitFor(() -> !images().exists());
        assertEquals("ImagesOnline", store.getString("ImageDefault"));
        assertTrue(appDetail().contains("\"Min\""));
        assertEquals(context.getString(R.string.images_online_status_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineOnTheDeviceAsksForInternetAndOnlineNeedsNoServer() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection for the whole test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = ContentFixture.launchHome();
        proceed(home, R.string.image_on_device_info_txt);
        // Offline, the on-device choice only shows this toast: no activity starts and ImageDefault
        // stays ImagesOnline.
        assertEquals(context.getString(R.string.turnOnInternet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("ImagesOnline", store.getString("ImageDefault"));

        // Puts images on the device so that the online choice has a folder to delete; it deletes
        // it even without a network.
        ContentFixture.installImages(context);
        proceed(home, R.string.image_online_Info_txt);
        assertFalse(images().exists());
        assertEquals("ImagesOnline", store.getString("ImageDefault"));
    }

    /** Opens the content settings from the drawer, checks the dialog's text and taps Proceed. */
    private static void proceed(HomeActivity home, int text) {
        // Calls the drawer handler directly with the menu item instead of opening the drawer; the
        // dialog text then shows which direction was offered.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.nav_contentSettings));
        ContentFixture.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(text), message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentFixture.idle();
    }

    /**
     * Reads the dialog's standard message view, which holds the text set as its message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The image folder under the versioned content directory; the tests treat its existence as
     * images being on the device.
     */
    private static File images() {
        return new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2 + "/~/media/manual/professional/images");
    }

    /**
     * Reads appdetail.js, whose "Full" or "Min" token the tests check after each switch.
     */
    private static String appDetail() throws Exception {
        return FileUtils.readFileToString(new File(ConsumerApplication.getFilesDirectory(),
                Configuration.VERSION2 + "/customscript/appdetail.js"), StandardCharsets.UTF_8);
    }
}
