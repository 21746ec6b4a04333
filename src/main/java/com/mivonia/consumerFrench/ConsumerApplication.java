package com.mivonia.consumerFrench;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;

/**
 * The application. It keeps a static handle to itself so that screens can reach the app's
 * folders without a Context, and holds a few helpers shared by many screens.
 */
public class ConsumerApplication extends Application {

    private static ConsumerApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Before the first download there is no content date: "0" makes Home and Sync Now find
        // the server's content newer and offer it.
        StorageUtil store = StorageUtil.getInstance(this);
        if (store.getString("LastUpdatedDate").equals("")) {
            store.setString("LastUpdatedDate", "0");
        }
    }

    /** The internal files folder; the synced content lives under it in Configuration.VERSION2. */
    public static File getFilesDirectory() {
        return instance.getFilesDir();
    }

    /** The app's external files folder, where DownloadManager may write. */
    public static File getExternalFileDirectory() {
        return instance.getExternalFilesDir(null);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Hides the soft keyboard shown for the window that owns the given token. */
    public static void hideInputWindow(Context context, IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /** Opens the Wi-Fi settings screen; from a non-Activity context it starts a new task. */
    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
