/*
 * Lists city search results, which may be SOTownships or search-locality entries, and acts on a
 * tap according to the search mode in the hosting activity's intent. In profile mode, the name,
 * insee code and postal code go to the stored connected user and, when a user is logged in, to the
 * profile API, whose callbacks only log. Otherwise, the path, name and insee code go to shared
 * preferences and the channel screen opens. The context must be an Activity because the selection
 * reads its intent and then finishes it.
 */
package fr.elnobex.ladepeche.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.api.ConnectionApi;
import fr.elnobex.ladepeche.api.GlobalApiListener;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.model.LDUser;
import fr.elnobex.ladepeche.retrofit.model.SOTownships;
import fr.elnobex.ladepeche.retrofit.model.SOUser;
import fr.elnobex.ladepeche.retrofit.response.DataSearchLocality;
import fr.elnobex.ladepeche.ui.article.ChannelActivity;
import fr.elnobex.ladepeche.ui.search.SearchCityActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;

import java.util.List;

public class SearchCityResultAdapter extends RecyclerView.Adapter<SearchCityResultAdapter.ViewHolder> implements GlobalApiListener {

    private final Context context;
    /**
     * Each element must be SOTownships or DataSearchLocality.SearchLocalityLocalities; any other
     * type fails the cast at bind or tap time.
     */
    private final List<Object> results;

    public SearchCityResultAdapter(Context context, List<Object> results) {
        this.context = context;
        this.results = results;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.row_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Object item = results.get(position);
        holder.name.setText(item instanceof SOTownships ? ((SOTownships) item).getName()
                : ((DataSearchLocality.SearchLocalityLocalities) item).getName());
        holder.itemView.setOnClickListener(view -> select(item));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    private void select(Object item) {
        String name;
        String insee;
        // Each source fills only some fields: a township gives a path but no postal code, and a
        // locality gives the reverse, so the missing one stays null.
        String path = null;
        String postalCode = null;
        if (item instanceof SOTownships) {
            SOTownships township = (SOTownships) item;
            name = township.getName();
            insee = township.getInsee();
            path = township.getPath();
        } else {
            DataSearchLocality.SearchLocalityLocalities locality = (DataSearchLocality.SearchLocalityLocalities) item;
            name = locality.getName();
            insee = locality.getInsee();
            postalCode = locality.getPostal_code();
        }
        // A missing mode counts as MODE_MY_CITY
        if (SearchCityActivity.MODE_PROFILE_CITY.equals(((Activity) context).getIntent().getStringExtra(SearchCityActivity.SEARCH_MODE))) {
            // The stored user is updated and written back before the API call, so the local copy
            // already holds the new city whatever the call returns.
            SOUser user = RealmManager.getSOConnectedUser();
            if (user != null) {
                user.setCity(name);
                user.setInseeCode(insee);
                user.setPostalCode(postalCode);
                RealmManager.setSOConnectedUser(user);
            }
            LDUser connectedUser = DataManager.getInstance().getConnectedUser();
            if (connectedUser != null) {
                // This adapter is the listener, and its onSuccess and onError only log.
                new ConnectionApi(this).saveProfile(context, connectedUser, name, insee, postalCode, null);
            }
        } else {
            // apply writes to disk asynchronously, but the new values can already be read in
            // memory when the channel screen starts.
            context.getSharedPreferences(LaDepecheApplication.PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(LaDepecheApplication.CITY_PREF_PATH, path)
                    .putString(LaDepecheApplication.CITY_PREF_NAME, name)
                    .putString(LaDepecheApplication.CITY_PREF_INSEE, insee)
                    .apply();
            // A locality result has no path, so channelUrl is null in that case.
            context.startActivity(new Intent(context, ChannelActivity.class).putExtra("channelUrl", path).putExtra("channelName", name));
        }
        ((Activity) context).finish();
    }

    @Override
    public void onSuccess(Object object) {
        Log.v("LOG", "PROFILE CITY SAVED " + object);
    }

    @Override
    public void onError(String errorMessage) {
        Log.v("LOG", "PROFILE CITY ERROR " + errorMessage);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
