/*
 * Starts the app under Robolectric as a launcher would. It resolves the launch activity class from
 * the manifest's launch intent, creates that activity and drains the main looper for run.seconds
 * (default 5). It then draws the window's root view into target/screen.png and writes the texts
 * shown on screen to target/screen.txt. The fixed 360x640 dp xhdpi qualifier sets the size of the
 * drawn picture.
 */
package com.mivonia.consumerFrench;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The host's part of a run: starts the app as a device does, from the launcher intent that the
 * manifest declares, lets it work for a few seconds, then leaves a picture of the screen and the
 * texts it shows in target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest at run time, so the cast cannot be checked.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The duration comes from the system property run.seconds: -Drun.seconds=10 gives 10 000
        // ms.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            // Idling in a loop with short sleeps lets results that background work posts to the
            // main thread run during the wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView().getRootView();
        // Uses the laid-out root size, which the screen qualifier sets.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        File texts = new File("target/screen.txt");
        // Creates target/ if it is absent so that both writers can open their files.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(texts, "UTF-8")) {
            dumpTexts(root, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        System.out.println("Texts:  " + texts.getAbsolutePath());
    }

    private static void dumpTexts(View view, PrintWriter out) {
        // isShown also checks ancestors, so a hidden view's whole subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Prints each non-empty text on its own line, in depth-first view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dumpTexts(group.getChildAt(i), out);
            }
        }
    }
}
