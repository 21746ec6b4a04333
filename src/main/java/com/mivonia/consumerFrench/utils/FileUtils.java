package com.mivonia.consumerFrench.utils;

import android.content.Context;
import android.util.Log;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.config.Configuration;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * File helpers of the app (not commons-io's FileUtils).
 */
public class FileUtils {

    /**
     * Writes customscript/appdetail.js into the content folder from the pref "appDetailText"
     * (a JS string literal with its quotes), e.g. var appDetail = "Min"; The content pages read
     * it to know whether their images are on the device or online.
     */
    public static void appDetailjsFileCreation(Context context) {
        File scriptFolder = new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2),
                "customscript");
        scriptFolder.mkdirs();
        String appDetail = StorageUtil.getInstance(context).getString("appDetailText");
        try (Writer writer = new FileWriter(new File(scriptFolder, "appdetail.js"))) {
            writer.write("var appDetail = " + appDetail + ";");
        } catch (IOException e) {
            Log.w("FileUtils", e);
        }
    }

    public static void openWifiSettings(Context context) {
        ConsumerApplication.openWifiSettings(context);
    }
}
