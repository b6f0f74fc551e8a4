/*
 * Retrofit declaration that fetches the townships response from an absolute URL.
 */
package fr.elnobex.ladepeche.retrofit;

import fr.elnobex.ladepeche.retrofit.response.ResponseTownship;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface SOGetTownShipAPI {

    @GET
    Call<ResponseTownship> getTownShips(@Url String url);
}
