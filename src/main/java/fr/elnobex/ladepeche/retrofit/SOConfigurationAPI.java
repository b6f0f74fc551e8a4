/*
 * Retrofit declarations for the configuration, read from a path relative to the base URL, and for
 * the live feed and locality search. Those two take absolute links from that configuration, and
 * the search sends its query as q.
 */
package fr.elnobex.ladepeche.retrofit;

import fr.elnobex.ladepeche.retrofit.model.SOConfiguration;
import fr.elnobex.ladepeche.retrofit.model.SOLive;
import fr.elnobex.ladepeche.retrofit.response.DataSearchLocality;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SOConfigurationAPI {

    @GET("configuration")
    Call<SOConfiguration> getConfiguration();

    @GET
    Call<SOLive> getLive(@Url String url);

    @GET
    Call<DataSearchLocality> searchLocalities(@Url String url, @Query("q") String query);
}
