/*
 * Drives HomeActivity through the symptoms feature in one Robolectric test, against the content
 * fixture's server and installed content. The test follows a single path: open the symptoms tile,
 * pick a child of the second group, use the toolbar title's breadcrumb popup, work the end
 * drawer's topic and chapter tabs, then press Back twice. The activity field is set at launch and
 * shared with the top() and back() helpers, which idle after each step so fragment transactions
 * and posted work finish before the next assertion.
 */
package com.mivonia.consumerFrench.ui.symptoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Symptoms from the home tile: the grouped list, a symptom's page, its breadcrumb, the end
 * drawer's tabs and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class SymptomsTest {

    /**
     * Set once by launchHome; top(), back() and the title lookups all read this instance.
     */
    private HomeActivity activity;

    @Test
    public void listSymptomPageBreadcrumbTabsAndBack() throws Exception {
        // Server first, then content on the application, then the launch that returns the
        // activity.
        ContentFixture.startServer();
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
        activity = ContentFixture.launchHome();
        TextView title = activity.findViewById(R.id.toolbartext);
        activity.findViewById(R.id.mTvCmSymptoms).performClick();
        // Without idling, the click's fragment transaction has not run yet and top() would still
        // return the home fragment.
        ContentFixture.idle();
        assertTrue(top() instanceof SymptomsFragment);
        assertEquals(activity.getString(R.string.symptoms), title.getText().toString());
        ExpandableListView list = top().getView().findViewById(R.id.expand_list);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));

        // Respiration → Essoufflement: the page of the topic it names.
        list.expandGroup(1);
        ContentFixture.idle();
        // getPackedPositionForChild(1, 0) packs group 1, child 0, and getFlatListPosition turns
        // that into a visible row index, which exists only because group 1 was expanded just
        // above.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        ContentFixture.idle();
        SymtomsSubTopicFragment page = (SymtomsSubTopicFragment) top();
        // Both the static getter and the activity's current-tab string must point at the page just
        // shown.
        assertSame(page, SymtomsSubTopicFragment.getSymTopicFragm());
        assertEquals("Symptom", HomeActivity.getmCurntTabFragm());
        assertTrue(shadowOf(page.mSymptomsSubwebView).getLastLoadedUrl().endsWith("/asthme.html"));
        assertEquals("Essoufflement", title.getText().toString());

        // The breadcrumb: the symptoms list, or the list with the symptom's group expanded.
        title.performClick();
        // getItem(1) is chosen by position, while performIdentifierAction picks the item whose id
        // is 1; the expanded-group check that follows shows it is the group entry.
        PopupMenu breadCrumb = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Respiration", breadCrumb.getMenu().getItem(1).getTitle().toString());
        breadCrumb.getMenu().performIdentifierAction(1, 0);
        ContentFixture.idle();
        assertTrue(((ExpandableListView) top().getView().findViewById(R.id.expand_list)).isGroupExpanded(1));
        // Back from the breadcrumb's list returns the same page instance, title included.
        back();
        assertSame(page, top());
        assertEquals("Essoufflement", title.getText().toString());

        // The end drawer: the topic's chapter and sub-topics; a topic from the chapter tab opens here.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.END));
        // false opens the drawer without animation, so no animation frames need to run.
        drawer.openDrawer(GravityCompat.END, false);
        ContentFixture.idle();
        ExpandableListView topicTab = activity.findViewById(R.id.lvBnTopics);
        assertEquals(2, topicTab.getExpandableListAdapter().getGroupCount());
        // Flat position 0 is the first group row; it moves the same page to an anchor instead of
        // loading another page.
        topicTab.performItemClick(null, 0, 0);
        ContentFixture.idle();
        assertTrue(shadowOf(page.mSymptomsSubwebView).getLastLoadedUrl().endsWith("/asthme.html#v-asthme-crise"));
        ListView chapterTab = activity.findViewById(R.id.lvBnChapters);
        assertEquals(2, chapterTab.getAdapter().getCount());
        // Position 1 loads the chapter's second topic into the same web view and retitles the
        // toolbar.
        chapterTab.performItemClick(null, 1, 1);
        ContentFixture.idle();
        assertTrue(shadowOf(page.mSymptomsSubwebView).getLastLoadedUrl().endsWith("/rhinite-allergique.html"));
        assertEquals("Rhinite allergique", title.getText().toString());
        drawer.closeDrawer(GravityCompat.END, false);
        ContentFixture.idle();

        // The first Back leaves the page for the list, the second leaves the list for home, where
        // the tile is visible again.
        back();
        assertTrue(top() instanceof SymptomsFragment);
        assertEquals(activity.getString(R.string.symptoms), title.getText().toString());
        back();
        assertTrue(activity.findViewById(R.id.mTvCmSymptoms).isShown());
    }

    /**
     * Null when nothing sits in the container.
     */
    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private void back() {
        activity.onBackPressed();
        ContentFixture.idle();
    }
}
