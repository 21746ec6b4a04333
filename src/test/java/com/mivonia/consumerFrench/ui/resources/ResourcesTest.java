/*
 * Drives each entry of the Resources menu through the shared helpers and checks lists, detail
 * screens, favourites, and what gets handed to other apps or screens. Each test begins on the home
 * screen that launch() opened. Several tests switch the network off with setOnline, or remove
 * content files, to reach error pages and sync prompts. Back presses are counted against the
 * screens pushed since the menu: a list, then a detail, then whatever the detail opened. Expected
 * strings are the titles and values of the content ContentFixture installs and serves.
 */
package com.mivonia.consumerFrench.ui.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.common.CommonWebView;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.SyncNowFragment;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The Resources menu from the home tile, with content installed and the stand-in up: images,
 * pronunciations, quizzes, the local pages and self-assessment, 3D models and lab tests, and the
 * menu's own About, Previous and Next.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends ResourceTestSupport {

    /**
     * PrintRecorder replaces PrintManager, so the print tap records the job's name instead of
     * printing.
     */
    @Test
    @Config(shadows = ResourceTestSupport.PrintRecorder.class)
    public void imagesListBySectionAndNameAndDetailWithLinksFavouriteAndPrint() throws Exception {
        View list = open(R.id.mTvCmImages, ResourceImageFragment.class);
        ExpandableListView images = list.findViewById(R.id.mIrlListView);
        // by section, the image tagged with two sections is in both
        assertGroups(images, "Blessures et premiers secours", "La peau", "Cœur et vaisseaux sanguins", "Le cœur", "La peau",
                "Poumons et voies respiratoires", "Les poumons");
        ((Spinner) list.findViewById(R.id.tvTitle)).setSelection(1);
        // The spinner's second entry regroups the list. With three groups, the first header joins
        // the two sections of the image tagged with both, using a bar.
        ContentFixture.idle();
        assertEquals(3, images.getExpandableListAdapter().getGroupCount());
        assertEquals("Blessures et premiers secours|Cœur et vaisseaux sanguins", images.getExpandableListAdapter().getGroup(0));

        // online: the server's image, description, citation and the topics it is found in
        View detail = openChild(images, 1, 0, ResourceImageDetail.class);
        assertEquals("Le cœur", title());
        assertEquals("Les quatre cavités du cœur.", text(detail, R.id.ivDescription));
        assertEquals("Illustration : équipe éditoriale", text(detail, R.id.mLCitationText));
        ImageView image = detail.findViewById(R.id.ivRidImage);
        assertPictureShown(image);
        ImageView favourite = detail.findViewById(R.id.mIvBmbFavorite);
        // The favourite is checked here without the shared helper because this detail also saves a
        // full server URL rather than a relative path.
        favourite.performClick();
        assertEquals("Le cœur", store.getListString("resourceTopicName_fav").get(0));
        assertEquals("http://localhost:18765/~/media/manual/professional/images/coeur.png", store.getListString("resourceTopicUrl_fav").get(0));
        favourite.performClick();
        assertTrue(store.getListString("resourceTopicName_fav").isEmpty());
        assertEquals(R.drawable.bm_favorite_inactive, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        tap(detail, R.id.mIvLcPrint);
        assertEquals("Le cœur", PrintRecorder.job);
        // The RecyclerView is not laid out here, so the first row is created and bound by hand
        // before it is read and tapped.
        RecyclerView locations = detail.findViewById(R.id.location_listview);
        RecyclerView.ViewHolder row = locations.getAdapter().createViewHolder(locations, 0);
        locations.getAdapter().bindViewHolder(row, 0);
        assertEquals("Crise cardiaque", text(row.itemView, R.id.lblListItem));
        tap(row.itemView, R.id.lblListItem);
        // The tapped location opens its topic by id, not by name.
        assertEquals("crise-cardiaque", top(TopicsFragment.class).getArguments().getString("topicId"));

        // on the device: the image file in the content folder, offline too
        ContentFixture.installImages(activity);
        setOnline(false);
        // The first Back leaves the topic and the second leaves the heart detail, which brings the
        // image list back.
        activity.onBackPressed();
        activity.onBackPressed();
        ContentFixture.idle();
        detail = openChild(images, 2, 0, ResourceImageDetail.class);
        assertEquals(View.GONE, detail.findViewById(R.id.mErrorPage).getVisibility());
        assertEquals("Les bronches et les alvéoles.", text(detail, R.id.ivDescription));
        assertPictureShown(detail.findViewById(R.id.ivRidImage));
    }

    @Test
    public void pronunciationRowOpensItsDetailWhosePlayButtonHandsTheFileToAPlayer() {
        // Granted before the screen opens, so the play tap goes ahead without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView words = open(R.id.mTvFrAudio, ResourcePronounceFragment.class).findViewById(R.id.mIalListView);
        assertEquals(3, words.getAdapter().getCount());
        // A null view is enough here, because the list dispatches by position; 0 is the first
        // word.
        words.performItemClick(null, 0, 0);
        ContentFixture.idle();
        View detail = top(ResourcePronounceDetailFragment.class).getView();
        assertEquals("Myocarde", title());
        assertEquals("mi-o-KARD", text(detail, R.id.tvAudioDescription));

        tap(detail, R.id.ivRidAudio);
        // The player is another app, so the audio goes out as a content URI from the app's
        // provider with read access granted.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content://com.mivonia.consumerFrench.provider/external_files/Temp/~/media/manual/professional/audio/myocarde.mp3",
                play.getData().toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        tap(detail, R.id.mIvBmbFavorite);
        assertEquals("Myocarde", store.getListString("resourceTopicName_fav").get(0));
        // For pronunciations, the stored category joins the type with the description markup.
        assertEquals("Pronunciations/<p>mi-o-KARD</p>", store.getListString("resourceCategoryName_fav").get(0));
        tap(detail, R.id.mIvBmbFavorite);
        assertTrue(store.getListString("resourceTopicName_fav").isEmpty());
    }

    @Test
    public void quizListPageAndItsLinksToATopicOrOutOfTheApp() throws Exception {
        View list = open(R.id.mTvCmQuizzes, ResourceQuizFragment.class);
        ExpandableListView quizzes = list.findViewById(R.id.mIRqlListView);
        // The quiz list gets an adapter only after its data arrives, so the wait comes before the
        // adapter is read.
        ContentFixture.waitFor(() -> quizzes.getExpandableListAdapter() != null);
        assertGroups(quizzes, "Blessures et premiers secours", "Quiz : premiers secours", "Cœur et vaisseaux sanguins",
                "Quiz : le cœur", "Quiz : premiers secours", "Poumons et voies respiratoires", "Quiz : la respiration");
        // by name, the same groups
        ((Spinner) list.findViewById(R.id.tvTitle)).setSelection(1);
        ContentFixture.idle();
        assertGroups(quizzes, "Blessures et premiers secours", "Quiz : premiers secours", "Cœur et vaisseaux sanguins",
                "Quiz : le cœur", "Quiz : premiers secours", "Poumons et voies respiratoires", "Quiz : la respiration");

        View page = openChild(quizzes, 0, 0, QuizzesQuestionFragment.class);
        WebView web = page.findViewById(R.id.mWvRqlWView);
        assertEquals("http://localhost:18765/quizzes/quiz-secours.html", shadowOf(web).getLastLoadedUrl());
        // Links are tested by calling the page's WebViewClient directly rather than by loading
        // them in the WebView.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // its link to the burns page, whose title the app derives without accents
        client.shouldOverrideUrlLoading(web, "http://localhost:18765/fr/brulures.html");
        // Waits until the topic screen has replaced the quiz page.
        ContentFixture.waitFor(() -> top() instanceof TopicsFragment);
        assertEquals("brulures", top().getArguments().getString("topicId"));
        activity.onBackPressed();
        ContentFixture.idle();

        // a link naming no topic: the question, then the browser with that link
        String other = "http://localhost:18765/fr/vaccins-du-voyage.html";
        client.shouldOverrideUrlLoading(web, other);
        ContentFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentFixture.idle();
        assertEquals(other, shadowOf(activity).getNextStartedActivity().getData().toString());
        // Two Back presses leave the quiz page and then the quiz list, so the menu is on top
        // again.
        activity.onBackPressed();
        activity.onBackPressed();
        ContentFixture.idle();

        // offline: the menu's error page; a failed call: the list's
        setOnline(false);
        View menu = top(ResourceFragment.class).getView();
        tap(menu, R.id.mTvCmQuizzes);
        assertError(menu, R.string.not_connected);
        setOnline(true);
        // A temporary folder is served in place of the quiz data, holding a truncated JSON file,
        // so the list's load fails and the list shows its own error.
        File data = Files.createTempDirectory("quiz").toFile();
        assertTrue(new File(data, "server/media").mkdirs());
        Files.write(new File(data, "server/media/quiz.json").toPath(), "[{\"title\":".getBytes(StandardCharsets.UTF_8));
        ContentFixture.serveData(data);
        try {
            tap(menu, R.id.button2);
            View failed = open(R.id.mTvCmQuizzes, ResourceQuizFragment.class);
            ContentFixture.waitFor(() -> failed.findViewById(R.id.mErrorPage).getVisibility() == View.VISIBLE);
            assertError(failed, R.string.sorry_we_could_not);
            // The list's error button goes back to the menu.
            tap(failed, R.id.button2);
            assertTrue(top() instanceof ResourceFragment);
        } finally {
            // Restores normal serving even when an assert above fails.
            ContentFixture.serveData(null);
        }
    }

    @Test
    public void localPagesAndSelfAssessmentOpenInTheWebPageScreenWithBackInside() throws Exception {
        // Each row holds the menu entry, the expected title resource, and 1 if the share button
        // must be shown. files[i] names the HTML file for row i.
        int[][] pages = {{R.id.mTvCmMedicalTests, R.string.medical_tests, 1}, {R.id.mTvCmManual, R.string.onepage_manual, 1},
                {R.id.mTvCmWeights, R.string.weights, 1}, {R.id.mTvCmMedicalTerms, R.string.medical_terms, 0},
                {R.id.mTvCmBloodTests, R.string.bloodtest_results, 0}, {R.id.mTvCmAbbreviations, R.string.Abbreviations, 0}};
        String[] files = {"commonmedicaltests", "onepagemanual", "weightsandmeasures", "medicalterms", "bloodtest", "abbreviations"};
        // The menu is opened once here; open reuses it after each Previous brings it back.
        openMenu();
        for (int i = 0; i < pages.length; i++) {
            View page = open(pages[i][0], CommonWebView.class);
            assertEquals(activity.getString(pages[i][1]), title());
            assertEquals("file://" + new File(root, files[i] + ".html").getAbsolutePath(), url(page));
            assertEquals(pages[i][2] == 1, page.findViewById(R.id.mIvBmbShare).isShown());
            // Only the first page's share is tried. The chooser's inner intent streams the file
            // through the provider's content path.
            if (i == 0) {
                tap(page, R.id.mIvBmbShare);
                Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals("content://com.mivonia.consumerFrench.provider/content/contenu_fr/commonmedicaltests.html",
                        send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            }
            // Every page except the last is left with Previous. The last page stays open for the
            // Back press below.
            if (i < pages.length - 1) {
                tap(page, R.id.mIvBmbPrevious);
                assertEquals(activity.getString(R.string.resources), title());
            }
        }

        // in medical terms: a local link stays inside, Back comes back to the page, then leaves it
        activity.onBackPressed();
        ContentFixture.idle();
        View terms = open(R.id.mTvCmMedicalTerms, CommonWebView.class);
        WebView web = terms.findViewById(R.id.wvFcwWebVw);
        String abbreviations = "file://" + new File(root, "abbreviations.html").getAbsolutePath();
        // Returning false lets the WebView load the local file itself, so the link stays inside
        // the app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, abbreviations));
        // History entries are pushed by hand, so that Back finds the terms page behind the
        // abbreviations page.
        shadowOf(web).pushEntryToHistory("file://" + new File(root, "medicalterms.html").getAbsolutePath());
        web.loadUrl(abbreviations);
        shadowOf(web).pushEntryToHistory(abbreviations);
        // With history to go back to, Back returns inside the WebView and the screen stays.
        activity.onBackPressed();
        ContentFixture.idle();
        assertEquals("file://" + new File(root, "medicalterms.html").getAbsolutePath(), web.getOriginalUrl());
        assertTrue(top() instanceof CommonWebView);
        // an outside link asks first
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://dictionnaire.example/termes.html"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentFixture.idle();
        assertEquals("https://dictionnaire.example/termes.html", shadowOf(activity).getNextStartedActivity().getData().toString());
        // Now at the first history entry, Back leaves the page for the menu.
        activity.onBackPressed();
        ContentFixture.idle();
        assertTrue(top() instanceof ResourceFragment);

        // Self-assessment loads the server's page-content URL, not a local file. The page fetched
        // directly must carry the screen's title.
        View self = open(R.id.mTvCmSelfAssessment, CommonWebView.class);
        assertEquals(activity.getString(R.string.self_assessment), title());
        String selfUrl = Configuration.BASE_URL + "api/content/pagecontent?version=consumer&language=fr"
                + "&itemid=selfassessment&itemtype=selfassessment";
        assertEquals(selfUrl, url(self));
        assertTrue(new String(ContentFixture.fetch(selfUrl), StandardCharsets.UTF_8).contains("<title>" + activity.getString(R.string.self_assessment) + "</title>"));
        activity.onBackPressed();
        ContentFixture.idle();
        setOnline(false);
        View menu = top(ResourceFragment.class).getView();
        tap(menu, R.id.mTvCmSelfAssessment);
        assertError(menu, R.string.not_connected);
    }

    @Test
    public void threeDModelsAndLabTestsListDetailFavouriteAndSyncPromptWithoutTheirJson() throws Exception {
        ExpandableListView models = open(R.id.mTvFr3DModel, Resource3DModelFragment.class).findViewById(R.id.mIrlListView);
        assertEquals(activity.getString(R.string.resource_3d_models), title());
        assertGroups(models, "Cœur et vaisseaux sanguins", "Le cœur en 3D", "Poumons et voies respiratoires", "Les poumons en 3D");
        View model = openChild(models, 1, 0, Resource3DModelDetail.class);
        assertEquals("Les poumons en 3D", title());
        assertEquals("file://" + new File(root, "modeles3d/poumons.html").getAbsolutePath(), url(model));
        assertFavourite(model, "Les poumons en 3D", "modeles3d/poumons.html", "3D Models");
        // Back from the detail and then from the list returns to the menu.
        activity.onBackPressed();
        activity.onBackPressed();
        ContentFixture.idle();

        ExpandableListView tests = open(R.id.mTvFrLabTest, ResourceLabTestFragment.class).findViewById(R.id.mIrlListView);
        assertGroups(tests, "Métabolisme", "Glucose", "Sang", "Ferritine", "Potassium");
        // Group 1 child 1 is Potassium, the second child of the Sang group.
        View test = openChild(tests, 1, 1, ResourceLabTestDetailFragment.class);
        assertEquals("Potassium", title());
        assertEquals("file://" + new File(root, "labtests/Potassium.html").getAbsolutePath(), url(test));
        assertFavourite(test, "Potassium", "labtests/Potassium.html", "LabTests");
        activity.onBackPressed();
        activity.onBackPressed();
        ContentFixture.idle();

        // without their JSON: the sync prompt (Sync now opens the sync screen, Cancel stays)
        assertTrue(new File(root, "Json/labtest.json").delete());
        assertTrue(new File(root, "Json/threedmodels.json").delete());
        View menu = top(ResourceFragment.class).getView();
        tap(menu, R.id.mTvFrLabTest);
        // Cancel dismisses the prompt and leaves the menu on top.
        assertPrompt(R.string.labtest_content).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof ResourceFragment);
        tap(menu, R.id.mTvFr3DModel);
        assertPrompt(R.string.threedmodel_content).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof SyncNowFragment);
        // Choosing Sync now from 3D models sets this stored flag.
        assertTrue(store.getBoolean("From3Dmodelresource"));
        // offline, 3D models show the menu's error page
        activity.onBackPressed();
        ContentFixture.idle();
        setOnline(false);
        tap(menu, R.id.mTvFr3DModel);
        assertError(menu, R.string.not_connected);

        // before the first download the menu closes, and the prompt's Sync now still opens the sync screen
        setOnline(true);
        FileUtils.deleteDirectory(root);
        // Each entry reopens the menu if it is no longer on top.
        for (int entry : new int[]{R.id.mTvFr3DModel, R.id.mTvFrLabTest}) {
            tap(top() instanceof ResourceFragment ? top().getView() : openMenu(), entry);
            assertPrompt(entry == R.id.mTvFr3DModel ? R.string.threedmodel_content : R.string.labtest_content)
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ContentFixture.idle();
            assertTrue(top() instanceof SyncNowFragment);
            activity.onBackPressed();
            ContentFixture.idle();
        }
    }

    @Test
    public void menuAboutPreviousAndNext() {
        View menu = openMenu();
        tap(menu, R.id.mIvLcAbout);
        // Before any entry has been opened, About carries an empty nextFragment.
        assertEquals("", top(AboutHomeFragment.class).getArguments().getString("nextFragment"));
        activity.onBackPressed();
        ContentFixture.idle();
        // Opening an entry and coming back makes Next visible, and Next reopens that same screen.
        for (int entry : new int[]{R.id.mTvCmImages, R.id.mTvFrLabTest}) {
            Class<? extends Fragment> screen = entry == R.id.mTvCmImages ? ResourceImageFragment.class : ResourceLabTestFragment.class;
            open(entry, screen);
            activity.onBackPressed();
            ContentFixture.idle();
            assertEquals(View.VISIBLE, menu.findViewById(R.id.mIvBmbNext).getVisibility());
            tap(menu, R.id.mIvBmbNext);
            top(screen);
            activity.onBackPressed();
            ContentFixture.idle();
        }
        // Lab tests were visited last, so About names LabtestFragment as the next screen.
        tap(menu, R.id.mIvLcAbout);
        assertEquals("LabtestFragment", top(AboutHomeFragment.class).getArguments().getString("nextFragment"));
        activity.onBackPressed();
        ContentFixture.idle();
        // Previous on the menu goes back to Home.
        tap(menu, R.id.mIvBmbPrevious);
        assertTrue(top() instanceof HomeFragment);
    }
}
