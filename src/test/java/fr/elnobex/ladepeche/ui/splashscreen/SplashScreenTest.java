/*
 * Tests where SplashScreen sends the user. A normal or scheme launch goes to MainActivity, even
 * when the server is stopped. A push payload with article id "42" goes to NewsDetailActivity, and
 * id "abc" falls back to MainActivity. setUp resets state and calls TestSupport.startServer.
 * next() waits until the splash starts an activity and returns that intent. push() builds the
 * "batchPushPayload" bundle with a title, an article id and an article URL.
 */
package fr.elnobex.ladepeche.ui.splashscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.manager.PreferenceManager;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.ui.article.NewsDetailActivity;
import fr.elnobex.ladepeche.ui.home.MainActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // interstitialCallCount is a static on the application class, so it is zeroed here to keep
        // a value from leaking into later tests.
        LaDepecheApplication.interstitialCallCount = 0;
    }

    private SplashScreen launch(Intent i) {
        return Robolectric.buildActivity(SplashScreen.class, i).setup().get();
    }

    private Intent next(SplashScreen s) throws InterruptedException {
        Intent[] n = new Intent[1];
        assertTrue(TestSupport.waitUntil(() -> (n[0] = shadowOf(s).getNextStartedActivity()) != null));
        return n[0];
    }

    private Intent push(String id) {
        Bundle p = new Bundle();
        p.putCharSequence("title", "Titre");
        p.putCharSequence("article_id", id);
        p.putCharSequence("article_url", "http://x/a.html");
        return new Intent().putExtra("batchPushPayload", p);
    }

    @Test
    public void launchStoresConfigurationClearsCookiesAndOpensMainWithScheme() throws Exception {
        PreferenceManager pm = new PreferenceManager(RuntimeEnvironment.getApplication());
        // The flag is raised before launch so the test can show that the launch clears it.
        pm.setShouldClearCookies(true);
        Intent n = next(launch(new Intent().putExtra("fromScheme", "ladepeche://channel/x")));
        assertEquals(MainActivity.class.getName(), n.getComponent().getClassName());
        assertEquals("ladepeche://channel/x", n.getStringExtra("fromScheme"));
        // The configuration stored in Realm must hold three contacts and API links that include a
        // live link.
        assertEquals(3, RealmManager.getSOConfiguration().getListeContacts().size());
        assertNotNull(RealmManager.getSOAPILinks().getLive());
        assertFalse(pm.shouldClearCookies());
    }

    @Test
    public void standInDownStillReachesMain() throws Exception {
        // With the server stopped, the launch still reaches MainActivity, and no configuration is
        // stored.
        TestSupport.stopServer();
        assertEquals(MainActivity.class.getName(), next(launch(new Intent())).getComponent().getClassName());
        assertNull(RealmManager.getSOConfiguration());
    }

    @Test
    public void pushOpensArticlePageOnlyAndBadIdFallsBackToMain() throws Exception {
        SplashScreen s = launch(push("42"));
        Intent n = next(s);
        assertEquals(NewsDetailActivity.class.getName(), n.getComponent().getClassName());
        NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, n).setup().get();
        assertEquals("http://x/a.html", shadowOf((WebView) d.findViewById(R.id.detail_webview)).getLastLoadedUrl());
        // An article opened from a push hides the slideshow and loads the payload's URL in the web
        // view.
        assertEquals(View.GONE, d.findViewById(R.id.detail_slideshow).getVisibility());
        assertTrue(TestSupport.waitUntil(() -> RealmManager.getSOConfiguration() != null));
        // Advances the clock one second after the configuration arrives, then checks that the
        // splash started nothing more than the article page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(s).getNextStartedActivity());
        // A non-numeric id such as "abc" sends the push launch to MainActivity instead.
        assertEquals(MainActivity.class.getName(), next(launch(push("abc"))).getComponent().getClassName());
    }
}
