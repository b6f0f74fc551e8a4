/*
 * Tests the live feed on the home screen against a MockWebServer. Its dispatcher answers topic
 * requests with an empty list and live requests with the current live field, or a 500 when that
 * field is null, counting each live call. Articles are dated relative to today, so the day headers
 * can be checked. The tests cover grouping by day newest first, the page hit sent to the tracker,
 * and a pull to refresh that reloads, then a failed reload that still shows the last list.
 */
package fr.elnobex.ladepeche.ui.home;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.*;
import static fr.elnobex.ladepeche.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atinternet.tracker.Tracker;
import com.google.gson.Gson;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.*;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    private final MockWebServer srv = new MockWebServer();
    /**
     * Volatile because the dispatcher reads live and increments calls on the server's thread,
     * while the test thread writes and reads them.
     */
    private volatile String live;
    private volatile int calls;

    @Before
    public void setUp() throws Exception {
        reset();
        Tracker.getHits().clear();
        srv.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (!r.getPath().startsWith("/live")) return new MockResponse().setBody("{\"data\":{\"topics\":[]}}");
                calls++;
                return live == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(live);
            }
        });
        srv.start();
        SODataManager.getInstance().setSOApiLinks(new Gson().fromJson("{\"articles_topic\":\"" + srv.url("/topics")
                + "\",\"live\":\"" + srv.url("/live") + "\"}", SOAPILinks.class));
    }

    @After
    public void tearDown() throws Exception {
        srv.shutdown();
    }

    /**
     * Returns the day ago days back, formatted with f; fixing the hour at noon keeps the instant
     * well inside that day.
     */
    private static String day(int ago, String f) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -ago);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return new SimpleDateFormat(f, Locale.getDefault()).format(c.getTime());
    }

    // SOLive JSON of (title, days ago) pairs
    private static String json(Object... a) {
        StringBuilder b = new StringBuilder("{\"articles\":[");
        // Arguments come in pairs, so their count must be even, and each id is the pair's first
        // index (0, 2, 4 and so on). For example, ("a", 0) gives id 0 titled a, updated today at
        // noon.
        for (int i = 0; i < a.length; i += 2)
            b.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"").append(a[i])
                    .append("\",\"update_date\":\"").append(day((int) a[i + 1], "yyyy-MM-dd'T'HH:mm:ssZ")).append("\"}");
        return b.append("]}").toString();
    }

    private static RecyclerView open(MainActivity m) throws Exception {
        // Switching to the live tab and idling attaches its fragment; the wait then covers the
        // network load.
        shadowOf(m).clickMenuItem(R.id.action_live);
        shadowOf(getMainLooper()).idle();
        RecyclerView l = m.findViewById(R.id.live_recyclerview);
        assertTrue(waitUntil(() -> l.getAdapter().getItemCount() > 0));
        return l;
    }

    private static List<String> rows(RecyclerView l) {
        // Called only for its layout of the list. Each child is then read as a plain TextView,
        // headers and article rows alike.
        texts(l, R.id.live_header);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) r.add(((TextView) l.getChildAt(i)).getText().toString());
        return r;
    }

    @Test
    public void articlesAreGroupedByDayNewestFirst() throws Exception {
        // Given out of order (three days ago, today, yesterday, today), the list must sort by day,
        // newest first, and keep a before b within today.
        live = json("old", 3, "a", 0, "y", 1, "b", 0);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView l = open(m);
        assertEquals(asList(m.getString(R.string.live_today), "a", "b", m.getString(R.string.live_yesterday), "y",
                day(3, "dd/MM/yyyy"), "old"), rows(l));
        // Opening the live tab must have sent a page hit with this name.
        assertTrue(Tracker.getHits().stream().anyMatch(h -> h.page.equals("topics::thema::live")));
    }

    @Test
    public void pullReloadsThenFailureShowsTheCachedList() throws Exception {
        live = json("a", 0);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView l = open(m);
        live = json("a", 0, "y", 1);
        SwipeRefreshLayout s = m.findViewById(R.id.pull_to_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 50 down to 1000 in 50-pixel steps is long enough to start a
        // refresh.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_DOWN, 300, 50, 0));
        for (int y = 100; y <= 1000; y += 50) s.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_MOVE, 300, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, ACTION_UP, 300, 1000, 0));
        assertTrue(s.isRefreshing());
        // Robolectric never calls View.onAnimationEnd: end the spinner's move as a drawn frame would
        Method e = View.class.getDeclaredMethod("onAnimationEnd");
        e.setAccessible(true);
        e.invoke(s.getChildAt(1));
        assertTrue(waitUntil(() -> !s.isRefreshing()));
        List<String> two = asList(m.getString(R.string.live_today), "a", m.getString(R.string.live_yesterday), "y");
        // One load comes on opening and one on the pull.
        assertEquals(2, calls);
        assertEquals(two, rows(l));
        // A null live makes the next live request answer 500.
        live = null;
        shadowOf(m).clickMenuItem(R.id.action_home);
        // Leaving for home and opening live again makes a third call, which fails, yet the list
        // still shows the two cached days.
        assertEquals(two, rows(open(m)));
        assertEquals(3, calls);
    }
}
