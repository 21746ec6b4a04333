package com.mivonia.consumerFrench.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app's analytics service: it only logs each event.
 */
public class AnalyticsUtils {

    private static final String TAG = "Analytics";

    private static AnalyticsUtils instance;

    public static synchronized AnalyticsUtils getInstance() {
        if (instance == null) {
            instance = new AnalyticsUtils();
        }
        return instance;
    }

    public void postEvents(Context context, String event, String title, String type, String value) {
        Log.i(TAG, event + " | " + title + " | " + type + " | " + value);
    }

    /** The title as sent with an event: trimmed, never null. */
    public String getTitle(String title) {
        return title == null ? "" : title.trim();
    }
}
