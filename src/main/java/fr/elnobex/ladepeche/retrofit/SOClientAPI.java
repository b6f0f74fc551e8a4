/*
 * Builds, once per process, the Retrofit client that every API interface shares, using the
 * BuildConfig base URL and Gson conversion.
 */
package fr.elnobex.ladepeche.retrofit;

import android.os.Handler;
import android.os.Looper;

import fr.elnobex.ladepeche.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SOClientAPI {

    private static Retrofit retrofit;

    // Callbacks run on the main looper (Retrofit only does so by itself on Dalvik).
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            // Calls that pass an absolute @Url ignore the base URL, so only relative paths such as
            // "configuration" are resolved against it.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
