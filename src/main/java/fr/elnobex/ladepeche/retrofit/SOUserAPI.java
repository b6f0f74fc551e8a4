/*
 * Retrofit declarations for user calls, each addressed by an absolute link from SOAPILinks. Login
 * and profile save post form-encoded bodies, and profile read and save carry the Authorization
 * header built by ConnectionApi. The profile comes back as a raw JsonObject so that ConnectionApi
 * can parse it into two models.
 */
package fr.elnobex.ladepeche.retrofit;

import com.google.gson.JsonObject;

import fr.elnobex.ladepeche.model.LDAvatarList;
import fr.elnobex.ladepeche.retrofit.model.SOAuthentication;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface SOUserAPI {

    @FormUrlEncoded
    @POST
    Call<SOAuthentication> login(@Url String url, @Field("email") String email, @Field("password") String password);

    @GET
    Call<JsonObject> getProfile(@Url String url, @Header("Authorization") String authorization);

    @FormUrlEncoded
    @POST
    Call<JsonObject> saveProfile(@Url String url, @Header("Authorization") String authorization, @FieldMap Map<String, String> fields);

    @GET
    Call<LDAvatarList> getAvatars(@Url String url);
}
