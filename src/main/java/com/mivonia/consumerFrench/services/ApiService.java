package com.mivonia.consumerFrench.services;

import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.model.NewsMediaResponse;
import com.mivonia.consumerFrench.model.QuizResponse;
import com.mivonia.consumerFrench.model.TopicSync;
import com.mivonia.consumerFrench.model.VideokeyResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The content server's API. Each call takes its path, relative to the base URL, first.
 */
public interface ApiService {

    /** Date of the last content change, and whether it needs a full download. */
    @GET
    Call<TopicSync> getTopicSyncResponse(@Url String url, @Query("version") String version,
                                         @Query("language") String language);

    /** Reports the user's content option (e.g. "Min") for this device. */
    @GET
    Call<Boolean> getUserOperationResponse(@Url String url, @Query("version") String version,
                                           @Query("language") String language, @Query("app") String app,
                                           @Query("deviceid") String deviceId, @Query("option") String option,
                                           @Query("platform") String platform);

    /** Media items with the given tag, changed since startTime (yyyyMMdd'T'HHmmss). */
    @GET
    Call<List<MediaResponse>> getResourceResponse(@Url String url, @Query("version") String version,
                                                  @Query("language") String language,
                                                  @Query("country") String country, @Query("tag") String tag,
                                                  @Query("starttime") String startTime);

    /** The same media list read as news items (item id and title), for the tag "news". */
    @GET
    Call<List<NewsMediaResponse>> getNewsResponse(@Url String url, @Query("version") String version,
                                                  @Query("language") String language,
                                                  @Query("country") String country, @Query("tag") String tag,
                                                  @Query("starttime") String startTime);

    /** The topic a quiz link points to, looked up by its title and link. */
    @GET
    Call<QuizResponse> getQuizResponse(@Url String url, @Query("version") String version,
                                       @Query("language") String language, @Query("title") String title,
                                       @Query("publisher") String publisher, @Query("url") String quizUrl);

    /** The video catalogue's account id and policy key. */
    @GET
    Call<VideokeyResponse> getvideoKeyResponse(@Url String url);
}
