/*
 * Runs a locality search against the localities link and passes the caller's Retrofit callback
 * straight through. The listener stored by the constructor plays no part in the search.
 */
package fr.elnobex.ladepeche.api;

import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.SOClientAPI;
import fr.elnobex.ladepeche.retrofit.SOConfigurationAPI;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;
import fr.elnobex.ladepeche.retrofit.response.DataSearchLocality;

import retrofit2.Callback;

public class SearchCityApi {

    private final SearchApiListener listener;

    public SearchCityApi(SearchApiListener listener) {
        this.listener = listener;
    }

    public void searchLocalities(String query, Callback<DataSearchLocality> callback) {
        SOAPILinks links = SODataManager.getInstance().getSOApiLinks();
        if (links == null) {
            // Without links, onFailure runs synchronously on the calling thread with a null Call,
            // so the callback must not dereference call.
            callback.onFailure(null, new IllegalStateException("Recherche indisponible"));
            return;
        }
        SOClientAPI.getClient().create(SOConfigurationAPI.class).searchLocalities(links.getLocalities(), query).enqueue(callback);
    }
}
