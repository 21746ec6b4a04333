/*
 * Sets up each resource test by clearing FileProvider's cached folders, starting the local content
 * server, installing content and launching the home screen, in that order. It then offers helpers
 * that drive whichever fragment the main container shows and check what that fragment displays.
 * Each helper that taps something runs ContentFixture.idle() afterwards, so the fragment change or
 * dialog the tap causes has happened before the next check. The fields set in launch() are shared
 * with the subclass tests: the storage singleton that holds favourites, the content folder, and
 * the network info captured at launch so that setOnline can restore it.
 */
package com.mivonia.consumerFrench.ui.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * What the resource tests share: the app launched from home with content installed and the stand-in
 * up, and the taps and checks they make.
 */
public abstract class ResourceTestSupport {

    HomeActivity activity;
    StorageUtil store;
    File root;
    /**
     * Active network read once at launch. setOnline(true) puts this same object back, so it has to
     * be captured before any test goes offline.
     */
    NetworkInfo network;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps the folders of the first app it served; each test has new folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Runs after the cache is cleared, so the activity launched below is the first to fill
        // FileProvider's cache with this test's folders.
        ContentFixture.startServer();
        ContentFixture.installContent(RuntimeEnvironment.getApplication());
        activity = ContentFixture.launchHome();
        store = StorageUtil.getInstance(activity);
        root = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Records the print jobs that reach the system's print service. */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        /**
         * Name passed to the most recent print call. It is static, so tests read it straight from
         * the class.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            // No PrintJob is made, so the app's print call gets null back.
            return null;
        }
    }

    /**
     * Taps the home tile for Resources and asserts that the container now holds a ResourceFragment
     * with a view.
     */
    View openMenu() {
        activity.findViewById(R.id.mTvCmResource).performClick();
        ContentFixture.idle();
        return top(ResourceFragment.class).getView();
    }

    /** Taps a menu entry (opening the menu first if needed) and returns the screen it opens. */
    View open(int entry, Class<? extends Fragment> screen) {
        // Reuses the menu when it is already on top, so a series of open calls from the menu does
        // not tap the home tile again.
        View menu = top() instanceof ResourceFragment ? top().getView() : openMenu();
        tap(menu, entry);
        return top(screen).getView();
    }

    /**
     * Expands the group first, because getFlatListPosition counts only the visible rows. For
     * example, with group 0 collapsed, group 1 child 0 sits at flat position 2 (header 0, header
     * 1, then the child). The child view is built from the adapter only so that performItemClick
     * has a view to pass.
     */
    View openChild(ExpandableListView list, int group, int child, Class<? extends Fragment> screen) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(adapter.getChildView(group, child, false, null, list), flat, 0);
        ContentFixture.idle();
        return top(screen).getView();
    }

    /** Headers, each followed by its children's labels. */
    static void assertGroups(ExpandableListView list, String... expected) {
        // Builds one comma-joined string and compares it with the expected values joined the same
        // way. For example, groups A (with x) and B (with y and z) give "A, x, B, y, z", so order
        // and repeats both count.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder found = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Only the first header gets no leading separator.
            found.append(found.length() == 0 ? "" : ", ").append(adapter.getGroup(g));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                found.append(", ").append(text(adapter.getChildView(g, c, false, null, list), R.id.lblListItem));
            }
        }
        assertEquals(String.join(", ", expected), found.toString());
    }

    /** Waits for the picture loader's result (it batches results on its own clock) to be shown. */
    static void assertPictureShown(ImageView image) throws InterruptedException {
        // Polls at most 100 times; each pass advances the main looper by 100 ms and sleeps 20 ms
        // of real time. The assert below fails if the drawable never becomes the loader's type.
        for (int i = 0; i < 100 && !image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("PicassoDrawable", image.getDrawable().getClass().getSimpleName());
    }

    /**
     * Taps the star twice. The first tap must store the name, url and category at index 0 of the
     * three favourite lists. The second must empty the name list and switch the icon back to the
     * inactive drawable, so the page is left unfavourited.
     */
    void assertFavourite(View page, String name, String url, String category) {
        tap(page, R.id.mIvBmbFavorite);
        assertEquals(name, store.getListString("resourceTopicName_fav").get(0));
        assertEquals(url, store.getListString("resourceTopicUrl_fav").get(0));
        assertEquals(category, store.getListString("resourceCategoryName_fav").get(0));
        tap(page, R.id.mIvBmbFavorite);
        assertTrue(store.getListString("resourceTopicName_fav").isEmpty());
        assertEquals(R.drawable.bm_favorite_inactive,
                shadowOf(((ImageView) page.findViewById(R.id.mIvBmbFavorite)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Takes the latest dialog, requires it to be showing with the given string resource as its
     * message, and returns it cast so the caller can press its buttons.
     */
    AlertDialog assertPrompt(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    void assertError(View screen, int message) {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(activity.getString(message), text(screen, R.id.errtextview2));
    }

    /**
     * Offline means no active network at all (null), rather than a disconnected one.
     */
    void setOnline(boolean online) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(online ? network : null);
    }

    Fragment top() {
        // May return null when the container is empty.
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    <T extends Fragment> T top(Class<T> screen) {
        // On a mismatch, the failure message is the actual fragment's string; the fragment's view
        // must also exist.
        Fragment top = top();
        assertTrue(String.valueOf(top), screen.isInstance(top));
        assertNotNull(top.getView());
        return screen.cast(top);
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
    }

    static String url(View page) {
        // Last URL the shadow recorded as loaded into the page's WebView.
        return shadowOf((WebView) page.findViewById(R.id.wvFcwWebVw)).getLastLoadedUrl();
    }

    static String text(View view, int id) {
        // Trimmed, so surrounding whitespace in layouts or content does not affect the checks.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    static void tap(View view, int id) {
        view.findViewById(id).performClick();
        ContentFixture.idle();
    }
}
