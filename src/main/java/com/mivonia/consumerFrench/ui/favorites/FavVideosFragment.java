/*
 * Lists the favourite videos through FavListFragment over three stored lists (names, video ids and
 * categories), and opens a VideoPlayFragment for a tapped row. Its static bundle is what Next
 * reopens.
 */
package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.favorites.adapter.FavoriteItemsAdapter;
import com.mivonia.consumerFrench.ui.video.VideoPlayFragment;

import java.util.List;

/**
 * The favourite videos (the lists VideoPlayFragment's star writes: name, video id, category); a
 * row plays the video.
 */
public class FavVideosFragment extends FavListFragment {

    /**
     * Static, so Next still works after the list fragment is recreated.
     */
    private static Bundle bundle = null;

    public FavVideosFragment() {
        // There is no detail tag, and with three lists the category is both the row's second line
        // and a shortcut's section and chapter.
        super(R.string.videofavorites, R.string.no_video_favorites_saved, "favoriteVideosFragment", null,
                "videosTopicName_fav", "videosTopicUrl_fav", "videosCategoryName_fav");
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
        return new VideoPlayFragment();
    }

    @Override
    protected RecyclerView.Adapter<?> newAdapter(List<List<String>> lists) {
        return new FavoriteItemsAdapter(getActivity(), this, lists, "VideosFavorite") {
            @Override
            protected Bundle args(String name, String url, String chapter) {
                // As the Home slot opens a video.
                Bundle args = new Bundle();
                // The stored video id goes under both mVideoURL and path, and the name goes under
                // videoResponse; the chapter is not used.
                args.putString("mVideoURL", url);
                args.putString("path", url);
                args.putString("videoResponse", name);
                return args;
            }
        };
    }
}
