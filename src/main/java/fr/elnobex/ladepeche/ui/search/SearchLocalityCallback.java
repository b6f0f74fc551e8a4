/*
 * Handles the response of the locality search. It unwraps body, data, results and localities in
 * turn, keeps only entries with a non-empty INSEE code, and hands them to
 * SearchCityActivity.onSearchLocalitiesResult. A missing level logs its numbered error and leaves
 * the activity's list unchanged. A network failure is only logged.
 */
package fr.elnobex.ladepeche.ui.search;

import android.util.Log;

import fr.elnobex.ladepeche.retrofit.response.DataSearchLocality;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SearchLocalityCallback implements Callback<DataSearchLocality>
{
    /**
     * Holds the activity until the call completes, since results are pushed back into it.
     */
    private final SearchCityActivity activity;

    SearchLocalityCallback(final SearchCityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<DataSearchLocality> call, Response<DataSearchLocality> response)
    {
        Log.v("LOG", ">>> " + response.body());

        DataSearchLocality body = response.body();

        // Error 1 means no body, 2 no data, 3 no results and 4 no localities; only a full chain
        // reaches the activity.
        if (body != null)
        {
            if (body.getData() != null)
            {
                Log.v("LOG", " -> " + body.getData().getNb_results());

                if (body.getData().getResults() != null)
                {
                    List<DataSearchLocality.SearchLocalityLocalities> localities = new ArrayList<>();

                    if (body.getData().getResults().getLocalities() != null)
                    {
                        List<DataSearchLocality.SearchLocalityLocalities> allLocalities = body.getData()
                                .getResults().getLocalities();

                        // Keep only localities that have an INSEE code
                        List<DataSearchLocality.SearchLocalityLocalities> validLocalities = new ArrayList<>();

                        // Example: entries {null, code "A", code ""} keep only the second.
                        for (int i = 0; i < allLocalities.size(); i++) {
                            // Null entries and entries with a null INSEE code are skipped;
                            // comparing with "" ignoring case is simply an empty check.
                            if (allLocalities.get(i) != null && allLocalities.get(i).getInsee() != null && !allLocalities.get(i).getInsee().equalsIgnoreCase("")) {
                                validLocalities.add(allLocalities.get(i));
                            }
                        }
                        // An empty filtered list is still passed on, and it clears the shown
                        // results.
                        activity.onSearchLocalitiesResult(validLocalities);
                    }
                    else
                    {
                        Log.v("LOG", ">>> Erreur 4");
                    }
                }
                else
                {
                    Log.v("LOG", ">>> Erreur 3");
                }
            }
            else
            {
                Log.v("LOG", ">>> Erreur 2");
            }
        }
        else
        {
            Log.v("LOG", ">>> Erreur 1");
        }
    }

    @Override
    public void onFailure(Call<DataSearchLocality> call, Throwable t)
    {
        Log.v("LOG", t.getMessage());
    }
}
