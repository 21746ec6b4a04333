/*
 * Two tests open the news tile of a home screen launched before each test against the fixture
 * server. The first reads the list the server returns, opens an article and checks its content
 * URL, toggles its favourite across three parallel lists, then uses Back and Next. The second
 * shows the error page twice: once with no active network, and once online with the server serving
 * an unreadable news list from a temporary folder. The served folder is reset in a finally block.
 * openNews, assertError and top() are shared by both tests.
 */
package com.mivonia.consumerFrench.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.consumerFrench.ContentFixture;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.ui.home.HomeFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * News from the home tile: the server's news list, an article with its favourite, and the error
 * pages when offline or when the call fails.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Set in launch() before each test and used by the helpers.
     */
    private HomeActivity activity;

    @Before
    public void launch() {
        ContentFixture.startServer();
        activity = ContentFixture.launchHome();
    }

    @Test
    public void listOpensAnArticleWhoseFavouriteTurnsOnAndOff() throws Exception {
        ListView list = openNews().findViewById(R.id.mLvNewsList);
        // The adapter is set only once the server's list has been read, so the test waits for it.
        ContentFixture.waitFor(() -> list.getAdapter() != null);
        // Two articles; getItem returns the article's title as a string.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("La grippe arrive : pensez au vaccin", list.getAdapter().getItem(0));
        TextView title = activity.findViewById(R.id.toolbartext);
        assertEquals(activity.getString(R.string.news_commentary), title.getText().toString());

        // Position 1 is the second article.
        list.performItemClick(null, 1, 1);
        ContentFixture.idle();
        assertTrue(top() instanceof NewsDetail);
        String name = "Canicule : buvez de l'eau régulièrement";
        assertEquals(name, title.getText().toString());
        WebView page = top().getView().findViewById(R.id.wvFcwWebVw);
        // The article URL combines the content API base with the version, language, the second
        // article's item id and the type "news".
        String url = Configuration.CONTENT_API_URL + "api/content/pagecontent?version=consumer&language=fr"
                + "&itemid=actu-chaleur-2024&itemtype=news";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The same URL, fetched from the fixture server, returns a page whose title is the
        // article's name.
        assertTrue(new String(ContentFixture.fetch(url), StandardCharsets.UTF_8).contains("<title>" + name + "</title>"));

        ImageView favourite = top().getView().findViewById(R.id.mIvBmbFavorite);
        // The favourite is saved as three parallel lists: the article's name, the news category's
        // localized name and the article's URL.
        StorageUtil store = StorageUtil.getInstance(activity);
        favourite.performClick();
        assertEquals(name, store.getListString("newsTopicName_fav").get(0));
        assertEquals(activity.getString(R.string.news_commentary), store.getListString("newsCategoryName_fav").get(0));
        assertEquals(url, store.getListString("newsTopicUrl_fav").get(0));
        assertEquals(R.drawable.favoriteactive, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        // A second tap removes the entry, so the name list is empty and the star turns inactive.
        favourite.performClick();
        assertTrue(store.getListString("newsTopicName_fav").isEmpty());
        assertEquals(R.drawable.bm_favorite_inactive, shadowOf(favourite.getDrawable()).getCreatedFromResId());

        // Back on the list, Next reopens the last article.
        activity.onBackPressed();
        ContentFixture.idle();
        assertTrue(top() instanceof NewsFragment);
        top().getView().findViewById(R.id.mIvBmbNext).performClick();
        ContentFixture.idle();
        assertEquals(name, title.getText().toString());
    }

    @Test
    public void offlineOrAFailedCallShowsTheErrorPage() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second half of the test.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network info, the screen treats the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        View news = openNews();
        assertError(news, R.string.not_connected);
        // its remaining button leaves the screen
        news.findViewById(R.id.button2).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof HomeFragment);

        // Online, but the server answers a list that can't be read.
        shadowOf(manager).setActiveNetworkInfo(online);
        File data = Files.createTempDirectory("news").toFile();
        File media = new File(data, "server/media");
        assertTrue(media.mkdirs());
        // The file holds a JSON array cut off after its first key, so it can't be parsed as a news
        // list.
        Files.write(new File(media, "news.json").toPath(), "[{\"itemId\":".getBytes(StandardCharsets.UTF_8));
        // The fixture serves files from this folder; passing null in the finally block resets it
        // for later tests.
        ContentFixture.serveData(data);
        try {
            View failed = openNews();
            // The error is checked only once the progress bar is gone, that is, after the call has
            // finished.
            ContentFixture.waitFor(() -> failed.findViewById(R.id.pBarLayout).getVisibility() == View.GONE);
            assertError(failed, R.string.sorry_we_could_not);
            // The adapter stays null because no list was read.
            assertNull(((ListView) failed.findViewById(R.id.mLvNewsList)).getAdapter());
        } finally {
            ContentFixture.serveData(null);
        }
    }

    private View openNews() {
        activity.findViewById(R.id.mTvCmNews).performClick();
        ContentFixture.idle();
        assertTrue(top() instanceof NewsFragment);
        return top().getView();
    }

    /**
     * The error page is visible with the expected message, and its button1 isn't shown; only
     * button2 is left.
     */
    private void assertError(View news, int message) {
        View errorPage = news.findViewById(R.id.mErrorPage);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(activity.getString(message), ((TextView) errorPage.findViewById(R.id.errtextview2)).getText().toString());
        assertFalse(errorPage.findViewById(R.id.button1).isShown());
    }

    private Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
