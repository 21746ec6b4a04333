/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: receives the
 * result of Catalog.findVideoByID on the main thread.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    /** The lookup failed; the message says why (e.g. "No data ... video_id=<id>"). */
    public void onError(String error) {
    }
}
