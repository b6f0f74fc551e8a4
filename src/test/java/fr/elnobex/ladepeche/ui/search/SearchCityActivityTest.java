/*
 * Tests SearchCityActivity in its two modes. MODE_MY_CITY filters the SOTownships table in Realm
 * and saves the chosen city to preferences. MODE_PROFILE_CITY lists localities and writes the pick
 * onto the connected SO user. open() blocks until the default Realm holds at least one township.
 * type() sets the search text and returns the row names shown, and tap() clicks a row and expects
 * the activity to finish. The last test points the configured townships file first at an address
 * nobody listens on, then at a server answering 500, and checks that the stored table still
 * answers searches.
 */
package fr.elnobex.ladepeche.ui.search;

import static fr.elnobex.ladepeche.TestSupport.*;
import static fr.elnobex.ladepeche.util.LaDepecheApplication.*;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.model.SOConfiguration;
import fr.elnobex.ladepeche.retrofit.model.SOTownships;
import fr.elnobex.ladepeche.retrofit.model.SOUser;
import fr.elnobex.ladepeche.ui.article.ChannelActivity;

import io.realm.Realm;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchCityActivityTest {

    @Before
    public void setUp() throws Exception {
        reset();
        loadConfiguration();
    }

    private SearchCityActivity open(String mode) throws Exception {
        SearchCityActivity a = Robolectric.buildActivity(SearchCityActivity.class, new Intent().putExtra(SearchCityActivity.SEARCH_MODE, mode)).setup().get();
        // Searches below run only once the default Realm holds at least one SOTownships row.
        assertTrue(waitUntil(() -> Realm.getDefaultInstance().where(SOTownships.class).findAll().size() > 0));
        return a;
    }

    private List<String> type(SearchCityActivity a, String q) throws Exception {
        ((EditText) a.findViewById(R.id.search_edittext)).setText(q);
        RecyclerView l = a.findViewById(R.id.rvSearchCityResult);
        // The wait's result is ignored, so a query with no matches returns an empty list instead
        // of failing here.
        waitUntil(() -> l.getAdapter().getItemCount() > 0);
        return texts(l, R.id.row_city_name);
    }

    private void tap(SearchCityActivity a, int i) {
        RecyclerView l = a.findViewById(R.id.rvSearchCityResult);
        l.getChildAt(i).performClick();
        // Drains the main looper so work posted by the click has run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test // "tou" lists the matching townships by name; one letter empties the list, even within 300 ms of a search
    public void typingFiltersTheStoredTownships() throws Exception {
        SearchCityActivity a = open(SearchCityActivity.MODE_MY_CITY);
        assertEquals(asList("Toulon", "Toulouges", "Toulouse"), type(a, "tou"));
        ((EditText) a.findViewById(R.id.search_edittext)).setText("toul");
        ((EditText) a.findViewById(R.id.search_edittext)).setText("t");
        // The 400 ms sleep outlasts the 300 ms window named above, and idling then runs anything
        // still pending from "toul". The list must stay empty, so a late "toul" result must not
        // fill it after the one-letter text.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rvSearchCityResult)).getAdapter().getItemCount());
    }

    @Test // a tap stores the city and opens its channel
    public void tapStoresTheCityAndOpensItsChannel() throws Exception {
        SearchCityActivity a = open(SearchCityActivity.MODE_MY_CITY);
        assertEquals("Toulouse", type(a, "toulouse").get(0));
        tap(a, 0);
        SharedPreferences p = a.getSharedPreferences(PREFERENCES, 0);
        // The path, name and INSEE code of Toulouse are stored under three separate preference
        // keys.
        assertEquals(asList("/toulouse", "Toulouse", "31555"), asList(p.getString(CITY_PREF_PATH, null), p.getString(CITY_PREF_NAME, null), p.getString(CITY_PREF_INSEE, null)));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), i.getComponent().getClassName());
        // The channel is opened with the stored path as its "channelUrl" extra.
        assertEquals("/toulouse", i.getStringExtra("channelUrl"));
    }

    @Test // profile mode lists the API's localities that have an INSEE code; a tap sets the profile's city
    public void profileModeSearchesLocalitiesWithInsee() throws Exception {
        // An empty SOUser is stored first, since profile mode writes the picked city onto the
        // connected user.
        RealmManager.setSOConnectedUser(new SOUser());
        SearchCityActivity a = open(SearchCityActivity.MODE_PROFILE_CITY);
        // Profile mode expects Toulouse before Toulouges, unlike the alphabetical list in my-city
        // mode, so index 1 below is Toulouges.
        assertEquals(asList("Toulouse", "Toulouges"), type(a, "toul"));
        tap(a, 1);
        SOUser u = RealmManager.getSOConnectedUser();
        // The city name, INSEE code 66213 and postal code 66350 all come from the picked locality.
        assertEquals(asList("Toulouges", "66213", "66350"), asList(u.getCity(), u.getInseeCode(), u.getPostalCode()));
    }

    @Test // a failed download, or an error status, leaves the stored table searchable
    public void failedDownloadKeepsThePreviousTable() throws Exception {
        open(SearchCityActivity.MODE_MY_CITY);
        MockWebServer m = new MockWebServer();
        m.start();
        // Starting and then shutting down the server yields a URL on which nothing listens.
        String dead = m.url("/townships").toString();
        m.shutdown();
        SODataManager.getInstance().setSoConfiguration(new Gson().fromJson("{\"townships_search_file\":\"" + dead + "\"}", SOConfiguration.class));
        // A fresh activity whose download fails still finds the same three townships.
        assertEquals(asList("Toulon", "Toulouges", "Toulouse"), type(open(SearchCityActivity.MODE_MY_CITY), "tou"));
        MockWebServer error = new MockWebServer();
        // Exactly one queued answer, with HTTP status 500.
        error.enqueue(new MockResponse().setResponseCode(500));
        SODataManager.getInstance().setSoConfiguration(new Gson().fromJson("{\"townships_search_file\":\"" + error.url("/townships") + "\"}", SOConfiguration.class));
        SearchCityActivity a = open(SearchCityActivity.MODE_MY_CITY);
        // Confirms within two seconds that the activity really requested the file.
        assertNotNull(error.takeRequest(2, SECONDS));
        // The sleep and idle let the failed response be handled before searching, so the search
        // checks the table after the error.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("Toulon", "Toulouges", "Toulouse"), type(a, "tou"));
        error.shutdown();
    }
}
