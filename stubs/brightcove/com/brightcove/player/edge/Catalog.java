/*
 * Stand-in for the video SDK (served by no registry), written from the app's calls: looks a video
 * up by id for an account and policy key on the content server stand-in, off the main thread, and
 * answers on the main thread.
 */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Looks a video up on a new background thread with an HTTP GET to BASE_URL plus
 * accounts/<account>/videos/<id>, sending the policy key in the Accept header, turns the JSON into
 * a Video, and posts the Video or an error message to the listener on the main looper.
 */
public class Catalog {

    /** Where the catalogue answers: accounts/<account id>/videos/<video id> under this URL. */
    static final String BASE_URL = System.getProperty("consumer.videoUrl", "http://localhost:18765/");

    private final String accountId;
    private final String policyKey;

    /**
     * The event emitter is ignored here, whereas the SDK's catalogue uses it to emit its events.
     */
    public Catalog(EventEmitterImpl eventEmitter, String accountId, String policyKey) {
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Video video = null;
                String error;
                try {
                    if (accountId == null || accountId.isEmpty() || policyKey == null || policyKey.isEmpty()) {
                        error = "Account id or policy key missing";
                    } else {
                        HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "accounts/"
                                + encode(accountId) + "/videos/" + encode(videoId)).openConnection();
                        connection.setRequestProperty("Accept", "application/json;pk=" + policyKey);
                        int status = connection.getResponseCode();
                        if (status == HttpURLConnection.HTTP_OK) {
                            video = toVideo(new JSONObject(read(connection.getInputStream())));
                            error = null;
                        } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                            error = "No data for video_id=" + videoId;
                        } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                            error = "Account id or policy key invalid";
                        } else {
                            error = "Lookup failed (HTTP " + status + ") for video_id=" + videoId;
                        }
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    video = null;
                    error = "Lookup failed (" + e + ") for video_id=" + videoId;
                }
                answer(listener, video, error);
            }
        }).start();
    }

    private static void answer(final VideoListener listener, final Video video, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // As with the SDK, what the listener throws ends the app.
                if (video != null) {
                    listener.onVideo(video);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    /** {"name", "poster", "sources": [{"container": "MP4", "src", "size"}]} as the app reads it. */
    private static Video toVideo(JSONObject json) throws Exception {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", json.getString("id"));
        properties.put("name", json.optString("name"));
        properties.put("stillImageUri", URI.create(json.getString("poster")));
        Set<Source> mp4 = new LinkedHashSet<>();
        JSONArray sources = json.getJSONArray("sources");
        for (int i = 0; i < sources.length(); i++) {
            JSONObject source = sources.getJSONObject(i);
            // Only MP4 renditions are kept, so the Video holds just the MP4 collection; the SDK
            // also builds collections for other delivery types such as HLS and DASH.
            if ("MP4".equals(source.optString("container"))) {
                Map<String, Object> sourceProperties = new HashMap<>();
                sourceProperties.put("url", source.getString("src"));
                // Stored once: callers compare these Integer objects by identity.
                sourceProperties.put("size", Integer.valueOf(source.getInt("size")));
                mp4.add(new Source(sourceProperties));
            }
        }
        Map<DeliveryType, SourceCollection> collections = new HashMap<>();
        collections.put(DeliveryType.MP4, new SourceCollection(mp4));
        return new Video(properties, collections);
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
