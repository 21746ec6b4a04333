/*
 * Runs one long search session. Home's search field starts SearchActivity, queries are typed into
 * its SearchView, and results, counts and filters are read from its views. Each activity a tap
 * starts is built by start() from the intent the previous activity recorded, after asserting its
 * class. search() and filter() clear the count text first and then wait until a count or the
 * not-found page shows, so each read sees the answer to its own query. Result rows are read after
 * the RecyclerView is measured and laid out by hand.
 */
package com.mivonia.consumerFrench.ui.search;

import static com.mivonia.consumerFrench.ContentFixture.idle;
import static com.mivonia.consumerFrench.ContentFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.about.FAQFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Search as a user runs it from Home's search field, on the stand-in's installed content.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Set once the session starts; every helper reads its views from this activity.
     */
    private SearchActivity search;

    @Test
    public void searchShowsCountFiltersAndOpensEachKind() throws Exception {
        ContentFixture.startServer();
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
        // as on a device, a player without a video refuses prepare() with IllegalStateException
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        HomeActivity home = ContentFixture.launchHome();
        home.findViewById(R.id.mSearch).performClick();
        search = (SearchActivity) start(home, SearchActivity.class);

        // Typed without submitting, as setQuery with false does.
        type("te");
        assertTrue(search.findViewById(R.id.mLLInitial).isShown());
        assertFalse(search.findViewById(R.id.mllResults).isShown());

        // two topics, a figure and a table; filters narrow them
        assertEquals(Arrays.asList("Hypertension artérielle", "Hypotension", "Mesure de la tension",
                "Classification de la tension artérielle"), search("tension"));
        // Count text is the number, a space, then the all-sections string.
        assertEquals("4 " + search.getString(R.string.result_in_all_section), text(R.id.mTvNoofResults));
        assertEquals(Arrays.asList("Hypertension artérielle", "Hypotension"), filter(R.id.tvSfrMedicalTopics));
        assertEquals("2 " + search.getString(R.string.results_in) + " " + search.getString(R.string.medical_topics),
                text(R.id.mTvNoofResults));
        assertEquals(Arrays.asList("Mesure de la tension"), filter(R.id.tvFigures));
        // A figure result opens the image detail screen in a new Home.
        assertTrue(open("Mesure de la tension") instanceof ResourceImageDetail);

        assertEquals(Arrays.asList("Classification de la tension artérielle"), filter(R.id.tvTable));
        // A table opens in a dialog within search, not in a new activity. Its WebView loads the
        // installed table page with the table's anchor appended.
        row("Classification de la tension artérielle").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        File page = new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2),
                "tables/tension-arterielle.html");
        assertTrue(page.exists());
        assertEquals("file://" + page.getAbsolutePath() + "#tab-tension",
                shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // The neutral button closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // nothing in one type: "0 results in Videos"
        assertEquals(new ArrayList<String>(), filter(R.id.tvSfrVideos));
        assertEquals("0 " + search.getString(R.string.results_in) + " " + search.getString(R.string.videos),
                text(R.id.mTvNoofResults));
        assertTrue(search.findViewById(R.id.mLLResultNotFound).isShown());
        // Back to All, so the next search is not filtered.
        filter(R.id.tvSfrAll);

        // sub-topics: each topic once, opened at its sub-topic
        assertEquals(Arrays.asList("Crise cardiaque", "Insuffisance cardiaque", "Pneumonie", "Bronchite aiguë",
                "Entorses"), search("symptômes"));
        Fragment topic = open("Insuffisance cardiaque");
        assertTrue(topic instanceof TopicsFragment);
        assertEquals("Insuffisance cardiaque", topic.getArguments().getString("topicName"));
        // The subtopic's name and anchor are passed along, so the topic opens at that part.
        assertEquals("Symptômes", topic.getArguments().getString("SearchSubtopic"));
        assertEquals("v-ic-symptomes", topic.getArguments().getString("searchSubTopicAnchor"));

        // no match anywhere: the not-found page, whose FAQ link opens the FAQ
        assertEquals(new ArrayList<String>(), search("zzz"));
        assertFalse(search.findViewById(R.id.mTvNoofResults).isShown());
        assertTrue(search.findViewById(R.id.mLLResultNotFound).isShown());
        TextView link = search.findViewById(R.id.tvfaq);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        assertTrue(shown((HomeActivity) start(search, HomeActivity.class)) instanceof FAQFragment);

        // an image, a 3D model and a video (last: its screen goes on loading the video)
        assertEquals(Arrays.asList("Le fonctionnement du cœur", "Le cœur", "Le cœur en 3D"), search("cœur"));
        assertTrue(open("Le cœur") instanceof ResourceImageDetail);
        Fragment model = open("Le cœur en 3D");
        assertTrue(model instanceof Resource3DModelDetail);
        // A 3D model result passes its relative content path as an argument.
        assertEquals("modeles3d/coeur.html", model.getArguments().getString("3DModelResponse"));
        assertTrue(open("Le fonctionnement du cœur") instanceof VideoPlayFragment);

        // a filtered search that finds nothing ends after the user has left the results
        search("tension");
        View notFound = search.findViewById(R.id.mLLResultNotFound);
        search.findViewById(R.id.mLLFilter).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSfrVideos).performClick();
        // Removed at once with commitNow, right after the Videos tap and before any idle, so the
        // filter's answer arrives after the results screen is gone.
        search.getFragmentManager().beginTransaction()
                .remove(search.getFragmentManager().findFragmentByTag("SearchFragment")).commitNow();
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);
    }

    private void type(String query) {
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(query, false);
        idle();
    }

    private List<String> search(String query) {
        // cleared so that the wait sees this query's answer
        TextView count = search.findViewById(R.id.mTvNoofResults);
        View notFound = search.findViewById(R.id.mLLResultNotFound);
        count.setText("");
        notFound.setVisibility(View.GONE);
        type(query);
        // Done when a count is written or the not-found page shows. A query with no hits writes no
        // count, as the zzz case checks.
        waitFor(() -> count.getText().length() > 0 || notFound.isShown());
        return titles();
    }

    /**
     * Opens the filter popup and taps one entry. Unlike search, it waits only for the count, which
     * each filter writes, even when the count is 0.
     */
    private List<String> filter(int id) {
        TextView count = search.findViewById(R.id.mTvNoofResults);
        count.setText("");
        search.findViewById(R.id.mLLFilter).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        waitFor(() -> count.getText().length() > 0);
        return titles();
    }

    /** The titles of the rows shown. */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // A hidden list gives no titles, so an empty result returns an empty list.
        if (list.isShown()) {
            // Measured at 1000 by 5000 pixels and laid out so the RecyclerView attaches its rows;
            // only rows within that height are read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.mTvTitle)).getText().toString());
            }
        }
        return titles;
    }

    private View row(String title) {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Child order matches titles(). A title that is not shown gives index −1, getChildAt
        // returns null and the call fails.
        return list.getChildAt(titles().indexOf(title)).findViewById(R.id.mLLSearchItem);
    }

    /** Taps the result and returns the screen the HomeActivity it starts shows. */
    private Fragment open(String title) {
        row(title).performClick();
        return shown((HomeActivity) start(search, HomeActivity.class));
    }

    private String text(int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    private static Fragment shown(HomeActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static Activity start(Activity from, Class<? extends Activity> expected) {
        // Takes the next intent the activity recorded, so calls must follow the taps that start
        // activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Depth-first search that checks the view itself before its children. Returns the first view
     * of the type found, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
