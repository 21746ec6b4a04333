/*
 * Exercises HomeActivity's own dialogs over the installed content, using StorageUtil values both
 * to set the state and to observe it. The did-you-know test edits the installed list so an entry
 * falls on today's month and day. It then checks the daily gate, Learn more into TopicsFragment,
 * the drawer entry and the setting that turns the dialog off. The rating test seeds open counters
 * and dates to walk the prompt from first showing, through Later, to the store. The last test
 * checks that a social page or the store is left only after a confirmation.
 */
package com.mivonia.consumerFrench.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Home's own dialogs: today's "Did you know?" (once a day, Learn more, its setting), the rating
 * prompt by its counters and dates, and the confirmation before leaving for the store or a
 * social page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StorageUtil store = StorageUtil.getInstance(context);

    @Before
    public void install() throws Exception {
        ContentFixture.startServer();
        ContentFixture.installContent(context);
    }

    @Test
    public void didYouKnowOnceADayLearnMoreAndNever() throws Exception {
        // Today as MM-dd, the same form the app stores in last_did_you_know, as asserted below.
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        File list = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2 + "/Json/Didyouknowlist.json");
        // Rewrites the installed list so that its known entry carries today's month and day; the
        // year is left as in the fixture.
        FileUtils.writeStringToFile(list, FileUtils.readFileToString(list, StandardCharsets.UTF_8)
                .replace("2024-03-10", "2024-" + today), StandardCharsets.UTF_8);
        // An empty last-shown value means the dialog has not yet appeared today, so the launch
        // below shows it.
        store.setString("last_did_you_know", "");

        HomeActivity home = ContentFixture.launchHome();
        // The dialog comes up after the list is read, so the test polls for it instead of idling
        // once.
        ContentFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Asthme", ((TextView) dialog.findViewById(R.id.content_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.content_text)).getText().toString().contains("crise d'asthme"));
        assertEquals(today, store.getString("last_did_you_know"));
        // Negative is Learn more: it replaces the container with TopicsFragment, whose topicId
        // argument names the entry's topic.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ContentFixture.idle();
        Fragment topic = home.getFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(topic instanceof TopicsFragment);
        assertEquals("asthme", topic.getArguments().getString("topicId"));

        // Not again today; the drawer shows it anyway, and its setting turns it off.
        int shown = ShadowDialog.getShownDialogs().size();
        HomeActivity again = ContentFixture.launchHome();
        // The count is unchanged after a second launch, because the stored MM-dd keeps the dialog
        // to once a day.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The drawer item shows the dialog even though the daily gate is already closed.
        again.onNavigationItemSelected(((NavigationView) again.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.nav_didyouknow));
        ContentFixture.waitFor(() -> ShadowDialog.getShownDialogs().size() > shown);
        ShadowDialog.getLatestDialog().findViewById(R.id.settings_icon).performClick();
        ContentFixture.idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.didyouknow_settings), message(settings));
        // Positive stores show_did_you_know as false; the default of true in the read means a
        // missing key counts as on.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentFixture.idle();
        assertFalse(store.getBoolean("show_did_you_know", true));
        // Reopens the daily gate, so only the setting can keep the next launch from showing the
        // dialog.
        store.setString("last_did_you_know", "");
        int before = ShadowDialog.getShownDialogs().size();
        ContentFixture.launchHome();
        assertEquals(before, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratingPromptByCountersAndDatesThenTheStore() {
        // Ten opens, with the first open 15 days ago, make this launch show the prompt.
        store.setInt("app_open_count", 10);
        store.setString("app_open_date", daysAgo(15));
        HomeActivity home = ContentFixture.launchHome();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.msg_rate_the_app), message(prompt));
        // Negative is Later; the two asserts fix the values it writes, a flag of 1 and a dialog
        // count of 2.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, store.getInt("rate_the_app_flag"));
        assertEquals(2, store.getInt("dilog_open_count"));

        // "Later" waits 29 days from today.
        int shown = ShadowDialog.getShownDialogs().size();
        // 27 days back is inside the 29-day wait that Later started, so no dialog is added; 30
        // days back is past it and the prompt returns.
        store.setString("app_open_date", daysAgo(27));
        ContentFixture.launchHome();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        store.setString("app_open_date", daysAgo(30));
        home = ContentFixture.launchHome();
        // Positive leads to the leave confirmation, not straight to the store.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.proceed_outside_app), message(leave));
        click(leave, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        // The dialog count reads 6 after the store path, compared with 2 after Later.
        assertEquals(6, store.getInt("dilog_open_count"));

        // After the store, never again.
        shown = ShadowDialog.getShownDialogs().size();
        // 400 days is far past any wait, so the dialog count staying the same shows the store path
        // ends the prompt for good.
        store.setString("app_open_date", daysAgo(400));
        ContentFixture.launchHome();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void socialLinkAndRateTheAppAskBeforeLeaving() {
        HomeActivity home = ContentFixture.launchHome();
        // The social icon first raises a confirmation; Negative closes it without starting any
        // activity.
        home.findViewById(R.id.ivAmFacebook).performClick();
        ContentFixture.idle();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.ivAmFacebook).performClick();
        ContentFixture.idle();
        // Positive opens the page as an ACTION_VIEW intent carrying the configured address.
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.example/sample-page/", browser.getDataString());

        // Rate the app from the drawer: "No thanks" counts as "Later".
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view3)).getMenu().findItem(R.id.rate_app));
        ContentFixture.idle();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.proceed_outside_app), message(leave));
        // Declining here stores the same flag value, 1, that Later stores in the rating test.
        click(leave, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(1, store.getInt("rate_the_app_flag"));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles after each tap so that a dialog or activity started by the button is visible to
        // the next assertion.
        ContentFixture.idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String daysAgo(int days) {
        // Gives the date that many days before now as dd/MM/yyyy, the form written to
        // app_open_date; with 30 it lies just past the 29-day wait.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
    }
}
