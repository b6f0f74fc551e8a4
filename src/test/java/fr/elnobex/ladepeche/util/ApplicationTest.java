/*
 * Tests LaDepecheApplication's start-up and its static state. restart() reruns onCreate on the
 * same instance and drains the main looper. Other tests cover consent flags driven by Didomi, dark
 * mode taken from preferences, and the interstitial reset after a long time in the background. The
 * last test checks that a cold open of another screen is sent back to SplashScreen. setUp resets
 * the static flags, since they are shared across tests.
 */
package fr.elnobex.ladepeche.util;

import static fr.elnobex.ladepeche.util.LaDepecheApplication.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.batch.android.Batch;

import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.ui.profile.NotificationsSettingsActivity;
import fr.elnobex.ladepeche.ui.splashscreen.SplashScreen;
import io.didomi.sdk.Didomi;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    LaDepecheApplication app;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Idles once so work posted by the application's own start has run before the flags are
        // reset below.
        shadowOf(Looper.getMainLooper()).idle();
        app = (LaDepecheApplication) RuntimeEnvironment.getApplication();
        // These are statics on the application class; without this reset they would hold values
        // from another test.
        adConsent = customNotification = adLoaded = false;
        interstitialCallCount = 0;
        Batch.User.editor().clearTagCollection("user_optins").save();
    }

    private void restart() {
        // onCreate is called directly to rerun start-up on the same instance. Idling then applies
        // results posted to the main thread, such as the tag fetch.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Started from the manifest: context, push tag fetch, default consent and a font.
    @Test
    public void startsAndSetsUp() throws Exception {
        customNotification = true;
        restart();
        // With no "user_optins" tags, start-up sets customNotification to false even though it was
        // true before. After the "news" tag is added, the next start sets it to true.
        assertFalse(customNotification);
        Batch.User.editor().addTag("user_optins", "news").save();
        restart();
        assertSame(app, getAppContext());
        assertTrue(customNotification);
        assertFalse(adConsent);
        assertTrue(cookiesConsent);
        assertNotNull(getPoppinsRegular(app));
    }

    // Ready callback and change listener; undetermined (null) counts as refused.
    @Test
    public void consentSetsFlags() throws Exception {
        app.onCreate();
        Didomi d = Didomi.getInstance();
        // Consent true, with the given sets, yields adConsent true, cookiesConsent false and
        // exemptionCNIL true once the looper runs.
        d.setUserConsentStatus(true, Collections.singleton("audiencem-xedeU2gQ"), Collections.singleton("cookies"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adConsent);
        assertFalse(cookiesConsent);
        assertTrue(exemptionCNIL);
        // All-null (undetermined) consent counts as refused for ads and the exemption, while
        // cookiesConsent goes back to true.
        d.setUserConsentStatus(null, null, null);
        assertFalse(adConsent);
        assertTrue(cookiesConsent);
        assertFalse(exemptionCNIL);
        d.setUserConsentStatus(true, null, null);
        assertTrue(adConsent);
        // Consent false with "cookies" in the last set turns both adConsent and cookiesConsent
        // off.
        d.setUserConsentStatus(false, null, Collections.singleton("cookies"));
        assertFalse(adConsent);
        assertFalse(cookiesConsent);
        restart(); // ready while every choice is undetermined: the listener is still registered
        d.setUserConsentStatus(true, null, null);
        assertTrue(adConsent);
    }

    @Test
    public void darkModeFollowsPreference() {
        app.getSharedPreferences(PREFERENCES, 0).edit().putBoolean(DARKMODE_ENABLE, true).commit();
        restart();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        app.getSharedPreferences(PREFERENCES, 0).edit().putBoolean(DARKMODE_ENABLE, false).commit();
        restart();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void foregroundAfterFiveMinutesResetsInterstitials() {
        interstitialCallCount = 3;
        adLoaded = true;
        MadvertiseConstants.shouldLaunchInterstitial = false;
        MadvertiseConstants.shouldLoadInterstitialOverlay = true;
        // 290000 ms is under the five-minute mark (300000 ms), so the counter and flags stay
        // unchanged. At 310000 ms the reset below happens.
        goToBackgroundTime = System.currentTimeMillis() - 290000;
        app.onAppDidEnterForeground();
        assertEquals(3, interstitialCallCount);
        assertTrue(adLoaded);
        goToBackgroundTime = System.currentTimeMillis() - 310000;
        app.onAppDidEnterForeground();
        // The reset sets the counter to the negative of DEFAULT_AD_INTERVAL_SO, clears adLoaded
        // and flips both interstitial flags.
        assertEquals(-DEFAULT_AD_INTERVAL_SO, interstitialCallCount);
        assertFalse(adLoaded);
        assertTrue(MadvertiseConstants.shouldLaunchInterstitial);
        assertFalse(MadvertiseConstants.shouldLoadInterstitialOverlay);
    }

    @Test
    public void coldOpenGoesToSplash() {
        // With avoidFreshLaunch false, opening NotificationsSettingsActivity starts SplashScreen
        // instead and finishes itself.
        setAvoidFreshLaunch(false);
        NotificationsSettingsActivity a = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        // The flags are compared exactly, so the intent must carry NEW_TASK and CLEAR_TASK and
        // nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(a.isFinishing());
    }
}
