/*
 * Robolectric tests of how MainActivity feeds the Batch stub and decides on interstitial ads. The
 * first test checks that the notification setting, the dark mode preference and the
 * custom-notification flag are written as three Batch user attributes on every start. The other
 * tests check how ad consent and the static interstitial call count decide whether
 * canLaunchInterstitial allows a launch and whether requestNewSOInterstitial builds a manager. The
 * activity is driven through ActivityController lifecycles, and the application's static flags are
 * set directly, so setUp resets them before every test.
 */
package fr.elnobex.ladepeche.util;

import static fr.elnobex.ladepeche.util.LaDepecheApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import com.batch.android.Batch;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.retrofit.model.SODfp;
import fr.elnobex.ladepeche.ui.home.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BatchActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.startServer();
        // The consent and notification flags are static on the application class, and the Batch
        // stub's attribute map is static too, so each is reset here or a value set by one test
        // would carry into the next.
        adConsent = customNotification = false;
        // Cleared so that the capping test proves canLaunchInterstitial itself sets the flag to
        // true at a count of 5.
        MadvertiseConstants.shouldLoadInterstitialOverlay = false;
        Batch.User.getAttributes().clear();
    }

    // Each start writes the three attributes from the current state.
    @Test
    public void startWritesUserAttributes() {
        ShadowNotificationManager nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences(PREFERENCES, 0);
        Map<String, Object> a = Batch.User.getAttributes();
        // Reads the three attributes in a fixed order, so one list comparison checks all of them:
        // notifications, dark mode, opt-ins.
        Supplier<List<Object>> at = () -> Arrays.asList(a.get("a_notifications_activees"), a.get("darkMode"), a.get("active_user_optins"));
        nm.setNotificationsEnabled(false);
        p.edit().putBoolean(DARKMODE_ENABLE, true).commit();
        customNotification = true;
        // setup() runs create, start and resume, so the first write of the attributes happens
        // here.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Arrays.asList(false, true, true), at.get());
        nm.setNotificationsEnabled(true);
        p.edit().putBoolean(DARKMODE_ENABLE, false).commit();
        customNotification = false;
        // Stopping and starting again without recreating the activity shows that the values are
        // rewritten on start, not only on create.
        c.pause().stop().start();
        assertEquals(Arrays.asList(true, false, false), at.get());
    }

    @Test
    public void cappingAllowsAtFiveOrNegativeThenRestarts() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        adConsent = true;
        interstitialCallCount = 3;
        // With consent and a count of 3 the cap is not reached, so no launch is allowed and the
        // count is left unchanged.
        assertFalse(m.canLaunchInterstitial());
        assertEquals(3, interstitialCallCount);
        interstitialCallCount = 5;
        assertTrue(m.canLaunchInterstitial());
        assertEquals(0, interstitialCallCount);
        assertTrue(MadvertiseConstants.shouldLoadInterstitialOverlay);
        // A negative count also allows a launch, but unlike the count of 5 it leaves the overlay
        // flag false.
        interstitialCallCount = -10;
        assertTrue(m.canLaunchInterstitial());
        assertEquals(0, interstitialCallCount);
        assertFalse(MadvertiseConstants.shouldLoadInterstitialOverlay);
    }

    @Test
    public void noConsentNoInterstitialRequest() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        interstitialCallCount = 5;
        // Without consent the request is skipped but still counted, so the count goes from 5 to 6.
        m.requestNewSOInterstitial(new SODfp(), "https://www.ladepeche.fr/");
        assertNull(m.mInterstitialManager);
        assertEquals(6, interstitialCallCount);
        adConsent = true;
        m.requestNewSOInterstitial(new SODfp(), "https://www.ladepeche.fr/");
        assertNotNull(m.mInterstitialManager);
        assertEquals(0, interstitialCallCount);
    }

    // Each resume of the home list asks again and counts one call: after the long-background
    // reset the first request goes out, the next four do not, the sixth does.
    @Test
    public void listRequestsAreCountedUpToTheCap() throws Exception {
        TestSupport.loadConfiguration();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        RecyclerView l = m.findViewById(R.id.all_news_recyclerview);
        assertTrue(TestSupport.waitUntil(() -> l.getAdapter() != null));
        adConsent = true;
        // A negative count allows a launch, as the capping test shows, so request 1 goes out.
        interstitialCallCount = -DEFAULT_AD_INTERVAL_SO;
        for (int i = 1; i <= 6; i++) {
            Object before = m.mInterstitialManager;
            c.pause().resume();
            // A request is detected when a new interstitial manager object replaces the one seen
            // before the resume.
            assertEquals("request " + i, i == 1 || i == 6, m.mInterstitialManager != before);
        }
        // The sixth request reset the count, and no further pass followed it.
        assertEquals(0, interstitialCallCount);
    }
}
