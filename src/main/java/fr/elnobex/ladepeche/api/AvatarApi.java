/*
 * Fetches the avatar list from the avatars link in the stored API links and reports the outcome to
 * a GlobalApiListener. Without links it fails at once and makes no network call. Otherwise the
 * callback hands the parsed LDAvatarList to onSuccess, or passes a string built by
 * ConnectionApi.message to onError.
 */
package fr.elnobex.ladepeche.api;

import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.model.LDAvatarList;
import fr.elnobex.ladepeche.retrofit.SOClientAPI;
import fr.elnobex.ladepeche.retrofit.SOUserAPI;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvatarApi {

    private final GlobalApiListener listener;

    public AvatarApi(GlobalApiListener listener) {
        this.listener = listener;
    }

    public void getAvatars() {
        SOAPILinks links = SODataManager.getInstance().getSOApiLinks();
        if (links == null) {
            listener.onError("Avatars indisponibles");
            return;
        }
        SOClientAPI.getClient().create(SOUserAPI.class).getAvatars(links.getAvatars()).enqueue(new Callback<LDAvatarList>() {
            @Override
            public void onResponse(Call<LDAvatarList> call, Response<LDAvatarList> response) {
                // A successful status with an empty body still counts as an error, so onSuccess
                // never receives null.
                if (response.isSuccessful() && response.body() != null) listener.onSuccess(response.body());
                else listener.onError(ConnectionApi.message(response, null, "Avatars indisponibles"));
            }

            @Override
            public void onFailure(Call<LDAvatarList> call, Throwable t) {
                listener.onError(ConnectionApi.message(null, t, "Avatars indisponibles"));
            }
        });
    }
}
