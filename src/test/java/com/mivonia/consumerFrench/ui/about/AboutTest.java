/*
 * Tests the About screen with Robolectric: before each test a local content server is started and
 * HomeActivity is launched through ContentFixture. Each step clicks a view, then calls
 * ContentFixture.idle() so the posted work runs before the top fragment of container_fragment is
 * read. Outside links first show a confirmation dialog, which answer() presses. The intent that
 * gets started is then read from the activity's shadow. goOffline() clears the active network, so
 * the same links show the error page instead. The last test reaches the FAQ from the drawer and
 * from a search intent.
 */
package com.mivonia.consumerFrench.ui.about;

import static org.junit.Assert.assertArrayEquals;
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
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.home.HomeFragment;
import com.mivonia.consumerFrench.utils.TextViewLinkHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The About screen from the home tile: its pages, the version, the outside links and Next; the
 * mail and browser links of Report a problem and Privacy; the FAQ from the drawer and from search.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * The FAQ test replaces this with a second activity built from a search intent, and top()
     * always reads whichever activity is held here.
     */
    private HomeActivity activity;

    @Before
    public void launch() {
        ContentFixture.startServer();
        activity = ContentFixture.launchHome();
    }

    @Test
    public void linksOpenTheirPagesOutsideLinksAskAndNextReopensTheLastPage() throws Exception {
        // Only this test installs content, and the contributors file checked further down sits in
        // the installed content's folder.
        ContentFixture.installContent(activity);
        openAbout();
        // The same toolbar TextView is read after every Back and compared with this first About
        // title.
        TextView title = activity.findViewById(R.id.toolbartext);
        String aboutTitle = title.getText().toString();
        // The loop keeps clicking links inside this one captured view after each Back, so it
        // relies on Back returning to a view that is still live.
        View about = top().getView();
        assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.tvAboutVersion)).getText().toString());

        // Each row holds the link's view id, the fragment class it must open and the string id of
        // the title that page sets.
        Object[][] links = {
                {R.id.tvFaContinueRead, AboutDetailFragment.class, R.string.about_detail_title},
                {R.id.tvFaDisclaimer, DisclaimerFragment.class, R.string.disclaimer},
                {R.id.tvFaPrivacyPolicy, PrivacyFragment.class, R.string.privacy_policy},
                {R.id.tvFaTermsofuse, TermsFragment.class, R.string.about_terms_of_use},
                {R.id.tvFaEditorPublishing, EditPublishingFragment.class, R.string.editor_publishing},
                {R.id.tvFaEditorialBoard, EditorialBoardFragment.class, R.string.about_editorial_board},
                {R.id.tvFaReport, ReportProblemFragment.class, R.string.report},
                {R.id.tvFaFAQ, FAQFragment.class, R.string.faq},
                {R.id.tvFaContributors, ContributorsWebView.class, R.string.about_contributors},
        };
        for (Object[] link : links) {
            TextView linkView = about.findViewById((Integer) link[0]);
            linkView.performClick();
            ContentFixture.idle();
            assertEquals(link[1], top().getClass());
            assertEquals(activity.getString((Integer) link[2]), title.getText().toString());
            // The first link is not checked for the highlight; every other link, Contributors
            // included, must carry the highlight colour while its page is open.
            if (!link[1].equals(AboutDetailFragment.class)) {
                // the page's link is the one highlighted (Contributors too)
                assertEquals(0xFFBD272E, linkView.getCurrentTextColor());
            }
            // Only these two pages put a long body into tvFaAboutContent.
            if (link[1].equals(AboutDetailFragment.class) || link[1].equals(FAQFragment.class)) {
                TextView body = top().getView().findViewById(R.id.tvFaAboutContent);
                assertTrue(body.getText().length() > 100);
                // Spans of type Object count any span, so this only proves the body is styled or
                // linked text rather than plain text.
                assertTrue(((Spanned) body.getText()).getSpans(0, body.length(), Object.class).length > 0);
            }
            // Back must land on AboutHomeFragment each time and restore the About title, or the
            // next row would click a link on the wrong screen.
            activity.onBackPressed();
            ContentFixture.idle();
            assertTrue(top() instanceof AboutHomeFragment);
            assertEquals(aboutTitle, title.getText().toString());
        }
        // While its page was open, the FAQ link showed the highlight; after the loop, with
        // Contributors visited last, it shows this other colour instead.
        assertEquals(0xFF666666, ((TextView) about.findViewById(R.id.tvFaFAQ)).getCurrentTextColor());

        // Next reopens the last page: the contributors page of the installed content.
        about.findViewById(R.id.mIvBmbNext).performClick();
        // Contributors was the last row of the loop, so Next is expected to reopen
        // ContributorsWebView.
        ContentFixture.idle();
        assertTrue(top() instanceof ContributorsWebView);
        WebView webView = top().getView().findViewById(R.id.wvFcwWebVw);
        // The expected URL is built from the files directory plus Configuration.VERSION2 plus
        // contributors.html, and it is compared with the file URL the WebView last loaded.
        File page = new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2), "contributors.html");
        assertTrue(page.exists());
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());
        activity.onBackPressed();
        ContentFixture.idle();

        // Outside links ask first; "No thanks" stays, "Continue" opens the browser.
        about.findViewById(R.id.mLLFaContentProv).performClick();
        // The negative button dismisses the dialog and starts nothing, so getNextStartedActivity
        // returns null.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        about.findViewById(R.id.mLLFaVisit).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // started by the latest click.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.manuals.example/fr/home", browser.getDataString());

        // Offline: the error page instead of the dialog; its buttons open Wi-Fi settings or hide it.
        goOffline();
        about.findViewById(R.id.mLLFaContentProv).performClick();
        // The dialog seen here is still the one from the Visit click, now dismissed. A new dialog
        // would have become the latest and be showing.
        ContentFixture.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View errorPage = about.findViewById(R.id.mErrorPage);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(activity.getString(R.string.not_connected),
                ((TextView) errorPage.findViewById(R.id.errtextview2)).getText().toString());
        // button1 must start the Wi-Fi settings action, and button2 must only hide the error page.
        errorPage.findViewById(R.id.button1).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        errorPage.findViewById(R.id.button2).performClick();
        assertEquals(View.GONE, errorPage.getVisibility());
    }

    @Test
    public void reportAndPrivacyLinksOpenTheMailAppOrTheBrowser() {
        // No content is installed here; the report and privacy pages are opened from the About
        // screen alone.
        openAbout();
        top().getView().findViewById(R.id.tvFaReport).performClick();
        ContentFixture.idle();
        View report = top().getView();
        // tapLink skips the touch and hands the first URL span's address to the link handler,
        // which asks in a dialog before sending mail.
        tapLink(report.findViewById(R.id.tvFaReportLink), 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"appinfo@publisher.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // Only prefixes are compared, so whatever the app appends after them is not pinned down.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("À partir de l'application du Manuel "));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Veuillez saisir votre adresse e-mail ici."));
        tapLink(report.findViewById(R.id.tvFaAdverse), 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://www.fda.gov/Safety/MedWatch/default.htm",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        ContentFixture.idle();

        top().getView().findViewById(R.id.tvFaPrivacyPolicy).performClick();
        ContentFixture.idle();
        View privacy = top().getView();
        TextView text = privacy.findViewById(R.id.tvFap1);
        // Index 1 in tvFap1's span order is the mail link, and index 0 is the web link.
        tapLink(text, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"privacy_office@publisher.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("À partir de l'application du Manuel "));
        tapLink(text, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.manuals.example/fr/home/privacy", browser.getDataString());

        // Offline a link shows the error page and starts nothing.
        goOffline();
        // Offline, no dialog is answered: the tap must show the error page directly and start no
        // activity.
        tapLink(text, 0);
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.mErrorPage).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void faqOpensFromTheDrawerAndFromSearch() {
        TextView title = activity.findViewById(R.id.toolbartext);
        // On the plain Home screen the toolbar title is empty, and it must be empty again after
        // leaving the FAQ.
        assertEquals("", title.getText().toString());
        NavigationView drawer = activity.findViewById(R.id.nav_view3);
        // performIdentifierAction runs the drawer item's handler as if the item were tapped.
        drawer.getMenu().performIdentifierAction(R.id.nav_aboutFAQ, 0);
        ContentFixture.idle();
        assertTrue(top() instanceof FAQFragment);
        assertEquals(activity.getString(R.string.faq), title.getText().toString());
        top().getView().findViewById(R.id.mIvBmbPrevious).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof HomeFragment);
        assertEquals("", title.getText().toString());

        // From search the page is the only screen: its back arrow keeps it open.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("SearchActivity", "faq");
        // The SearchActivity extra with the value faq makes the new HomeActivity open on the FAQ
        // page. The field is swapped so that top() reads this activity.
        activity = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
        ContentFixture.idle();
        assertTrue(top() instanceof FAQFragment);
        top().getView().findViewById(R.id.mIvBmbPrevious).performClick();
        ContentFixture.idle();
        // Coming from search, the FAQ's Previous arrow neither finishes the activity nor replaces
        // the page.
        assertFalse(activity.isFinishing());
        assertTrue(top() instanceof FAQFragment);
    }

    private void openAbout() {
        activity.findViewById(R.id.mTvCmAbout).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof AboutHomeFragment);
    }

    private Fragment top() {
        // The current screen is whatever fragment the framework FragmentManager holds in
        // container_fragment.
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** Taps the index-th link of a text view (its movement method gets the link's URL, as from a touch). */
    private void tapLink(TextView textView, int index) {
        // The index picks among the URL spans in text order; an index past the last span throws
        // ArrayIndexOutOfBoundsException.
        Spanned text = (Spanned) textView.getText();
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[index];
        ((TextViewLinkHandler) textView.getMovementMethod()).onLinkClick(link.getURL());
        ContentFixture.idle();
    }

    private void answer(int button) {
        // The click only posts the dialog, so the looper must run before the latest dialog is
        // read.
        ContentFixture.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog may be the androidx or the platform AlertDialog, and each type is cast
        // before its button is pressed.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        ContentFixture.idle();
        // Pressing either button must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection, which is what switches its links
        // to the error page.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
