/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: looks a video
 * up by id for an account and policy key, and answers on the main thread.
 */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brightcove.player.event.EventEmitterImpl;

public class Catalog {

    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitterImpl eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        final String error;
        if (accountId == null || accountId.isEmpty() || policyKey == null || policyKey.isEmpty()) {
            error = "Account id or policy key missing";
        } else {
            // No catalogue to look in yet.
            error = "No data for video_id=" + videoId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Some callers rethrow the error from onError; it must not end the app.
                try {
                    listener.onError(error);
                } catch (RuntimeException e) {
                    Log.w("Catalog", e);
                }
            }
        });
    }
}
