/*
 * Handles the network side of startup, login and profile editing, and reports each outcome through
 * one GlobalApiListener. getProfile loads the configuration, stores it and its API links in Realm
 * and in SODataManager, then chains into readProfile. login stores the authentication and also
 * chains into readProfile, but passes a null configuration so that profile failures come back as
 * errors. Every request after the configuration is addressed by a link from SOAPILinks, so those
 * links must have been loaded at some point before login or saveProfile can run.
 */
package fr.elnobex.ladepeche.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.model.LDUser;
import fr.elnobex.ladepeche.retrofit.SOClientAPI;
import fr.elnobex.ladepeche.retrofit.SOConfigurationAPI;
import fr.elnobex.ladepeche.retrofit.SOUserAPI;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;
import fr.elnobex.ladepeche.retrofit.model.SOAuthentication;
import fr.elnobex.ladepeche.retrofit.model.SOConfiguration;
import fr.elnobex.ladepeche.retrofit.model.SOUser;

import io.realm.annotations.Ignore;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectionApi {

    private final GlobalApiListener listener;

    public ConnectionApi(GlobalApiListener listener) {
        this.listener = listener;
    }

    // The error body's "message", else the throwable's message, else the fallback.
    static String message(Response<?> response, Throwable t, String fallback) {
        // response is null when the method is called from onFailure, and errorBody may be null or
        // not JSON. Each of these throws inside the try, and the catch hands over to the throwable
        // and then the fallback.
        try {
            // Reading the error body consumes it, so this is the only place that gets to see it.
            JsonObject body = new JsonParser().parse(response.errorBody().string()).getAsJsonObject();
            if (body.has("message")) return body.get("message").getAsString();
        } catch (Exception ignore) {}
        // Example: a timeout whose throwable message is "timeout" yields "timeout", and a 500 with
        // an HTML body and no throwable yields the fallback.
        return t != null && t.getMessage() != null ? t.getMessage() : fallback;
    }

    /**
     * Creates a new service proxy on each call from the single Retrofit client that SOClientAPI
     * builds.
     */
    private static SOUserAPI userApi() {
        return SOClientAPI.getClient().create(SOUserAPI.class);
    }

    // Configuration, then the profile when a token is stored; answers the configuration.
    public void getProfile(Context context) {
        // The configuration endpoint is a path relative to the base URL, while every later call
        // uses an absolute link taken from this response.
        SOClientAPI.getClient().create(SOConfigurationAPI.class).getConfiguration().enqueue(new Callback<SOConfiguration>() {
            @Override
            public void onResponse(Call<SOConfiguration> call, Response<SOConfiguration> response) {
                SOConfiguration configuration = response.body();
                // A null body covers both an HTTP error and an empty success. For an empty success
                // there is no error body either, so message returns the fallback.
                if (configuration == null) {
                    listener.onError(message(response, null, "Configuration indisponible"));
                    return;
                }
                // Both objects go to Realm so that SODataManager can fall back to RealmManager's
                // getters when its in-memory fields are unset.
                RealmManager.replaceAll(SOConfiguration.class, configuration);
                RealmManager.replaceAll(SOAPILinks.class, configuration.getApiLinks());
                SODataManager.getInstance().setSoConfiguration(configuration);
                SODataManager.getInstance().setSOApiLinks(configuration.getApiLinks());
                // readProfile reads the links through SODataManager, so it must run after
                // setSOApiLinks above.
                readProfile(configuration);
            }

            @Override
            public void onFailure(Call<SOConfiguration> call, Throwable t) {
                listener.onError(message(null, t, "Configuration indisponible"));
            }
        });
    }

    // With a configuration (splash) always ends in onSuccess(configuration); without (login) in onSuccess(soUser) or onError.
    private void readProfile(final SOConfiguration configuration) {
        SOAuthentication authentication = RealmManager.getSOAuthentication();
        SOAPILinks links = SODataManager.getInstance().getSOApiLinks();
        // No stored token means no login yet. On the splash path this is not an error: done still
        // answers with the configuration.
        if (authentication == null || links == null) {
            done(configuration, "Profil indisponible");
            return;
        }
        // The stored token is sent as a Bearer Authorization header to the profile link.
        userApi().getProfile(links.getProfile(), "Bearer " + authentication.getToken()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject json = response.body();
                if (json == null) {
                    done(configuration, message(response, null, "Profil indisponible"));
                    return;
                }
                // @Ignore fields (SOUser's date formatters) are not data; a JVM host refuses reflection into java.text.
                Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getAnnotation(Ignore.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create();
                // The same JSON is parsed twice. SOUser takes the server profile, and LDUser takes
                // only the fields its SerializedName annotations and field names map, such as
                // user_id, first_name, last_name, picture and email.
                SOUser soUser = gson.fromJson(json, SOUser.class);
                LDUser ldUser = gson.fromJson(json, LDUser.class);
                RealmManager.setSOConnectedUser(soUser);
                // The new LDUser replaces any cached one in both Realm and DataManager, so later
                // getConnectedUser calls return this user.
                RealmManager.replaceAll(LDUser.class, ldUser);
                DataManager.getInstance().setConnectedUser(ldUser);
                // Splash callers get the configuration back even when a profile was read, and
                // login callers, whose configuration is null, get the SOUser.
                listener.onSuccess(configuration != null ? configuration : soUser);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                done(configuration, message(null, t, "Profil indisponible"));
            }
        });
    }

    /**
     * Logs the failure, then hides it from splash callers. Only the login path, with its null
     * configuration, reports it through onError.
     */
    private void done(SOConfiguration configuration, String error) {
        Log.v("LOG", "PROFILE : " + error);
        if (configuration != null) listener.onSuccess(configuration);
        else listener.onError(error);
    }

    /**
     * Posts the credentials as a form to the login link. A non-null answer is stored as the
     * authentication and the profile is then read, so the final callback is either onSuccess with
     * an SOUser or onError.
     */
    public void login(Context context, String email, String password) {
        SOAPILinks links = SODataManager.getInstance().getSOApiLinks();
        if (links == null) {
            listener.onError("Service indisponible");
            return;
        }
        userApi().login(links.getLogin(), email, password).enqueue(new Callback<SOAuthentication>() {
            @Override
            public void onResponse(Call<SOAuthentication> call, Response<SOAuthentication> response) {
                if (response.body() != null) {
                    RealmManager.replaceAll(SOAuthentication.class, response.body());
                    readProfile(null);
                } else {
                    // Retrofit gives a null body for a non-2xx answer, so the server's JSON
                    // message is shown when it has one, and the fallback otherwise.
                    listener.onError(message(response, null, "Identifiants incorrects"));
                }
            }

            @Override
            public void onFailure(Call<SOAuthentication> call, Throwable t) {
                listener.onError(message(null, t, "Connexion impossible"));
            }
        });
    }

    /**
     * Only non-null values are sent: with city "Albi", a picture link on the user and everything
     * else null, the form has just picture and city. On success the given user object, not the
     * server's answer, replaces the cached user, and the server's message, or a default text, goes
     * to onSuccess.
     */
    public void saveProfile(Context context, final LDUser user, String city, String inseeCode, String postalCode, String birthday) {
        SOAuthentication authentication = RealmManager.getSOAuthentication();
        SOAPILinks links = SODataManager.getInstance().getSOApiLinks();
        if (authentication == null || links == null || user == null) {
            listener.onError("Vous n'êtes pas connecté");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        // The picture comes from the user, while the other values come from the parameters.
        String[][] values = {{"picture", user.getPictureLink()}, {"city", city}, {"insee_code", inseeCode},
                {"postal_code", postalCode}, {"birthday", birthday}};
        for (String[] value : values) {
            if (value[1] != null) fields.put(value[0], value[1]);
        }
        userApi().saveProfile(links.getProfile(), "Bearer " + authentication.getToken(), fields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (body == null) {
                    listener.onError(message(response, null, "Enregistrement impossible"));
                    return;
                }
                RealmManager.replaceAll(LDUser.class, user);
                DataManager.getInstance().setConnectedUser(user);
                listener.onSuccess(body.has("message") ? body.get("message").getAsString() : "Profil mis à jour");
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onError(message(null, t, "Enregistrement impossible"));
            }
        });
    }
}
