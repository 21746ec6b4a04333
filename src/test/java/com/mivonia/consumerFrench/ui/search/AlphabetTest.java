/*
 * Checks the A–Z list of topics, which shows letters as group headers and topics as their
 * children, reached both from Home's button and from search's. The first test installs content and
 * follows the whole path, building each activity the app starts by hand from the intent the
 * previous activity recorded. The second test installs nothing and expects the update toast from
 * both entries. letters and topics read views straight from the adapter, so the list does not need
 * to be laid out.
 */
package com.mivonia.consumerFrench.ui.search;

import static com.mivonia.consumerFrench.ContentFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.home.HomeFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The A–Z list, from Home's button and from search's, on the stand-in's installed content.
 */
@RunWith(RobolectricTestRunner.class)
public class AlphabetTest {

    @Test
    public void listsTopicsByLetterFromHomeAndFromSearch() throws Exception {
        // Server first, then content, then Home, so the list has data when the button is tapped.
        ContentFixture.startServer();
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
        HomeActivity home = ContentFixture.launchHome();
        home.findViewById(R.id.alphabet_button).performClick();
        idle();
        ExpandableListView list = home.findViewById(R.id.alphabet_list);
        assertEquals(Arrays.asList("A", "B", "C", "E", "H", "I", "P", "R"), letters(list));
        // Positions are looked up by letter, so the checks do not depend on how many letters come
        // before.
        int h = letters(list).indexOf("H");
        assertEquals(Arrays.asList("Hypertension artérielle", "Hypotension"), topics(list, h));
        assertEquals(Arrays.asList("Bronchite aiguë", "Brûlures"), topics(list, letters(list).indexOf("B")));

        // a tap on a topic opens it by its title
        list.expandGroup(h);
        idle();
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(h, 1));
        list.performItemClick(null, position, 0);
        idle();
        Fragment topic = home.getFragmentManager().findFragmentById(R.id.container_fragment);
        assertTrue(topic instanceof TopicsFragment);
        // The topic screen gets the title as topicName, not an id.
        assertEquals("Hypotension", topic.getArguments().getString("topicName"));

        // from search (the topic's search icon): the list opens in a new Home whose search icon
        // goes back to search
        searchIcon(home);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        // A started activity is only recorded, so it is built here from its intent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        idle();
        search.findViewById(R.id.alphabet_button).performClick();
        Intent request = shadowOf(search).getNextStartedActivity();
        assertEquals("alphabetList", request.getStringExtra("SearchActivity"));
        assertTrue(request.getBooleanExtra("PopOnSearch", false));
        // Built from the request search recorded, with both extras checked above.
        HomeActivity azHome = Robolectric.buildActivity(HomeActivity.class, request).setup().get();
        // Advances the main looper 200 ms so that the new Home has put the A–Z screen in its
        // container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(azHome.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof AlphabetFragment);
        // Compared with the list shown from Home, so both entries show the same letters.
        assertEquals(letters(list), letters(azHome.findViewById(R.id.alphabet_list)));
        searchIcon(azHome);
        // With PopOnSearch set, the search icon finishes this Home instead of starting search
        // again.
        assertTrue(azHome.isFinishing());
    }

    @Test
    public void withoutTheListBothEntriesShowTheToast() {
        ContentFixture.startServer();
        // No content is installed, so the list has no data.
        HomeActivity home = ContentFixture.launchHome();
        home.findViewById(R.id.alphabet_button).performClick();
        idle();
        String message = home.getString(R.string.atoz_update_message);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof HomeFragment);

        // Reset so the second check sees only a toast raised by the new Home.
        ShadowToast.reset();
        Intent request = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("SearchActivity", "alphabetList").putExtra("PopOnSearch", true);
        HomeActivity azHome = Robolectric.buildActivity(HomeActivity.class, request).setup().get();
        idle();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // The A–Z Home opened from search leaves its container empty.
        assertTrue(azHome.getFragmentManager().findFragmentById(R.id.container_fragment) == null);
    }

    private static void searchIcon(HomeActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.search1, 0);
    }

    private static List<String> letters(ExpandableListView list) {
        List<String> letters = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group view the adapter builds is cast to a TextView that holds the letter.
            letters.add(((TextView) adapter.getGroupView(i, false, null, list)).getText().toString());
        }
        return letters;
    }

    private static List<String> topics(ExpandableListView list, int group) {
        List<String> topics = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            View row = adapter.getChildView(group, i, false, null, list);
            // Each child row is itself the TextView holding the topic title.
            topics.add(((TextView) row).getText().toString());
        }
        return topics;
    }
}
