/*
 * A city search screen. Typing two or more characters schedules a search 300 ms later and cancels
 * any search still pending. In profile-city mode the query goes to the API's localities through
 * SearchLocalityCallback; otherwise the townships stored in Realm are matched on their normalized
 * or name field, ignoring case. Every result path clears and refills the one searchResults list
 * behind the adapter, then hides the hint text. Creating the screen also downloads the township
 * file named in the configuration and replaces the stored townships. The time field stamps each
 * search so that onSearchCityResult can drop results from an older one.
 */
package fr.elnobex.ladepeche.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.api.SearchApiListener;
import fr.elnobex.ladepeche.api.SearchCityApi;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.SOClientAPI;
import fr.elnobex.ladepeche.retrofit.SOGetTownShipAPI;
import fr.elnobex.ladepeche.retrofit.model.SOTownships;
import fr.elnobex.ladepeche.retrofit.response.DataSearchLocality;
import fr.elnobex.ladepeche.retrofit.response.ResponseTownship;
import fr.elnobex.ladepeche.ui.adapter.SearchCityResultAdapter;
import fr.elnobex.ladepeche.util.BatchActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCityActivity extends BatchActivity implements SearchApiListener
{
    private SearchCityApi searchCityApi;
    private RecyclerView rvSearchCityResult;
    private SearchCityResultAdapter searchCityResultAdapter;
    private List<Object> searchResults;
    private EditText searchCityEditText;
    private TextView citySearchText;
    /**
     * Stamp of the latest search: System.currentTimeMillis cast to int, which keeps only its low
     * 32 bits. It is only compared for equality in onSearchCityResult.
     */
    private int time;
    public static final String SEARCH_MODE = "searchMode";
    /**
     * Stays null when the intent has no extras or no such key. Any value other than
     * MODE_PROFILE_CITY, null included, takes the local Realm search.
     */
    private String searchMode;
    public static final String MODE_PROFILE_CITY = "profileCity";
    public static final String MODE_MY_CITY = "myCity";

    private ImageView customBackButton;

    /**
     * Replaced on every debounced keystroke, because a cancelled Timer throws
     * IllegalStateException if asked to schedule again.
     */
    private Timer timer = new Timer();

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When this returns true, onCreate stops before the API or the views exist. That is why
        // the result handlers and resetList check for null adapter and list.
        if (LaDepecheApplication.performFreshLaunchIfNeeded(this))
        {
            return;
        }

        if (getIntent().getExtras() != null)
        {
            searchMode = getIntent().getExtras().getString(SEARCH_MODE);
        }

        searchCityApi = new SearchCityApi(this);

        initUI();
    }


    private void initUI()
    {
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        customBackButton = findViewById(R.id.custom_button_back);
        customBackButton.setOnClickListener(view -> finish());

        rvSearchCityResult = findViewById(R.id.rvSearchCityResult);

        rvSearchCityResult.setVisibility(View.VISIBLE);

        // The adapter is built on this same list instance, and every handler changes it in place,
        // so an existing list is kept rather than replaced.
        if (searchResults == null)
        {
            searchResults = new ArrayList<>();
        }

        searchCityEditText = findViewById(R.id.search_edittext);
        searchCityEditText.addTextChangedListener(new TextWatcher()
        {
            // Milliseconds, the unit Timer.schedule takes.
            private final int DELAY = 300;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(final CharSequence query, int start, int before, int count)
            {
                final String queryText = query.toString();
                // Example: typing "P" clears the list; "Pa" schedules a search; typing "Par"
                // within 300 ms cancels the "Pa" task, so only "Par" is searched.
                if (query.length() >= 2)
                {
                    timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // Runs on the Timer's background thread, not the UI thread.
                            time = (int) System.currentTimeMillis();

                            // A profile city needs an INSEE code, so that mode searches the API's
                            // localities instead of the stored townships.
                            if (MODE_PROFILE_CITY.equals(searchMode))
                            {
                                searchCityApi.searchLocalities(queryText, new SearchLocalityCallback(SearchCityActivity.this));
                                return;
                            }

                            // Search the locally stored townships on the UI thread
                            runOnUiThread(() ->
                            {
                                // The Realm instance is opened and closed inside this UI-thread
                                // runnable. copyFromRealm detaches the objects, so the list stays
                                // readable after close.
                                Realm defaultInstance = Realm.getDefaultInstance();
                                // This local list shadows the searchResults field; only its
                                // contents reach the field, through onSearchSOCityResult.
                                final List<SOTownships> searchResults = defaultInstance
                                        .copyFromRealm(defaultInstance.where(SOTownships.class)
                                                               .contains("normalized", queryText, Case.INSENSITIVE)
                                                               .or()
                                                               .contains("name", queryText, Case.INSENSITIVE)
                                                               .findAll().sort("name"));
                                defaultInstance.close();

                                onSearchSOCityResult(searchResults);
                            });
                        }
                    }, DELAY);
                }
                else
                {
                    // Under two characters, any pending search is dropped. The next long-enough
                    // query replaces the cancelled timer.
                    timer.cancel();
                    resetList();
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });
        // Any editor action, such as the keyboard's done key, only hides the keyboard, and
        // returning true consumes it.
        searchCityEditText.setOnEditorActionListener((view, actionId, event) ->
                                                     {
                                                         closeKeyBoard();
                                                         return true;
                                                     });

        searchCityResultAdapter = new SearchCityResultAdapter(this, searchResults);
        rvSearchCityResult.setAdapter(searchCityResultAdapter);
        rvSearchCityResult.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        citySearchText = findViewById(R.id.search_city_text);
        // The hint stays visible until a first result arrives; resetList does not show it again.
        citySearchText.setVisibility(View.VISIBLE);

        // Runs on every creation of the screen. The request is asynchronous, so a search typed
        // before it completes reads the townships stored earlier.
        SOClientAPI.getClient()
                .create(SOGetTownShipAPI.class)
                .getTownShips(SODataManager.getInstance().getSoConfiguration().getTownshipsSearchFile())
                .enqueue(new Callback<ResponseTownship>()
                {
                    @Override
                    public void onResponse(Call<ResponseTownship> call, Response<ResponseTownship> response)
                    {
                        Realm realmInstance = Realm.getDefaultInstance();
                        // Delete and insert share one transaction, so readers see either the old
                        // table or the new one. An error status has no body: the stored townships
                        // stay, as on failure.
                        realmInstance.beginTransaction();
                        ResponseTownship responseTownship = response.body();
                        RealmList<SOTownships> townships = new RealmList<>();
                        if (response.body() != null)
                        {
                            realmInstance.delete(SOTownships.class);
                            for (SOTownships township : responseTownship.getTownshipsRealmList())
                            {
                                township.setNormalized(township.getNormalized());
                                townships.add(township);
                            }
                        }
                        // With a null body the list is empty, so the commit leaves the old rows
                        // untouched.
                        realmInstance.copyToRealm(townships);
                        realmInstance.commitTransaction();
                        realmInstance.close();
                    }

                    @Override
                    public void onFailure(Call<ResponseTownship> call, Throwable t)
                    {
                        // On failure the stored townships are kept and only the stack trace is
                        // printed.
                        t.printStackTrace();
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        // Drops the pending search and ends the timer's thread with the screen.
        timer.cancel();
        super.onDestroy();
    }

    private void resetList()
    {
        // Null when initUI did not run because of the fresh-launch path.
        if (searchResults == null || searchCityResultAdapter == null)
        {
            return;
        }

        searchResults.clear();
        searchCityResultAdapter.notifyDataSetChanged();
    }

    /* API listener */

    @Override
    public void onSearchCityResult(final List<Object> townList, int requestTime)
    {
        if (searchCityResultAdapter == null || searchResults == null)
        {
            return;
        }

        // Example: search A stamped 1000 and then search B stamped 1300; a late result for A
        // carries 1000 and is dropped.
        if (requestTime == time)
        {
            // Posted to the UI thread because the adapter must be notified there and this listener
            // may be called from another thread.
            runOnUiThread(() ->
                          {
                              searchResults.clear();
                              searchResults.addAll(townList);
                              searchCityResultAdapter.notifyDataSetChanged();
                              citySearchText.setVisibility(View.GONE);
                          });
        }
    }

    /**
     * Has no stamp check, so each response replaces the list in arrival order. A null list clears
     * the results.
     */
    public void onSearchLocalitiesResult(final List<DataSearchLocality.SearchLocalityLocalities> townList)
    {
        if (searchCityResultAdapter == null || searchResults == null)
        {
            return;
        }

        runOnUiThread(() ->
                      {
                          searchResults.clear();
                          if (townList != null)
                          {
                              searchResults.addAll(townList);
                          }
                          searchCityResultAdapter.notifyDataSetChanged();
                          citySearchText.setVisibility(View.GONE);
                      });
    }

    /**
     * Called from inside runOnUiThread, so it updates the adapter directly; it has no stamp check
     * either.
     */
    private void onSearchSOCityResult(final List<SOTownships> townList)
    {
        if (searchCityResultAdapter == null || searchResults == null)
        {
            return;
        }

        searchResults.clear();
        searchResults.addAll(townList);
        searchCityResultAdapter.notifyDataSetChanged();
        citySearchText.setVisibility(View.GONE);
    }

    private void closeKeyBoard()
    {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the search field.
        inputManager.hideSoftInputFromWindow(searchCityEditText.getWindowToken(), 0);
    }
}
