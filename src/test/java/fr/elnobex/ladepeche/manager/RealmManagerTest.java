/*
 * Checks the stored-data manager on Realm under Robolectric. The connected user is stored and
 * handed back as a separate copy, with its subscriber id as customer id and push attributes set,
 * and logout clears the user, the customer id and article access. A second device location
 * replaces the first, an article lookup prefers the record with xiti, and a birthdate formats in
 * the default locale or as empty.
 */
package fr.elnobex.ladepeche.manager;

import static org.junit.Assert.*;

import android.location.Location;

import com.batch.android.Batch;
import com.google.gson.Gson;

import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.model.DeviceLocation;
import fr.elnobex.ladepeche.model.LDArticle;
import fr.elnobex.ladepeche.retrofit.model.SOUser;
import fr.elnobex.ladepeche.retrofit.response.SOArticleAccess;

import io.realm.Realm;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealmManagerTest {

    private final Gson g = new Gson();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void userIsStoredWithCustomerIdAndPushAttributesAndClearedOnLogout() {
        Batch.User.getAttributes().clear();
        SOUser u = new SOUser();
        u.setId("u1");
        u.setSubscriber_id("S9");
        u.setLastname("Doe");
        u.setFirstname("Jo");
        u.setCategory("FREE");
        RealmManager.setSOConnectedUser(u);
        SOUser got = RealmManager.getSOConnectedUser();
        // assertNotSame, together with the edit on the returned object, shows that the getter
        // gives a detached copy: changing its last name does not reach the stored one.
        assertNotSame(u, got);
        got.setLastname("X");
        assertEquals("Doe", RealmManager.getSOConnectedUser().getLastname());
        assertEquals("S9", RealmManager.getCustomerId().getCustomerId());
        // The push name attribute is the last name followed by the first name with nothing between
        // them, and the FREE category gives est_abonne false.
        assertEquals("DoeJo", Batch.User.getAttributes().get("nom"));
        assertEquals(false, Batch.User.getAttributes().get("est_abonne"));
        assertEquals("u1", Batch.User.getIdentifier());

        // Access is granted first, so the logout below can be seen to remove it.
        RealmManager.setAccess(g.fromJson("{\"access\":true}", SOArticleAccess.class));
        assertTrue(RealmManager.hasArticleAccess());
        RealmManager.setSOConnectedUser(null);
        assertNull(RealmManager.getSOConnectedUser());
        assertNull(RealmManager.getCustomerId());
        assertFalse(RealmManager.hasArticleAccess());
    }

    @Test
    public void secondDeviceLocationReplacesTheFirst() {
        Location a = new Location("gps"), b = new Location("network");
        a.setLatitude(43.6);
        b.setLatitude(44.9);
        RealmManager.setDeviceLocation(a);
        RealmManager.setDeviceLocation(b);
        assertEquals(44.9, RealmManager.getDeviceLocation().getLatitude(), 0);
        // Only one DeviceLocation row exists after two sets, so the store replaces the location
        // rather than appending it.
        assertEquals(1, Realm.getDefaultInstance().where(DeviceLocation.class).findAll().size());
    }

    @Test
    public void getArticlePrefersTheRecordWithXiti() {
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();
        // Two records share id a and only the second has xiti; the lookup must return that tagged
        // record, while id b has a single record returned as is.
        for (String j : new String[]{"{id:a,title:plain}", "{id:a,xiti:x,title:tagged}", "{id:b,title:only}"})
            r.copyToRealm(g.fromJson(j, LDArticle.class));
        r.commitTransaction();
        assertEquals("tagged", RealmManager.getArticle("a").getTitle());
        assertEquals("only", RealmManager.getArticle("b").getTitle());
    }

    @Test
    public void birthdateIsFormattedInTheDefaultLocaleOrEmpty() {
        Locale old = Locale.getDefault();
        // Forcing English makes the month name predictable, and the finally block restores the
        // locale for the other tests in the JVM.
        Locale.setDefault(Locale.ENGLISH);
        try {
            SOUser u = new SOUser();
            u.setBirthday("1990-03-05");
            assertEquals("05 March 1990", u.getLongFormattedBirthdate());
            u.setBirthday(null);
            // A null birthday formats as an empty string rather than throwing.
            assertEquals("", u.getLongFormattedBirthdate());
        } finally {
            Locale.setDefault(old);
        }
    }
}
