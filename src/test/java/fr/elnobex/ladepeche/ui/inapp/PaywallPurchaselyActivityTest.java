/*
 * Robolectric tests open the paywall from the main screen's subscribe menu item, simulate a
 * purchase with Purchasely.purchaseForTest, and check what the paywall does next. open() builds
 * MainActivity, clicks the menu item and builds the paywall from the intent that click started.
 * login() reports where the paywall's login button leads, and renewal() reads the stored renewal
 * timestamp. The two tests differ only in whether a connected SO user exists before the paywall
 * opens. That decides the login target, whether a reconciliation screen follows the purchase, and
 * whether a billing user id is set.
 */
package fr.elnobex.ladepeche.ui.inapp;

import static fr.elnobex.ladepeche.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.retrofit.model.SOUser;
import fr.elnobex.ladepeche.ui.connection.ConnectionActivity;
import fr.elnobex.ladepeche.ui.home.MainActivity;
import fr.elnobex.ladepeche.ui.profile.MyAccountActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;
import fr.elnobex.ladepeche.util.Utils;
import io.didomi.sdk.Didomi;
import io.purchasely.ext.Purchasely;
import io.purchasely.models.PLYPlan;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaywallPurchaselyActivityTest {

    @Before
    public void setUp() {
        // Every test starts from the state TestSupport.reset sets up, not from what an earlier
        // test left behind.
        TestSupport.reset();
    }

    private PaywallPurchaselyActivity open() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(m).clickMenuItem(R.id.action_subscribe);
        // The paywall is built from the exact intent MainActivity started, so any extras the menu
        // action puts on it reach the activity.
        return Robolectric.buildActivity(PaywallPurchaselyActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    // Taps the SDK's login button and answers the screen it starts.
    private String login(PaywallPurchaselyActivity a) {
        ArrayList<View> v = new ArrayList<>();
        // Looks up the fragment tagged "InAppFragment" and collects its views whose visible text
        // is "Se connecter". If the fragment or the text is absent, the lookup or get(0) throws
        // and the test fails there.
        a.getSupportFragmentManager().findFragmentByTag("InAppFragment").getView().findViewsWithText(v, "Se connecter", View.FIND_VIEWS_WITH_TEXT);
        v.get(0).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private long renewal(PaywallPurchaselyActivity a) {
        // Renewal time in milliseconds. The default 0 is returned when the key was never written,
        // which is what the first test expects before its purchase.
        return a.getSharedPreferences(LaDepecheApplication.PREFERENCES, 0).getLong(LaDepecheApplication.SUBSCRIPTION_RENEWAL_DATE, 0);
    }

    @Test
    public void purchaseWithoutUserStoresRenewalAndOpensReconciliation() throws Exception {
        PaywallPurchaselyActivity a = open();
        Didomi.getInstance().setUserConsentStatus(true, new HashSet<>(), new HashSet<>());
        assertEquals(0, renewal(a));
        // Consent is granted on the line above, so ads are expected here and the false after the
        // purchase comes from the stored renewal.
        assertTrue(Utils.shouldDisplayAd(a));
        assertEquals(ConnectionActivity.class.getName(), login(a));
        // The plan expires one hour ahead (3600000 ms). The stored renewal is expected at expiry
        // plus 300000 ms, so an expiry at T is stored as T + 300000.
        Date d = new Date(System.currentTimeMillis() + 3600000);
        Purchasely.purchaseForTest(new PLYPlan("monthly"), d);
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the lambda keeps it in the
        // one-element array for the class-name check below.
        assertTrue(waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(ReconciliationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(d.getTime() + 300000, renewal(a));
        assertTrue(Utils.hasRenewal(a));
        assertFalse(Utils.shouldDisplayAd(a));
        assertTrue(a.isFinishing());
        // Without a connected user, the purchase sets no Purchasely user id.
        assertNull(Purchasely.getUserId());
    }

    @Test
    public void purchaseWithSOUserLogsHimInToBilling() throws Exception {
        SOUser u = new SOUser();
        u.setId("u1");
        RealmManager.setSOConnectedUser(u);
        PaywallPurchaselyActivity a = open();
        // With a connected SO user, the login button leads to MyAccountActivity instead of
        // ConnectionActivity.
        assertEquals(MyAccountActivity.class.getName(), login(a));
        Date d = new Date(System.currentTimeMillis() + 3600000);
        Purchasely.purchaseForTest(new PLYPlan("monthly"), d);
        // The wait ends once Purchasely reports the SO user's id "u1" as its user id.
        assertTrue(waitUntil(() -> "u1".equals(Purchasely.getUserId())));
        assertEquals(d.getTime() + 300000, renewal(a));
        assertTrue(a.isFinishing());
        // Unlike the case without a user, no reconciliation or other screen is started after the
        // purchase.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
