package com.mivonia.consumerFrench.utils;

import android.content.Context;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.model.VideoResponse;

import java.io.File;
import java.util.List;

/**
 * Video helpers: the stored catalogue keys and the downloaded copies under
 * <files dir>/downloadvideos/<name without punctuation>.mp4.
 */
public class VideoUtils {

    /**
     * True when the catalogue's account id and policy key are stored (prefs "videoAccId" and
     * "videoPolicyKey"). The player screens fetch and store them when they are missing.
     */
    public static boolean getVideoAccId(Context context) {
        StorageUtil store = StorageUtil.getInstance(context);
        return !store.getString("videoAccId").equals("") && !store.getString("videoPolicyKey").equals("");
    }

    /** Marks each video online unless its downloaded copy exists. */
    public static void checkVideoExist(List<VideoResponse> videos) {
        if (videos == null) {
            return;
        }
        for (VideoResponse video : videos) {
            video.setOnline(!downloadedFile(video.getName()).exists());
        }
    }

    /** "true" if the video of that name was downloaded, else "false". */
    public static String checkVideoFileExist(String name) {
        return String.valueOf(downloadedFile(name).exists());
    }

    private static File downloadedFile(String name) {
        return new File(new File(ConsumerApplication.getFilesDirectory(), "downloadvideos"),
                name.replaceAll("[^\\w\\s]", "") + ".mp4");
    }
}
