/*
 * Drives one topic page, one symptom page and one emergency page through the drawer, and on each
 * taps the favourite star three times through tapTwiceThenOnce, which checks four parallel
 * favourite lists in StorageUtil and the star's drawable after every tap. Before the topic page's
 * taps, the test seeds a home slot, four shortcut lists and a pinned count that name the same
 * topic, so the removal tap can be seen to clear them. The third tap on each page leaves one entry
 * per kind, which the Favourites screen's three counters then show as "1".
 */
package com.mivonia.consumerFrench.ui.medicaltopics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.Menu;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The favourite star of a topic, a symptom and an emergency page: a tap adds the page to its
 * favourite lists, the next removes it (also from the home slots and the shortcuts), and the
 * Favourites screen counts what is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFavoritesTest {

    /**
     * Assigned by the test before any navigation; top() reads the fragment manager from it.
     */
    private HomeActivity activity;
    /**
     * Shared with tapTwiceThenOnce, which reads the favourite lists from this same instance.
     */
    private StorageUtil store;

    @Test
    public void addAndRemoveFromTopicSymptomAndEmergencyPages() throws Exception {
        // The server starts and content is installed before the store is fetched and home is
        // launched, so the screens read the installed content.
        ContentFixture.startServer();
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
        store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
        activity = ContentFixture.launchHome();
        // One menu serves all three pages; performIdentifierAction selects an entry the way a
        // drawer tap does.
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view3)).getMenu();

        // A topic that is also on the home screen and a pinned shortcut.
        drawer.performIdentifierAction(R.id.nav_med_topics, 0);
        ContentFixture.idle();
        ((ListView) top().getView().findViewById(R.id.medical_list)).performItemClick(null, 0, 0);
        ContentFixture.idle();
        ExpandableListView chapters = top().getView().findViewById(R.id.expand_list);
        // The group is expanded first so that its child has a flat position to click.
        chapters.expandGroup(0);
        ContentFixture.idle();
        // Converts the packed (group 0, child 0) position into the list's flat index, which
        // performItemClick expects.
        int flat = chapters.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        chapters.performItemClick(chapters.getExpandableListAdapter().getChildView(0, 0, false, null, chapters), flat, 0);
        ContentFixture.idle();
        // The slot carries the name of the page just opened, so removing that page from favourites
        // clears the slot.
        Favorite1Items slot = new Favorite1Items();
        slot.setName("Crise cardiaque");
        store.putObject("Favorite1", slot);
        // Each shortcut list holds two entries with the opened topic second; after removal only
        // "Asthme" should remain.
        for (String list : new String[]{"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"}) {
            store.putListString(list, Arrays.asList("Asthme", "Crise cardiaque"));
        }
        // Two pinned shortcuts; removal of one topic brings the count to 1.
        store.setInt("pinnedCount", 2);
        tapTwiceThenOnce("medical", Arrays.asList("Crise cardiaque", "crise-cardiaque", "Cœur et vaisseaux sanguins", "Maladies du cœur"));
        // Checked after all three taps: the re-adding third tap does not refill the slot, nor
        // restore the shortcut or the count.
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
        assertEquals(Collections.singletonList("Asthme"), store.getListString("medicalChapterName_shortcuts"));
        assertEquals(1, store.getInt("pinnedCount"));

        drawer.performIdentifierAction(R.id.nav_symptoms, 0);
        ContentFixture.idle();
        ExpandableListView symptoms = top().getView().findViewById(R.id.expand_list);
        symptoms.expandGroup(0);
        ContentFixture.idle();
        symptoms.performItemClick(null, symptoms.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        ContentFixture.idle();
        // The symptom's entry shares the page id "crise-cardiaque" with the topic, but is saved
        // under its own "medicalSymptom" lists.
        tapTwiceThenOnce("medicalSymptom", Arrays.asList("Douleur thoracique", "crise-cardiaque", "Symptoms", "Cœur et circulation"));

        drawer.performIdentifierAction(R.id.nav_emergencies, 0);
        ContentFixture.idle();
        ((ListView) top().getView().findViewById(R.id.injury_list)).performItemClick(null, 1, 0);
        ContentFixture.idle();
        // An emergency's chapter value is the localized string for emergencies rather than a fixed
        // French name.
        tapTwiceThenOnce("medicalEmergency", Arrays.asList("Entorses", "entorses", "Emergencies",
                activity.getString(R.string.emergencies)));

        drawer.performIdentifierAction(R.id.nav_favorites, 0);
        ContentFixture.idle();
        // One saved entry per kind remains after each page's third tap, so every counter reads
        // "1".
        for (int counter : new int[]{R.id.medicaltopic_count, R.id.mSymptomsCounter, R.id.mEmergenciesCounter}) {
            assertEquals("1", ((TextView) top().getView().findViewById(counter)).getText().toString());
        }
    }

    /**
     * Taps the page's star: added (name, id, section, chapter), removed, added again.
     */
    private void tapTwiceThenOnce(String prefix, List<String> entry) {
        // The star is looked up once; the same ImageView is tapped three times.
        ImageView star = top().getView().findViewById(R.id.mIvBmbFavorite);
        // Each key is appended to the prefix, e.g. "medical" + "TopicName_fav" gives
        // "medicalTopicName_fav".
        String[] keys = {"TopicName_fav", "TopicUrl_fav", "SectionName_fav", "ChapterName_fav"};
        for (int tap = 0; tap < 3; tap++) {
            star.performClick();
            // Taps 0 and 2 save the page, tap 1 removes it.
            boolean saved = tap != 1;
            for (int i = 0; i < keys.length; i++) {
                // A saved list holds exactly one value, the entry at the same index as the key; a
                // removed one is empty.
                assertEquals(saved ? Collections.singletonList(entry.get(i)) : Collections.emptyList(),
                        store.getListString(prefix + keys[i]));
            }
            // The star's drawable is checked by the resource id it was created from.
            assertEquals(saved ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * The fragment currently in the main container, i.e. the screen the last navigation put on
     * top.
     */
    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
