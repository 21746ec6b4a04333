package com.mivonia.consumerFrench.utils;

import android.content.Context;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.VideoResponse;
import com.mivonia.consumerFrench.model.VideokeyResponse;
import com.mivonia.consumerFrench.services.ConnectionDetector;
import com.mivonia.consumerFrench.services.RetrofitRestClient;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Video helpers: the stored catalogue keys and the downloaded copies under
 * <files dir>/downloadvideos/<name without punctuation>.mp4.
 */
public class VideoUtils {

    /**
     * Makes sure the catalogue's account id and policy key are stored (prefs "videoAccId" and
     * "videoPolicyKey"): when they are missing and the device is online, fetches them from the
     * server's video key call. True when they are stored or being fetched.
     */
    public static boolean getVideoAccId(Context context) {
        final StorageUtil store = StorageUtil.getInstance(context);
        if (!store.getString("videoAccId").equals("") && !store.getString("videoPolicyKey").equals("")) {
            return true;
        }
        if (!new ConnectionDetector(context).isConnectingToInternet()) {
            return false;
        }
        new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).getvideoKeyResponse("v1/videokey")
                .enqueue(new Callback<VideokeyResponse>() {
                    @Override
                    public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                        if (response.body() != null) {
                            store.setString("videoAccId", response.body().getAccountId());
                            store.setString("videoPolicyKey", response.body().getPolicyKey());
                        }
                    }

                    @Override
                    public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    }
                });
        return true;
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
