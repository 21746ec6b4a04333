/*
 * Eight Robolectric tests check rules of the resource screens, using the helpers and the activity
 * and content root inherited from ResourceTestSupport. Some tests change the content on disk or
 * the app's state before opening a screen: an untagged image is prepended to the image JSON,
 * images are installed, the storage permission is granted, or the network is removed. Others start
 * HomeActivity again from a search intent whose extras name the item to show.
 */
package com.mivonia.consumerFrench.ui.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The rules the resource screens rest on: Back from the image list's Next-About, an image without
 * a tag listed by name, a figure from search with images on the device, a recycled lab-test row,
 * the pronunciation list's favourites next to the detail's, a pronunciation opened without the
 * storage permission, a quiz page left before its link's lookup answers, and a 3D model opened
 * offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest extends ResourceTestSupport {

    @Test
    public void backFromTheImageListsNextAboutReturnsToTheList() {
        // About is tapped and left with Back, after which Next on the list has to open About
        // again.
        View list = open(R.id.mTvCmImages, ResourceImageFragment.class);
        tap(list, R.id.mIvLcAbout);
        activity.onBackPressed();
        ContentFixture.idle();
        tap(list, R.id.mIvBmbNext);
        // Next shows About, and Back from there returns to the image list.
        top(AboutHomeFragment.class);
        activity.onBackPressed();
        ContentFixture.idle();
        top(ResourceImageFragment.class);
    }

    @Test
    public void anImageWithoutATagIsLeftOutOfTheListByName() throws Exception {
        File images = new File(root, "Json/images.json");
        String json = new String(Files.readAllBytes(images.toPath()), StandardCharsets.UTF_8);
        // Prepends an image that has a title and a URL but no tag, as the first element of the
        // first JSON array.
        Files.write(images.toPath(), json.replaceFirst("\\[", "[{\"title\": \"Sans section\", \"url\": \"x.png\"},")
                .getBytes(StandardCharsets.UTF_8));
        View list = open(R.id.mTvCmImages, ResourceImageFragment.class);
        ((Spinner) list.findViewById(R.id.tvTitle)).setSelection(1);
        ContentFixture.idle();
        // Three groups only, with no group for the untagged image.
        assertEquals(3, ((ExpandableListView) list.findViewById(R.id.mIrlListView)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void figureFromSearchWithImagesOnTheDeviceHasItsDescriptionAndLinks() throws Exception {
        // Images are installed before the search intent, so the detail shows the picture from the
        // device.
        ContentFixture.installImages(activity);
        Intent search = new Intent(activity, HomeActivity.class);
        search.putExtra("Clicked", "FiguresClicked");
        search.putExtra("SearchActivity", "figures/images");
        search.putExtra("title", "Mesure de la tension");
        search.putExtra("type", "Figures");
        // The URL names the figure's image under the server's media path.
        search.putExtra("url", "http://localhost:18765/~/media/manual/professional/images/fig-tension.png");
        activity = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
        ContentFixture.idle();
        View detail = top(ResourceImageDetail.class).getView();
        assertEquals("Le brassard se place au niveau du cœur.", text(detail, R.id.ivDescription));
        RecyclerView locations = detail.findViewById(R.id.location_listview);
        // The RecyclerView's row 0 is created and bound by hand, so its text can be read without a
        // layout pass.
        RecyclerView.ViewHolder row = locations.getAdapter().createViewHolder(locations, 0);
        locations.getAdapter().bindViewHolder(row, 0);
        // The figure's first linked topic, with the description above it, comes from the figure's
        // data.
        assertEquals("Hypertension artérielle", text(row.itemView, R.id.lblListItem));
        assertPictureShown(detail.findViewById(R.id.ivRidImage));
    }

    @Test
    public void aRecycledLabTestRowOpensTheTestItShows() {
        ExpandableListView tests = open(R.id.mTvFrLabTest, ResourceLabTestFragment.class).findViewById(R.id.mIrlListView);
        ExpandableListAdapter adapter = tests.getExpandableListAdapter();
        tests.expandGroup(1);
        // The view for child (1, 0) is passed as the convert view for child (1, 1), so the row
        // clicked is a recycled one.
        View row = adapter.getChildView(1, 0, false, null, tests);
        View recycled = adapter.getChildView(1, 1, false, row, tests);
        tests.performItemClick(recycled, tests.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        ContentFixture.idle();
        top(ResourceLabTestDetailFragment.class);
        // The opened test follows the position clicked, child (1, 1), which is "Potassium".
        assertEquals("Potassium", title());
    }

    @Test
    public void pronunciationListFavouritesMatchTheDetailAndFollowItsChanges() {
        // Granted before the list opens, so the list's star can save the favourite.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView words = open(R.id.mTvFrAudio, ResourcePronounceFragment.class).findViewById(R.id.mIalListView);
        tap(words.getAdapter().getView(0, null, words), R.id.mIvFavorite);
        StorageUtil store = StorageUtil.getInstance(activity);
        assertEquals(Arrays.asList("Myocarde"), store.getListString("resourceTopicName_fav"));
        // The category is "Pronunciations/" followed by the word's pronunciation markup, and the
        // URL is the audio file's absolute path under the content root.
        assertEquals("Pronunciations/<p>mi-o-KARD</p>", store.getListString("resourceCategoryName_fav").get(0));
        assertEquals(new File(root, "~/media/manual/professional/audio/myocarde.mp3").getAbsolutePath(),
                store.getListString("resourceTopicUrl_fav").get(0));

        // the detail takes the favourite off; the list's next star keeps that
        words.performItemClick(null, 0, 0);
        ContentFixture.idle();
        // The detail's star removes the favourite the list's star added.
        tap(top(ResourcePronounceDetailFragment.class).getView(), R.id.mIvBmbFavorite);
        assertTrue(store.getListString("resourceTopicName_fav").isEmpty());
        activity.onBackPressed();
        ContentFixture.idle();
        tap(words.getAdapter().getView(1, null, words), R.id.mIvFavorite);
        // Tapping row 1's star saves only "Bronchiole"; "Myocarde" stays removed.
        assertEquals(Arrays.asList("Bronchiole"), store.getListString("resourceTopicName_fav"));
    }

    @Test
    public void aPronunciationOpensWithoutTheStoragePermission() {
        // No permission is granted in this test; the word's detail still opens.
        ListView words = open(R.id.mTvFrAudio, ResourcePronounceFragment.class).findViewById(R.id.mIalListView);
        words.performItemClick(null, 0, 0);
        ContentFixture.idle();
        assertEquals("Myocarde", title());
        top(ResourcePronounceDetailFragment.class);
    }

    @Test
    public void leavingAQuizPageBeforeItsLinksLookupAnswersKeepsTheAppRunning() {
        ExpandableListView quizzes = open(R.id.mTvCmQuizzes, ResourceQuizFragment.class).findViewById(R.id.mIRqlListView);
        // The quiz list's adapter is set only once its data is read, so the test waits for it.
        ContentFixture.waitFor(() -> quizzes.getExpandableListAdapter() != null);
        // a link naming no topic, whose lookup answers after Back
        WebView web = openChild(quizzes, 0, 0, QuizzesQuestionFragment.class).findViewById(R.id.mWvRqlWView);
        // The WebViewClient's link handler is called directly with a page link, which starts the
        // lookup for a matching topic.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:18765/fr/vaccins-du-voyage.html");
        activity.onBackPressed();
        // Back is carried out right away, so the quiz page is gone before the lookup answers.
        activity.getFragmentManager().executePendingTransactions();
        // Waits about 1.5 seconds of wall-clock time, giving the lookup time to answer after the
        // page has been left.
        long end = System.currentTimeMillis() + 1500;
        ContentFixture.waitFor(() -> System.currentTimeMillis() > end);
        // The quiz list is still on top once that time has passed.
        top(ResourceQuizFragment.class);
    }

    @Test
    public void offlineALabTestStillOpensAndA3DModelShowsTheErrorPage() {
        // No active network for the whole test.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ExpandableListView tests = open(R.id.mTvFrLabTest, ResourceLabTestFragment.class).findViewById(R.id.mIrlListView);
        View test = openChild(tests, 0, 0, ResourceLabTestDetailFragment.class);
        // The lab test loads its page from the content root as a file URL, so it needs no network.
        assertEquals("file://" + new File(root, "labtests/Glucose.html").getAbsolutePath(), url(test));

        // HomeActivity is started again from a search intent that names the 3D model and its page.
        Intent search = new Intent(activity, HomeActivity.class);
        search.putExtra("SearchActivity", "3D Models");
        search.putExtra("3DModel_name", "Le cœur en 3D");
        search.putExtra("type", "3D Models");
        search.putExtra("3DModelResponse", "modeles3d/coeur.html");
        activity = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
        ContentFixture.idle();
        View model = top(Resource3DModelDetail.class).getView();
        assertEquals("Le cœur en 3D", title());
        // Offline, the model's screen shows the "not connected" error page and loads no URL.
        assertError(model, R.string.not_connected);
        assertEquals(null, url(model));
    }
}
