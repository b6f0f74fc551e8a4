/*
 * Tests the home and channel news lists. It covers the home topic loaded from the configured
 * server with a tap opening the article, paging on scroll until an empty page, a separate page
 * counter for each list, and compact or full layouts switched by preference and menu. It also
 * covers the limited reloads when API links arrive late and the refresh indicator stopping on
 * failure. Most tests point the topic link at a MockWebServer, which the rule starts and stops
 * around each test, and read the page query parameter of each request in order.
 */
package fr.elnobex.ladepeche.ui.home;

import static fr.elnobex.ladepeche.TestSupport.texts;
import static fr.elnobex.ladepeche.TestSupport.waitUntil;
import static fr.elnobex.ladepeche.util.LaDepecheApplication.*;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.gson.Gson;
import fr.elnobex.ladepeche.BuildConfig;
import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;
import fr.elnobex.ladepeche.ui.adapter.CompactNewsListAdapter;
import fr.elnobex.ladepeche.ui.adapter.NewsListAdapter;
import fr.elnobex.ladepeche.ui.article.ChannelActivity;
import fr.elnobex.ladepeche.ui.article.NewsDetailActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllNewsFragmentTest {

    @Rule
    public final MockWebServer api = new MockWebServer();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Points the topic articles link at the mock server; until this link is set, the list has no
     * URL to load.
     */
    private void link() {
        SODataManager.getInstance().setSOApiLinks(new Gson().fromJson("{'articles_topic':'" + api.url("t") + "'}", SOAPILinks.class));
    }

    /**
     * Builds a one-topic response with n articles titled T<from> up to T<from+n-1>; for example,
     * page(20, 5) gives T20 to T24. It is written with single quotes, then converted to double
     * quotes for valid JSON.
     */
    private static MockResponse page(int from, int n) {
        String a = "";
        for (int i = from; i < from + n; i++) a += (i > from ? "," : "") + "{'title':'T" + i + "'}";
        return new MockResponse().setBody(("{'data':{'topics':[{'url':'/','type':'','articles':[" + a + "]}]}}").replace('\'', '"'));
    }

    private static RecyclerView list(Activity a) throws Exception {
        RecyclerView l = a.findViewById(R.id.all_news_recyclerview);
        assertTrue(waitUntil(() -> l.getAdapter() != null));
        return l;
    }

    /**
     * Takes the next request within two seconds and returns its page parameter, "null" when the
     * request carries none, or "none" when no request arrived.
     */
    private String next() throws Exception {
        RecordedRequest r = api.takeRequest(2, SECONDS);
        return r == null ? "none" : "" + r.getRequestUrl().queryParameter("page");
    }

    @Test
    public void homeAndChannelShowTheirTopicAndATapOpensIt() throws Exception {
        TestSupport.loadConfiguration();
        MainActivity m = buildActivity(MainActivity.class).setup().get();
        RecyclerView l = list(m);
        assertEquals(21, l.getAdapter().getItemCount());
        assertEquals("Le marché de Noël ouvre ses portes ce week-end", texts(l, R.id.news_title).get(0));
        l.getChildAt(0).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
        NewsDetailActivity d = buildActivity(NewsDetailActivity.class, i).setup().get();
        // The tapped first row opens the detail screen on that article's page under the configured
        // base URL.
        assertEquals(BuildConfig.API_BASE_URL + "articles/1001.html", shadowOf((WebView) d.findViewById(R.id.detail_webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, d.findViewById(R.id.detail_slideshow).getVisibility());
        l = list(buildActivity(ChannelActivity.class, new Intent().putExtra("channelUrl", "/toulouse")).setup().get());
        // The channel list is checked by counting the titles that carry the channel's prefix; the
        // server data holds three.
        assertEquals(3, texts(l, R.id.news_title).stream().filter(x -> x.startsWith("Toulouse : ")).count());
    }

    @Test
    public void scrollingDownPagesInUntilAnEmptyPage() throws Exception {
        // Responses are consumed in request order: two first pages of 20, a second page of 5, then
        // an empty third page.
        for (MockResponse r : asList(page(0, 20), page(0, 20), page(20, 5), page(0, 0))) api.enqueue(r);
        link();
        MainActivity m = buildActivity(MainActivity.class).setup().get();
        assertEquals("null null", next() + " " + next()); // onCreateView and onResume both load page 1
        RecyclerView l = list(m);
        // Scrolling far past the end makes the list request the next page.
        l.scrollBy(0, 100000);
        assertEquals("2", next());
        // 20 first-page items plus 5 from page two make 25.
        assertTrue(waitUntil(() -> l.getAdapter().getItemCount() == 25));
        assertEquals(View.VISIBLE, m.findViewById(R.id.efab_news).getVisibility());
        SwipeRefreshLayout s = m.findViewById(R.id.pull_to_refresh_layout);
        // The indicator is set by hand to check that the load of the empty page turns it off.
        s.setRefreshing(true);
        l.scrollBy(0, 100000);
        assertEquals("3", next());
        assertTrue(waitUntil(() -> !s.isRefreshing()));
        // After the empty page, a further scroll makes no request, so paging has stopped.
        l.scrollBy(0, -50);
        assertEquals("none", next());
    }

    @Test // a channel opened over home leaves home's page count alone
    public void eachListPagesOnItsOwn() throws Exception {
        // Home gets two first pages and page 2, and the channel gets its two first pages; home's
        // next scroll must then ask for page 3, showing that the channel's loads did not move
        // home's counter.
        for (MockResponse r : asList(page(0, 20), page(0, 20), page(20, 20), page(0, 20), page(0, 20), page(40, 5))) api.enqueue(r);
        link();
        RecyclerView l = list(buildActivity(MainActivity.class).setup().get());
        l.scrollBy(0, 100000);
        assertEquals("null null 2", next() + " " + next() + " " + next());
        assertTrue(waitUntil(() -> l.getAdapter().getItemCount() > 40));
        list(buildActivity(ChannelActivity.class, new Intent().putExtra("channelUrl", "/toulouse")).setup().get());
        assertEquals("null null", next() + " " + next());
        l.scrollBy(0, 100000);
        assertEquals("3", next());
    }

    @Test
    public void compactPreferenceAndMenuToggleRebuildTheList() throws Exception {
        TestSupport.loadConfiguration();
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFERENCES, 0).edit().putBoolean(ENABLE_COMPACT_DISPLAY, true).apply();
        MainActivity m = buildActivity(MainActivity.class).setup().get();
        RecyclerView l = list(m);
        // The stored compact preference selects the compact adapter at start.
        assertTrue(l.getAdapter() instanceof CompactNewsListAdapter);
        shadowOf(m).clickMenuItem(R.id.action_full);
        // The full layout is checked by exact class, and choosing it also writes the compact
        // preference off.
        assertEquals(NewsListAdapter.class, l.getAdapter().getClass());
        assertFalse(m.getSharedPreferences(PREFERENCES, 0).getBoolean(ENABLE_COMPACT_DISPLAY, true));
        shadowOf(m).clickMenuItem(R.id.action_compact);
        assertTrue(l.getAdapter() instanceof CompactNewsListAdapter);
    }

    /**
     * Starts the home screen with no API links, lets ms pass on the main looper, then supplies the
     * links and runs two more seconds, returning the page parameters of the next two requests.
     */
    private String linksAfter(long ms) throws Exception {
        SODataManager.getInstance().setSOApiLinks(null);
        buildActivity(MainActivity.class).setup();
        idleMainLooper(ms, MILLISECONDS);
        link();
        idleMainLooper(2, SECONDS);
        return next() + " " + next();
    }

    @Test
    public void withoutApiLinksTheListAsksAgainAtMostTwice() throws Exception {
        // Two empty responses answer the two loads expected in the first call; the second call
        // expects no request.
        api.enqueue(new MockResponse());
        api.enqueue(new MockResponse());
        assertEquals("null null", linksAfter(250)); // the 500 ms retries use late links, nothing later does
        assertEquals("none none", linksAfter(600));
    }

    @Test
    public void failedRequestStopsTheRefreshIndicator() throws Exception {
        link();
        // Shutting the server down makes the request fail while the link stays set.
        api.shutdown();
        MainActivity m = buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout s = m.findViewById(R.id.pull_to_refresh_layout);
        s.setRefreshing(true);
        ((AllNewsFragment) m.getSupportFragmentManager().findFragmentById(R.id.main_container)).refreshData();
        // The failure path must clear the indicator that was set by hand.
        assertTrue(waitUntil(() -> !s.isRefreshing()));
    }
}
