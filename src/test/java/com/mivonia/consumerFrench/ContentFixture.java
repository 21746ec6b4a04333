package com.mivonia.consumerFrench;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.db.DbHelper;
import com.mivonia.consumerFrench.ui.home.HomeActivity;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.util.function.BooleanSupplier;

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

    /** Installs the stand-in's content on the device as a finished download leaves it. */
    public static void installContent(Context context) throws IOException {
        File root = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        FileUtils.copyDirectory(new File(DATA, "content"), root);
        new DbHelper(context).indexContent();
    }

    /** Starts the app from the launcher intent of the manifest, as a device does. */
    public static HomeActivity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
        idle();
        return activity;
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
