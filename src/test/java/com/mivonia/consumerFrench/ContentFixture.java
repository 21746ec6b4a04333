package com.mivonia.consumerFrench;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.DownloadActivity;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import contentserver.ContentServer;

/**
 * What the tests share: the content server stand-in on this machine, the content installed as a
 * finished download leaves it, the app started from its launcher, and waiting for the main thread.
 */
public final class ContentFixture {

    public static final File DATA = new File("stubs/server/data");

    private ContentFixture() {
    }

    /** Starts the stand-in once per JVM on the port that Configuration.BASE_URL names. */
    public static synchronized void startServer() {
        if (System.getProperty("contentserver.started") != null) {
            return;
        }
        try {
            ContentServer.start(URI.create(Configuration.BASE_URL).getPort(), DATA);
        } catch (BindException alreadyRunning) {
            // a stand-in started by hand (README) or by an earlier test sandbox answers instead
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("contentserver.started", "true");
    }

    /**
     * Installs the stand-in's content on the device as a finished download leaves it: the files
     * under getFilesDirectory()/<VERSION2>, then the store as DownloadActivity writes it (content
     * date = the stand-in's sync date, so Home and Sync Now find it up to date; images online),
     * and the index (new DbHelper(ctx).indexContent()). Today's "Did you know?" counts as seen,
     * so that no test meets its dialog on the days the content names.
     */
    public static void installContent(Context context) throws IOException {
        File root = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        FileUtils.copyDirectory(new File(DATA, "content"), root);
        DownloadActivity.contentInstalled(context, serverDate(), false);
        StorageUtil.getInstance(context).setString("last_did_you_know", new SimpleDateFormat("MM-dd").format(new Date()));
    }

    /** Also puts the images package on the device, as a download with "ImagesOnDevice" does. */
    public static void installImages(Context context) throws IOException {
        File root = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        FileUtils.copyDirectory(new File(DATA, "images"), root);
        StorageUtil.getInstance(context).setString("ImageDefault", "ImagesOnDevice");
        DownloadActivity.contentInstalled(context, serverDate(), false);
    }

    /** The stand-in's topic sync date (server/sync.json) as yyyyMMdd. */
    public static String serverDate() throws IOException {
        String sync = FileUtils.readFileToString(new File(DATA, "server/sync.json"), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"topicSyncDate\"\\s*:\\s*\"(\\d{4})-(\\d{2})-(\\d{2})").matcher(sync);
        if (!m.find()) {
            throw new IOException("no topicSyncDate in server/sync.json");
        }
        return m.group(1) + m.group(2) + m.group(3);
    }

    /**
     * Makes the running stand-in answer from another data folder (e.g. a copy a test changed:
     * another sync date, store version...); null returns to DATA. Reset it after the test.
     */
    public static void serveData(File data) {
        if (data == null) {
            System.clearProperty("contentserver.data");
        } else {
            System.setProperty("contentserver.data", data.getAbsolutePath());
        }
    }

    /** Starts the app from the launcher intent of the manifest, as a device does. */
    public static HomeActivity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        idle();
        return activity;
    }

    /** The body of what the URL answers. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (network answers, background tasks), or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }
}
