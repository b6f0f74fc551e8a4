/*
 * Loads the live feed from the live link, caches it in Realm and hands its articles to a
 * LiveApiListener. When the link, the request or the body is missing, it falls back to the last
 * cached feed. Only onSOLiveArticlesReceived and onError are called from here.
 */
package fr.elnobex.ladepeche.api;

import android.content.Context;

import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.SOClientAPI;
import fr.elnobex.ladepeche.retrofit.SOConfigurationAPI;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;
import fr.elnobex.ladepeche.retrofit.model.SOLive;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveApi {

    private final LiveApiListener listener;

    public LiveApi(LiveApiListener listener) {
        this.listener = listener;
    }

    // Offline, answers the cached list when there is one.
    public void loadLiveArticles(Context context) {
        SOAPILinks links = SODataManager.getInstance().getSOApiLinks();
        // A configuration without a live link goes straight to the cache instead of failing.
        if (links == null || links.getLive() == null) {
            answerFromCache("Direct indisponible");
            return;
        }
        SOClientAPI.getClient().create(SOConfigurationAPI.class).getLive(links.getLive()).enqueue(new Callback<SOLive>() {
            @Override
            public void onResponse(Call<SOLive> call, Response<SOLive> response) {
                SOLive live = response.body();
                if (response.isSuccessful() && live != null) {
                    // Each fresh feed replaces the cached one, so the fallback holds the most
                    // recent successful fetch.
                    RealmManager.replaceAll(SOLive.class, live);
                    listener.onSOLiveArticlesReceived(live.getArticles());
                } else {
                    answerFromCache(ConnectionApi.message(response, null, "Direct indisponible"));
                }
            }

            @Override
            public void onFailure(Call<SOLive> call, Throwable t) {
                answerFromCache(ConnectionApi.message(null, t, "Direct indisponible"));
            }
        });
    }

    /**
     * Stale data is preferred to an error: the error string reaches the listener only when no feed
     * is cached.
     */
    private void answerFromCache(String error) {
        SOLive cached = RealmManager.getLiveSO();
        if (cached != null) listener.onSOLiveArticlesReceived(cached.getArticles());
        else listener.onError(error);
    }
}
