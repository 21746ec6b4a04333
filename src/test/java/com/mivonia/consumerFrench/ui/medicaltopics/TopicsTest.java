/*
 * Three Robolectric tests walk the medical-topics screens from installed content, reaching them
 * through the openSection and openTopic helpers that tap the home tile, a section, a chapter and a
 * topic in turn. top() reads the fragment in the main container, back() presses Back and waits,
 * and loaded() reads the last URL a WebView was asked to load. To reach edge cases, the tests
 * change the installed files on disk: they delete a topic page, prepend a chapter to a section's
 * JSON, or delete that JSON after a topic has opened.
 */
package com.mivonia.consumerFrench.ui.medicaltopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Medical topics from the home tile: section, chapter, topic page, its breadcrumb, the end
 * drawer's tabs and Back; a topic without its page, a topic opened by name at an anchor (search),
 * and Next after a chapter without topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * Built once when the class loads, from the files directory at that moment.
     */
    private static final File CONTENT = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
    private HomeActivity activity;

    @Before
    public void install() throws Exception {
        // Runs before each test, so every test starts from freshly served and installed content.
        ContentFixture.startServer();
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sectionChapterTopicBreadcrumbTabsAndBack() {
        activity = ContentFixture.launchHome();
        TextView title = activity.findViewById(R.id.toolbartext);
        // Section 0, chapter 0, child 1 opens "Insuffisance cardiaque".
        openTopic(0, 0, 1);
        assertEquals("Insuffisance cardiaque", title.getText().toString());
        // Only the end of the URL is checked, since its start is the path of the files folder on
        // the device.
        assertTrue(loaded(((TopicsFragment) top()).mTopicswebView).endsWith("/insuffisance-cardiaque.html"));

        // The breadcrumb lists medical topics, the section and the chapter; the chapter opens expanded.
        title.performClick();
        // The title tap shows a popup menu; the test takes the latest one Robolectric recorded.
        PopupMenu breadCrumb = ShadowPopupMenu.getLatestPopupMenu();
        // Item 0 is the medical-topics level, item 1 the section, item 2 the chapter.
        assertEquals("Cœur et vaisseaux sanguins", breadCrumb.getMenu().getItem(1).getTitle().toString());
        assertEquals("Maladies du cœur", breadCrumb.getMenu().getItem(2).getTitle().toString());
        // Selecting id 2 opens the chapter level, whose list opens with group 0 expanded.
        breadCrumb.getMenu().performIdentifierAction(2, 0);
        ContentFixture.idle();
        assertTrue(top() instanceof ChaptersFragment);
        assertTrue(((ExpandableListView) top().getView().findViewById(R.id.expand_list)).isGroupExpanded(0));
        // Back from the breadcrumb's chapter screen returns to the same topic with its title
        // restored.
        back();
        assertTrue(top() instanceof TopicsFragment);
        assertEquals("Insuffisance cardiaque", title.getText().toString());

        // The end drawer: the chapter tab lists the chapter's topics and opens one in this page.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // On a topic page the end drawer is unlocked, so it can be opened.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.END));
        drawer.openDrawer(GravityCompat.END, false);
        ContentFixture.idle();
        ListView chapterTab = activity.findViewById(R.id.lvBnChapters);
        // The chapter holds two topics.
        assertEquals(2, chapterTab.getAdapter().getCount());
        assertEquals(activity.getString(R.string.topicsin) + " Maladies du cœur",
                ((TextView) activity.findViewById(R.id.tvBmChapterHead)).getText().toString());
        // Position 0 is "Crise cardiaque"; it replaces the page in the same TopicsFragment.
        chapterTab.performItemClick(null, 0, 0);
        ContentFixture.idle();
        assertTrue(loaded(((TopicsFragment) top()).mTopicswebView).endsWith("/crise-cardiaque.html"));
        assertEquals("Crise cardiaque", title.getText().toString());

        // The topic tab now lists this topic's sub-topics and scrolls the page to one.
        drawer.openDrawer(GravityCompat.END, false);
        ContentFixture.idle();
        ExpandableListView topicTab = activity.findViewById(R.id.lvBnTopics);
        // The topic tab's groups are the current topic's two sub-topics.
        assertEquals(2, topicTab.getExpandableListAdapter().getGroupCount());
        // Group 1 adds its anchor to the page URL as a fragment, "#v-crise-traitement".
        topicTab.performItemClick(null, topicTab.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        ContentFixture.idle();
        assertTrue(loaded(((TopicsFragment) top()).mTopicswebView).endsWith("/crise-cardiaque.html#v-crise-traitement"));
        drawer.closeDrawer(GravityCompat.END, false);
        ContentFixture.idle();

        // Back steps out of the topic to its chapter list, titled with the section name; the
        // static topic fragment reference is then null.
        back();
        assertTrue(top() instanceof ChaptersFragment);
        assertEquals("Cœur et vaisseaux sanguins", title.getText().toString());
        assertNull(TopicsFragment.getTopicFragm());
        // The next Back reaches the section list titled "medical topics", and the last one the
        // home screen with its topics tile.
        back();
        assertTrue(top() instanceof SectionFragment);
        assertEquals(activity.getString(R.string.medical_topics), title.getText().toString());
        back();
        assertTrue(activity.findViewById(R.id.mTvCmTopics).isShown());
    }

    @Test
    public void missingPageByNameAtAnAnchorAndNextAfterAChapterWithoutTopics() throws Exception {
        // A topic whose page is not on the device shows the error page; its button goes back.
        assertTrue(new File(CONTENT, "hypotension.html").delete());
        activity = ContentFixture.launchHome();
        // Chapter 1, child 1 is the topic whose page is "hypotension.html".
        openTopic(0, 1, 1);
        TopicsFragment topic = (TopicsFragment) top();
        View page = topic.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(activity.getString(R.string.page_not_on_device),
                ((TextView) page.findViewById(R.id.errtextview2)).getText().toString());
        // No URL is loaded and the favourite star is hidden, so a page that isn't there can't be
        // saved.
        assertNull(loaded(topic.mTopicswebView));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.mIvBmbFavorite).getVisibility());
        // button2 on the error page returns to the chapter list.
        page.findViewById(R.id.button2).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof ChaptersFragment);

        // Search opens a topic by its name alone, at a sub-topic's anchor.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("SearchActivity", "topics").putExtra("topicName", "Asthme")
                .putExtra("searchSubTopicAnchor", "v-asthme-traitement");
        activity = Robolectric.buildActivity(HomeActivity.class, search).setup().get();
        ContentFixture.idle();
        // The anchor from the extra is appended to the page URL.
        assertTrue(loaded(((TopicsFragment) top()).mTopicswebView).endsWith("/asthme.html#v-asthme-traitement"));
        assertEquals("Asthme", ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString());

        // A chapter without topics opens as a topic; after About, Next reopens that chapter.
        File coeur = new File(CONTENT, "Json/coeur.json");
        String json = FileUtils.readFileToString(coeur, StandardCharsets.UTF_8);
        // The regex escapes "[" because it is a metacharacter; the first JSON array then begins
        // with a chapter that has an id and a title but no topics.
        FileUtils.writeStringToFile(coeur, json.replaceFirst("\\[", "[{\"chapterId\": \"ch-seul\", \"title\": \"Chapitre seul\"},"),
                StandardCharsets.UTF_8);
        // Launched after the edit so that the chapter list reads the changed file.
        activity = ContentFixture.launchHome();
        openSection(0);
        View chapters = top().getView();
        // The About page opens and Back returns to the chapter list, so that Next later has to
        // follow the chapter opened last.
        chapters.findViewById(R.id.mIvLcAbout).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof AboutHomeFragment);
        back();
        ExpandableListView list = chapters.findViewById(R.id.expand_list);
        // Clicking the group view at flat position 0 opens a TopicsFragment with the chapter's id
        // as topicId instead of expanding the group.
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        ContentFixture.idle();
        assertEquals("ch-seul", top().getArguments().getString("topicId"));
        back();
        // Next after Back reopens that chapter as a topic, with its title as topicName.
        chapters.findViewById(R.id.mIvBmbNext).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof TopicsFragment);
        assertEquals("Chapitre seul", top().getArguments().getString("topicName"));
    }

    @Test
    public void breadcrumbOpensTheChapterLevelWhenTheSectionFileIsGone() {
        activity = ContentFixture.launchHome();
        // The topic opens while the section file still exists; only then is the file removed.
        openTopic(0, 0, 1);
        // this test's own files folder (CONTENT names the first test's)
        assertTrue(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2 + "/Json/coeur.json").delete());
        activity.findViewById(R.id.toolbartext).performClick();
        // Id 2 is the chapter item, as in the first test; the chapter level still opens without
        // the section file.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
        ContentFixture.idle();
        assertTrue(top() instanceof ChaptersFragment);
    }

    /**
     * Taps the home topics tile, then the given section, and checks that the chapter list is on
     * top.
     */
    private void openSection(int section) {
        activity.findViewById(R.id.mTvCmTopics).performClick();
        ContentFixture.idle();
        ListView sections = top().getView().findViewById(R.id.medical_list);
        sections.performItemClick(null, section, 0);
        ContentFixture.idle();
        assertTrue(top() instanceof ChaptersFragment);
    }

    /** Home tile → section → chapter → topic, as a user taps. */
    private void openTopic(int section, int chapter, int topic) {
        openSection(section);
        ExpandableListView list = top().getView().findViewById(R.id.expand_list);
        // Expanding first gives the child a flat position in the list.
        list.expandGroup(chapter);
        ContentFixture.idle();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(chapter, topic));
        // The child view is passed as the clicked view, as a real tap would pass it.
        list.performItemClick(adapter.getChildView(chapter, topic, false, null, list), flat, 0);
        ContentFixture.idle();
        assertTrue(top() instanceof TopicsFragment);
        // The static accessor returns the very fragment on top, and the activity's current tab is
        // "Topic".
        assertSame(top(), TopicsFragment.getTopicFragm());
        assertEquals("Topic", HomeActivity.getmCurntTabFragm());
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * Each Back is followed by idle so the next check sees the finished transaction.
     */
    private void back() {
        activity.onBackPressed();
        ContentFixture.idle();
    }

    /**
     * Reads the URL from the WebView's Robolectric shadow; it is null when nothing was loaded.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
