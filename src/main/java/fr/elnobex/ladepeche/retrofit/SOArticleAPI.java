/*
 * Retrofit declarations for the topic article request, which takes an absolute URL plus path and
 * api_key query parameters. The second variant also sends a page query parameter.
 */
package fr.elnobex.ladepeche.retrofit;

import fr.elnobex.ladepeche.retrofit.response.DataArticleTopic;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SOArticleAPI {

    @GET
    Call<DataArticleTopic> getArticleTopic(@Url String url, @Query("path") String path, @Query("api_key") String apiKey);

    @GET
    Call<DataArticleTopic> getArticleTopicWithPage(@Url String url, @Query("path") String path, @Query("page") String page, @Query("api_key") String apiKey);
}
