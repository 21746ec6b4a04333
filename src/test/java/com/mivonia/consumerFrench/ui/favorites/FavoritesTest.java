/*
 * Tests favourites made through the real screens: starAll walks drawer sections and resource
 * entries, opening ten detail pages and tapping each star, in NAMES order. Results are read both
 * from views and from StorageUtil values under keys such as medicalTopicName_shortcuts,
 * pinnedCount, Favorite1 and Favorite2. Drags and swipes are built as MotionEvent sequences sent
 * to a RecyclerView, with the main looper advanced between events. row() can only reach rows the
 * RecyclerView has laid out, and the tall h1200dp screen gives the lists room for that. launch()
 * clears the favourites screens' static "next" state, because it outlives an activity.
 */
package com.mivonia.consumerFrench.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.emergency.InjuryFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.home.HomeFragment;
import com.mivonia.consumerFrench.ui.homeFavoriteFragment.HomeFavoriteFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.ui.news.NewsDetail;
import com.mivonia.consumerFrench.ui.resources.QuizzesQuestionFragment;
import com.mivonia.consumerFrench.ui.resources.Resource3DModelDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceImageDetail;
import com.mivonia.consumerFrench.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.consumerFrench.ui.resources.ResourcePronounceDetailFragment;
import com.mivonia.consumerFrench.ui.symptoms.SymtomsSubTopicFragment;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Favourites, from HomeActivity's launch with content installed, made by tapping the detail pages'
 * stars: the hub (counters, shortcuts: pin, drag, swipe, open, Next, Previous), the six lists, and
 * Home's two slots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FavoritesTest {

    /** The favourites starAll makes, in the order of their shortcuts, with the screen each opens. */
    static final String[] NAMES = {"Crise cardiaque", "Douleur thoracique", "Entorses", "Le cœur", "Myocarde",
            "Quiz : la respiration", "Les poumons en 3D", "Potassium", "Le fonctionnement du cœur",
            "Canicule : buvez de l'eau régulièrement"};
    /**
     * The list is index-aligned with NAMES: SCREENS.get(i) is the fragment class that favourite i
     * opens.
     */
    static final List<Class<?>> SCREENS = Arrays.asList(TopicsFragment.class, SymtomsSubTopicFragment.class,
            InjuryFragment.class, ResourceImageDetail.class, ResourcePronounceDetailFragment.class,
            QuizzesQuestionFragment.class, Resource3DModelDetail.class, ResourceLabTestDetailFragment.class,
            VideoPlayFragment.class, NewsDetail.class);
    /** The hub's tiles, with the index in NAMES of their first favourite and their count. */
    static final int[][] TILES = {{R.id.relativelayout1, 0, 1}, {R.id.mRlsymptoms, 1, 1}, {R.id.mRlemergencies, 2, 1},
            {R.id.mRlresources, 3, 5}, {R.id.mRlVideos, 8, 1}, {R.id.mRlnews, 9, 1}};

    private HomeActivity activity;
    /**
     * The tests read back the lists, objects and counters the screens save, and slot() writes Home
     * slots directly through the same store.
     */
    private StorageUtil store;
    /**
     * This is the current activity's drawer menu; section() uses it, and the last test swaps it
     * together with activity.
     */
    private Menu drawer;

    @Before
    public void launch() throws Exception {
        ContentFixture.startServer();
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
        // Writing favourites needs the external storage permission granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media player emulates invalid-state behaviour, and any source reports a 60000 ms
        // duration with no preparation delay, so the video and audio pages can prepare.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the screens' "next" state is static: a new app starts without it
        FavoritesFragment.setNextBundle(null);
        FavoritesFragment.setNextFragment1("");
        FavMedicaltopicsFragment.setBundle(null);
        FavSymptomsFragment.setBundle(null);
        FavEmergencyFragment.setBundle(null);
        FavResourcesFragment.setBundle(null);
        FavVideosFragment.setBundle(null);
        FavNewsFragment.setBundle(null);
        store = StorageUtil.getInstance(RuntimeEnvironment.getApplication());
        activity = ContentFixture.launchHome();
        drawer = ((NavigationView) activity.findViewById(R.id.nav_view3)).getMenu();
    }

    @Test
    public void hubCountsPinsDragsSwipesAndOpensEachShortcutWithNextAndPrevious() {
        starAll();
        section(R.id.nav_favorites);
        // The tile counts add up to NAMES.length (1+1+1+5+1+1 = 10), and each counter view must
        // show its tile's count.
        for (int[] tile : TILES) {
            assertEquals(String.valueOf(tile[2]), text(top().getView(), counter(tile[0])));
        }
        // The shortcut prompt is visible while no shortcut exists and gone once shortcuts are
        // saved.
        assertEquals(View.VISIBLE, view(R.id.mLShortcutlist).getVisibility());
        // the lists' shortcut icons make a shortcut of every favourite
        for (int[] tile : TILES) {
            RecyclerView list = openList(tile[0]);
            for (int i = 0; i < tile[2]; i++) {
                row(list, i).findViewById(R.id.mFavorite_icon).performClick();
            }
            view(R.id.mIvBmbPrevious).performClick();
            ContentFixture.idle();
        }
        assertEquals(Arrays.asList(NAMES), shortcuts());
        assertEquals(View.GONE, view(R.id.mLShortcutlist).getVisibility());

        // a tap opens each kind; back, Next opens it again with the same arguments
        for (int i = 0; i < NAMES.length; i++) {
            // The hub lists shortcuts in save order here, so row i is NAMES[i].
            row(hub(), i).findViewById(R.id.mLlTopic).performClick();
            ContentFixture.idle();
            Fragment opened = top();
            assertSame(NAMES[i], SCREENS.get(i), opened.getClass());
            activity.onBackPressed();
            ContentFixture.idle();
            assertTrue(top() instanceof FavoritesFragment);
            view(R.id.mIvBmbNext).performClick();
            ContentFixture.idle();
            assertSame(NAMES[i], SCREENS.get(i), top().getClass());
            // Only the argument keys are compared, as sorted sets, so a reopened screen may differ
            // in values but not in which arguments it gets.
            assertEquals(NAMES[i], new TreeSet<>(opened.getArguments().keySet()), new TreeSet<>(top().getArguments().keySet()));
            activity.onBackPressed();
            ContentFixture.idle();
        }

        // pin two (they go to the top, pin active), drag the pinned ones; an unpinned row doesn't move
        row(hub(), 3).findViewById(R.id.mpin).performClick();
        row(hub(), 5).findViewById(R.id.mpin).performClick();
        frame();
        assertEquals(2, store.getInt("pinnedCount"));
        assertEquals(Arrays.asList("Quiz : la respiration", "Le cœur", "Crise cardiaque"), shortcuts().subList(0, 3));
        // Row 1, now Le cœur, must show the pin_active drawable.
        assertEquals(R.drawable.pin_active, shadowOf(((ImageView) row(hub(), 1).findViewById(R.id.mpin)).getDrawable()).getCreatedFromResId());
        // Dragging row 0 one row down swaps the two pinned rows. Dragging row 2 (unpinned) one row
        // up must leave it where it is.
        drag(hub(), 0, 1);
        assertEquals(Arrays.asList("Le cœur", "Quiz : la respiration", "Crise cardiaque"), shortcuts().subList(0, 3));
        drag(hub(), 2, -1);
        assertEquals("Crise cardiaque", shortcuts().get(2));
        // unpin: to the end
        row(hub(), 0).findViewById(R.id.mpin).performClick();
        frame();
        assertEquals(1, store.getInt("pinnedCount"));
        assertEquals("Le cœur", shortcuts().get(NAMES.length - 1));

        // swipe (from the pin): No keeps the row; Yes deletes the swiped one and its Home slot, not
        // the row tapped last
        slot("Favorite1", "Entorses");
        slot("Favorite2", "Quiz : la respiration");
        // The index is looked up again because pinning and dragging have moved Entorses from its
        // first position.
        int entorses = shortcuts().indexOf("Entorses");
        swipe(hub(), entorses);
        answer(R.string.wouldYouLikeToDeleteShortcut, DialogInterface.BUTTON_NEGATIVE);
        // After No, the list and the stored shortcuts keep all ten entries.
        assertEquals(NAMES.length, shortcuts().size());
        swipe(hub(), entorses);
        answer(R.string.wouldYouLikeToDeleteShortcut, DialogInterface.BUTTON_POSITIVE);
        assertEquals(NAMES.length - 1, shortcuts().size());
        assertTrue(!shortcuts().contains("Entorses"));
        // The adapter must drop the row as well as the stored name.
        assertEquals(NAMES.length - 1, hub().getAdapter().getItemCount());
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
        assertEquals("Quiz : la respiration", ((Favorite1Items) store.getObject("Favorite2", Favorite1Items.class)).getName());

        // Previous leaves the hub
        View hub = top().getView();
        // Previous is read from the hub's own view, which is captured before the click replaces
        // the screen.
        hub.findViewById(R.id.mIvBmbPrevious).performClick();
        ContentFixture.idle();
        assertTrue(!(top() instanceof FavoritesFragment));
    }

    @Test
    public void eachListShowsItsFavouritesOpensOneDeletesItOrSaysItIsEmpty() {
        // The empty messages are in TILES order, one per list.
        int[] empty = {R.string.no_medicaltopic_favorites_saved, R.string.no_symptom_favorites_saved,
                R.string.no_emergency_favorites_saved, R.string.no_resource_favorites_saved,
                R.string.no_video_favorites_saved, R.string.no_news_favorites_saved};
        section(R.id.nav_favorites);
        for (int t = 0; t < TILES.length; t++) {
            openList(TILES[t][0]);
            // Before starAll, each list shows its container and the kind's empty message.
            assertEquals(View.VISIBLE, view(R.id.mLFavList).getVisibility());
            assertEquals(activity.getString(empty[t]), text(top().getView(), R.id.selecteditem));
            view(R.id.mIvBmbPrevious).performClick();
            ContentFixture.idle();
        }

        starAll();
        section(R.id.nav_favorites);
        for (int[] tile : TILES) {
            RecyclerView list = openList(tile[0]);
            for (int i = 0; i < tile[2]; i++) {
                // Row i of a tile shows NAMES[tile[1] + i]; for example, resources row 2 is
                // NAMES[5], the quiz.
                assertEquals(NAMES[tile[1] + i], text(row(list, i), R.id.mFavoriteTopicName));
            }
            // a tap opens the item; back, the list's Next opens it again (resources: the 3D model)
            int opened = tile[0] == R.id.mRlresources ? 3 : 0;
            Class<?> screen = SCREENS.get(tile[1] + opened);
            tapRow(list, opened);
            assertSame(screen, top().getClass());
            activity.onBackPressed();
            ContentFixture.idle();
            assertEquals(View.VISIBLE, view(R.id.mIvBmbNext).getVisibility());
            view(R.id.mIvBmbNext).performClick();
            ContentFixture.idle();
            assertSame(screen, top().getClass());
            activity.onBackPressed();
            ContentFixture.idle();

            // swipe: No keeps it, Yes deletes it, and Next (which would open it) goes
            list = openedList();
            swipe(list, opened);
            answer(R.string.wouldYouLikeToDeleteFav, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(tile[2], list.getAdapter().getItemCount());
            swipe(list, opened);
            answer(R.string.wouldYouLikeToDeleteFav, DialogInterface.BUTTON_POSITIVE);
            assertEquals(tile[2] - 1, list.getAdapter().getItemCount());
            // Deleting the favourite that Next would open hides Next.
            assertEquals(View.GONE, view(R.id.mIvBmbNext).getVisibility());
            view(R.id.mIvBmbPrevious).performClick();
            ContentFixture.idle();
        }
        for (int[] tile : TILES) {
            // After the loop each counter is one lower, and the resources counter reads 4.
            assertEquals(String.valueOf(tile[2] - 1), text(top().getView(), counter(tile[0])));
        }
        // This is the stored resource list minus the deleted 3D model: NAMES[3..7] without
        // NAMES[6].
        assertEquals(Arrays.asList("Le cœur", "Myocarde", "Quiz : la respiration", "Potassium"),
                store.getListString("resourceTopicName_fav"));
    }

    @Test
    public void homeSlotsPickAFavouriteOfEachKindOpenItAndDeleteIt() {
        // With no favourites, a Home slot opens HomeFavoriteFragment showing its no-favourites
        // message.
        section(R.id.nav_home);
        activity.findViewById(R.id.mFavoriteItem1).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof HomeFavoriteFragment);
        assertEquals(View.VISIBLE, view(R.id.mTvNoFavorites).getVisibility());
        activity.onBackPressed();
        ContentFixture.idle();

        starAll();
        section(R.id.nav_home);
        for (int i = 0; i < NAMES.length; i++) {
            // Even rounds use slot 1 and odd rounds slot 2, so each slot is filled, opened and
            // cleared five times.
            int slotId = i % 2 == 0 ? R.id.mFavoriteItem1 : R.id.mFavoriteItem2;
            activity.findViewById(slotId).performClick();
            ContentFixture.idle();
            ListView picker = view(R.id.mLvHomeFavorites);
            if (i == 0) {
                // grouped by type, a header over each group
                List<String> headers = new ArrayList<>();
                // A group's header is part of a row's own view, shown only on the first row of
                // each group, so only rows with a visible header are collected.
                for (int p = 0; p < picker.getCount(); p++) {
                    View row = picker.getAdapter().getView(p, null, picker);
                    if (row.findViewById(R.id.sectionTitleText).getVisibility() == View.VISIBLE) {
                        headers.add(text(row, R.id.sectionTitleText));
                    }
                }
                assertEquals(Arrays.asList(activity.getString(R.string.medical_topics), activity.getString(R.string.symptoms),
                        activity.getString(R.string.emergencies), activity.getString(R.string.resources),
                        activity.getString(R.string.animation), activity.getString(R.string.news_commentary)), headers);
            }
            // Headers do not take positions of their own, so picker position i is NAMES[i].
            View row = picker.getAdapter().getView(i, null, picker);
            assertEquals(NAMES[i], text(row, R.id.mTopicname));
            row.findViewById(R.id.mLLFavItem).performClick();
            ContentFixture.idle();
            assertTrue(top() instanceof HomeFragment);
            // The slot is looked up again because returning to Home rebuilt the view.
            TextView slot = activity.findViewById(slotId);
            assertEquals(NAMES[i], slot.getText().toString());

            slot.performClick();
            ContentFixture.idle();
            assertSame(NAMES[i], SCREENS.get(i), top().getClass());
            activity.onBackPressed();
            ContentFixture.idle();
            assertTrue(NAMES[i], top() instanceof HomeFragment);

            slot = activity.findViewById(slotId);
            // A long click on a filled slot reveals its delete icon.
            slot.performLongClick();
            View delete = activity.findViewById(i % 2 == 0 ? R.id.mIvFavoriteItem1 : R.id.mIvFavoriteItem2);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            answer(R.string.wouldYouLikeToDeleteFav, DialogInterface.BUTTON_POSITIVE);
            assertEquals(activity.getString(R.string.add_favorites), slot.getText().toString());
            // Deleting clears the stored slot's name but keeps the stored slot object.
            assertNull(((Favorite1Items) store.getObject(i % 2 == 0 ? "Favorite1" : "Favorite2", Favorite1Items.class)).getName());
        }
    }

    /** Taps a list row (a topic's whole row, the others' text). */
    private void tapRow(RecyclerView list, int position) {
        View row = row(list, position);
        (row.findViewById(R.id.mLlTopic) != null ? row.findViewById(R.id.mLlTopic) : row).performClick();
        ContentFixture.idle();
    }

    private RecyclerView openedList() {
        // The looper must advance before the list's rows can be reached through row().
        frame();
        return view(R.id.listview);
    }

    @Test
    public void deletingAFavouriteDropsItsPinnedShortcutAndHomeSlotAndKeepsAnotherRowsNext() {
        // These rounds star the first two symptoms of group 0.
        for (int child = 0; child < 2; child++) {
            section(R.id.nav_symptoms);
            child(view(R.id.expand_list), 0, child);
            star();
        }
        // The second stored symptom name is the favourite that must survive the deletion.
        String other = store.getListString("medicalSymptomTopicName_fav").get(1);
        section(R.id.nav_favorites);
        RecyclerView list = openList(R.id.mRlsymptoms);
        // the shortcut icon: a shortcut in the form the hub opens (section "Symptoms", the group)
        ImageView icon = row(list, 0).findViewById(R.id.mFavorite_icon);
        icon.performClick();
        assertEquals(R.drawable.shortcut_active, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("Douleur thoracique", "crise-cardiaque", "Symptoms", "Cœur et circulation"), Arrays.asList(
                shortcuts().get(0), store.getListString("medicalTopicUrl_shortcuts").get(0),
                store.getListString("medicalSectionName_shortcuts").get(0), store.getListString("medicalChapterName_shortcuts").get(0)));
        view(R.id.mIvBmbPrevious).performClick();
        ContentFixture.idle();
        // Pinning the only shortcut raises pinnedCount to 1.
        row(hub(), 0).findViewById(R.id.mpin).performClick();
        assertEquals(1, store.getInt("pinnedCount"));
        slot("Favorite1", "Douleur thoracique");
        slot("Favorite2", other);

        // the other row was opened last: deleting the first keeps Next
        list = openList(R.id.mRlsymptoms);
        // Opening row 1 makes it the list's Next target, so deleting row 0 must leave Next
        // visible.
        tapRow(list, 1);
        activity.onBackPressed();
        ContentFixture.idle();
        list = openedList();
        swipe(list, 0);
        answer(R.string.wouldYouLikeToDeleteFav, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, view(R.id.mIvBmbNext).getVisibility());
        // The parallel symptom lists shrink together, and the deleted favourite's shortcut, its
        // pin and its Home slot go with it.
        assertEquals(Arrays.asList(other), store.getListString("medicalSymptomTopicName_fav"));
        assertEquals(1, store.getListString("medicalSymptomChapterName_fav").size());
        assertTrue(shortcuts().isEmpty());
        assertEquals(0, store.getInt("pinnedCount"));
        assertNull(((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
        assertEquals(other, ((Favorite1Items) store.getObject("Favorite2", Favorite1Items.class)).getName());

        // About, back: Next opens About again
        view(R.id.mIvLcAbout).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof AboutHomeFragment);
        activity.onBackPressed();
        ContentFixture.idle();
        view(R.id.mIvBmbNext).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof AboutHomeFragment);
    }

    @Test
    public void deletingAFavouriteKeepsShortcutsSavedSinceItsListOpened() {
        // These rounds make two medical-topic favourites; the image and 3D model below add two
        // resource favourites.
        for (int child = 0; child < 2; child++) {
            section(R.id.nav_med_topics);
            ((ListView) view(R.id.medical_list)).performItemClick(null, 0, 0);
            ContentFixture.idle();
            child(view(R.id.expand_list), 0, child);
            star();
        }
        resource(R.id.mTvCmImages);
        child(view(R.id.mIrlListView), 1, 0);
        star();
        resource(R.id.mTvFr3DModel);
        child(view(R.id.mIrlListView), 1, 0);
        star();
        // The first activity and its drawer are kept so the test can switch back after working in
        // a second Home screen.
        HomeActivity first = activity;
        Menu firstDrawer = drawer;
        for (int tile : new int[]{R.id.relativelayout1, R.id.mRlresources}) {
            section(R.id.nav_favorites);
            RecyclerView list = openList(tile);
            // Row 0's shortcut is saved from the list opened in the first activity.
            row(list, 0).findViewById(R.id.mFavorite_icon).performClick();
            // a search result opens in another Home screen, where the second row gets a shortcut
            activity = ContentFixture.launchHome();
            drawer = ((NavigationView) activity.findViewById(R.id.nav_view3)).getMenu();
            section(R.id.nav_favorites);
            row(openList(tile), 1).findViewById(R.id.mFavorite_icon).performClick();
            activity = first;
            drawer = firstDrawer;
            // Shortcuts are appended, so the second-to-last one belongs to row 0. In the first
            // round [topic 0, topic 1] becomes [topic 1]; in the second, [topic 1, image, 3D]
            // becomes [topic 1, 3D].
            List<String> kept = shortcuts();
            kept.remove(kept.size() - 2);
            // The list opened before the second shortcut was saved deletes row 0, and the row-1
            // shortcut saved meanwhile must stay.
            swipe(list, 0);
            answer(R.string.wouldYouLikeToDeleteFav, DialogInterface.BUTTON_POSITIVE);
            assertEquals(kept, shortcuts());
        }
    }

    /** Names of the stored shortcuts. */
    private List<String> shortcuts() {
        return store.getListString("medicalTopicName_shortcuts");
    }

    private RecyclerView hub() {
        frame();
        return view(R.id.content);
    }

    private static int counter(int tile) {
        // A tile id maps to its counter view id; any id not matched earlier falls through to the
        // news counter.
        return tile == R.id.relativelayout1 ? R.id.medicaltopic_count : tile == R.id.mRlsymptoms ? R.id.mSymptomsCounter
                : tile == R.id.mRlemergencies ? R.id.mEmergenciesCounter : tile == R.id.mRlresources ? R.id.mResourceCounter
                : tile == R.id.mRlVideos ? R.id.mVideosCounter : R.id.mNewsCounter;
    }

    /** Taps a hub tile and returns its list. */
    private RecyclerView openList(int tile) {
        view(tile).performClick();
        ContentFixture.idle();
        frame();
        return view(R.id.listview);
    }

    private void slot(String slot, String name) {
        // Only the name is set on the item written to the slot.
        Favorite1Items item = new Favorite1Items();
        item.setName(name);
        store.putObject(slot, item);
    }

    private static View row(RecyclerView list, int position) {
        // A position with no laid-out view holder makes this throw NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the pinned row, moves it by rows, lets go (the hub starts the drag itself). */
    private void drag(RecyclerView list, int position, int rows) {
        View row = row(list, position);
        // The press starts at the row's centre. With rows = 1 the finger travels 1.5 row heights
        // down, past the neighbour's middle; with rows = -1 it travels up.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        gesture(list, x, y, 0, rows * row.getHeight() * 1.5f);
    }

    /** Swipes a row to the left from its right end. */
    private void swipe(RecyclerView list, int position) {
        View row = row(list, position);
        // The finger starts 20 px inside the row's right edge and moves left by 70% of the row
        // width.
        gesture(list, row.getWidth() - 20, row.getTop() + row.getHeight() / 2f, -row.getWidth() * 0.7f, 0);
    }

    private void gesture(RecyclerView list, float x, float y, float dx, float dy) {
        // One down event is followed by ten moves 20 ms apart and an up event at 220 ms, all
        // sharing the same down time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            // The looper advances after each move so the touch handling and layout can react
            // before the next event.
            frame();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // After the up event the looper runs for a further second, letting drop or swipe
        // animations finish and any dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void answer(int question, int button) {
        // These dialogs are expected to be androidx AlertDialogs, and their message must match the
        // question's string.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(question), text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(button).performClick();
        ContentFixture.idle();
        // After the answer the looper runs and then advances a frame, so the list reflects the
        // deletion before it is read.
        frame();
    }

    /** Makes a favourite of each kind (NAMES' order) by tapping its page's star. */
    private void starAll() {
        section(R.id.nav_med_topics);
        ((ListView) view(R.id.medical_list)).performItemClick(null, 0, 0);
        ContentFixture.idle();
        child(view(R.id.expand_list), 0, 0);
        star();
        section(R.id.nav_symptoms);
        child(view(R.id.expand_list), 0, 0);
        star();
        section(R.id.nav_emergencies);
        ((ListView) view(R.id.injury_list)).performItemClick(null, 1, 0);
        ContentFixture.idle();
        star();
        resource(R.id.mTvCmImages);
        child(view(R.id.mIrlListView), 1, 0);
        star();
        resource(R.id.mTvFrAudio);
        ((ListView) view(R.id.mIalListView)).performItemClick(null, 0, 0);
        ContentFixture.idle();
        star();
        resource(R.id.mTvCmQuizzes);
        ExpandableListView quizzes = view(R.id.mIRqlListView);
        // The quiz list gets its adapter later, so the test waits for it before opening group 2,
        // child 0.
        ContentFixture.waitFor(() -> quizzes.getExpandableListAdapter() != null);
        child(quizzes, 2, 0);
        star();
        resource(R.id.mTvFr3DModel);
        child(view(R.id.mIrlListView), 1, 0);
        star();
        resource(R.id.mTvFrLabTest);
        // Lab tests use group 1, child 1, while images and 3D models use group 1, child 0.
        child(view(R.id.mIrlListView), 1, 1);
        star();
        section(R.id.nav_animate);
        ExpandableListView videos = view(R.id.mIVlListView);
        videos.expandGroup(0);
        frame();
        // With group 0 expanded, visible child 1 is the group's first video row, at index 0 being
        // the header.
        videos.getChildAt(1).performClick();
        ContentFixture.waitFor(() -> top() instanceof VideoPlayFragment);
        star();
        section(R.id.nav_news);
        ListView news = view(R.id.mLvNewsList);
        // The news list gets its adapter later, and position 1 is clicked with id 1.
        ContentFixture.waitFor(() -> news.getAdapter() != null);
        news.performItemClick(null, 1, 1);
        ContentFixture.idle();
        star();
    }

    private void section(int item) {
        // The drawer item's handler runs as a tap would, then the looper idles so the section's
        // fragment is in place.
        drawer.performIdentifierAction(item, 0);
        ContentFixture.idle();
    }

    private void resource(int entry) {
        section(R.id.nav_resources);
        view(entry).performClick();
        ContentFixture.idle();
    }

    private void child(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        ContentFixture.idle();
        // The child is clicked at its flat position among the expanded rows, computed from its
        // packed group and child position.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        ContentFixture.idle();
    }

    private void star() {
        // Each favourite is made by the bottom bar's star on the page that is currently open.
        view(R.id.mIvBmbFavorite).performClick();
        ContentFixture.idle();
    }

    private static void frame() {
        // Each call moves the main looper clock forward 100 ms and runs the tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked, so a wrong target type fails only where the caller uses the
        // result.
        return (T) top().getView().findViewById(id);
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
