/*
 * Lists the favourite news articles through FavListFragment over three stored lists (names, urls
 * and categories), and opens a NewsDetail with a tapped row's url and name. Its static bundle is
 * what Next reopens.
 */
package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.favorites.adapter.FavoriteItemsAdapter;
import com.mivonia.consumerFrench.ui.news.NewsDetail;

import java.util.List;

/**
 * The favourite news articles (the lists NewsDetail's star writes); a row opens the article.
 */
public class FavNewsFragment extends FavListFragment {

    private static Bundle bundle = null;

    public FavNewsFragment() {
        // There is no detail tag and no section list, so the adapter's last list, here the
        // category, serves as both a shortcut's section and its chapter.
        super(R.string.newsfavorites, R.string.no_news_favorites_saved, "favoriteNewsFragment", null,
                "newsTopicName_fav", "newsTopicUrl_fav", "newsCategoryName_fav");
    }

    public static void setBundle(Bundle next) {
        bundle = next;
    }

    @Override
    public Bundle getNext() {
        return bundle;
    }

    @Override
    public void setNext(Bundle next) {
        bundle = next;
    }

    @Override
    protected Fragment newDetail() {
        return new NewsDetail();
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(List<List<String>> lists) {
        return new FavoriteItemsAdapter(getActivity(), this, lists, "NewsFavorite") {
            @Override
            protected Bundle args(String name, String url, String chapter) {
                Bundle args = new Bundle();
                // The url and name are plain Strings, stored with putSerializable.
                args.putSerializable("mediaResponse", url);
                args.putSerializable("mediaName", name);
                return args;
            }
        };
    }
}
