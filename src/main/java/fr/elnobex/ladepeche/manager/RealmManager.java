/*
 * Static helpers that read and replace app state kept in the default Realm database: the connected
 * user, init data, channels, towns, live data, articles, device location, remote configuration,
 * account data, customer id and article access. Each getter opens the default instance, takes the
 * first matching row, detaches it with copyFromRealm and closes the instance, so callers get plain
 * objects that stay usable after close. Each setter opens a transaction, deletes the existing rows
 * of its type, copies in the new object and commits, so the shown setters leave at most one row
 * per type. setSOConnectedUser also updates the customer id and access records in its own
 * transaction, then pushes profile attributes to Batch.
 */
package fr.elnobex.ladepeche.manager;

import android.location.Location;
import android.util.Log;

import com.batch.android.Batch;

import fr.elnobex.ladepeche.model.DeviceLocation;
import fr.elnobex.ladepeche.model.LDArticle;
import fr.elnobex.ladepeche.model.LDChannel;
import fr.elnobex.ladepeche.model.LDInit;
import fr.elnobex.ladepeche.model.LDLive;
import fr.elnobex.ladepeche.model.LDTown;
import fr.elnobex.ladepeche.model.LDUser;
import fr.elnobex.ladepeche.retrofit.model.SOAAccount;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;
import fr.elnobex.ladepeche.retrofit.model.SOAuthentication;
import fr.elnobex.ladepeche.retrofit.model.SOConfiguration;
import fr.elnobex.ladepeche.retrofit.model.SODrawer;
import fr.elnobex.ladepeche.retrofit.model.SOLive;
import fr.elnobex.ladepeche.retrofit.model.SOUser;
import fr.elnobex.ladepeche.retrofit.response.SOArticleAccess;
import fr.elnobex.ladepeche.retrofit.response.SOCustomerId;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class RealmManager {

    /**
     * Return a copy of the {@link RealmObject} object stored in database.
     *
     * @param realm {@link Realm} instance.
     * @param object object to return, if null null is returned.
     * @return {@link RealmObject} corresponding object in database.
     */
    private static Object copyObjectFromRealm(Realm realm, RealmObject object) {
        // Detaching is what lets every getter close the realm before returning; the null guard
        // turns an empty query into a null result instead of passing null to copyFromRealm.
        return object != null ? realm.copyFromRealm(object) : null;
    }

    //region -- LDUser
    public static LDUser getConnectedUser() {
        Realm realm = Realm.getDefaultInstance();
        // Returns the first stored LDUser, or null when none is stored.
        LDUser ldUser = (LDUser) copyObjectFromRealm(realm, realm.where(LDUser.class).findFirst());
        realm.close();
        return ldUser;
    }
    //endregion

    //region -- Init
    public static LDInit getInit() {
        Realm realm = Realm.getDefaultInstance();
        // Same as the helper, with the null check written inline.
        LDInit ldInit = realm.where(LDInit.class).findFirst();
        if (ldInit != null) {
            ldInit = realm.copyFromRealm(ldInit);
        }
        realm.close();
        return ldInit;
    }
    //endregion

    //region -- Channel
    public static LDChannel getChannel(String slug) {
        Realm realm = Realm.getDefaultInstance();
        // Matches on the slug field; null when no channel has that slug.
        LDChannel ldChannel = (LDChannel) copyObjectFromRealm(realm, realm.where(LDChannel.class).equalTo("slug", slug).findFirst());
        realm.close();
        return ldChannel;
    }
    //endregion

    //region -- City
    public static LDTown getCity(String insee) {
        Realm realm = Realm.getDefaultInstance();
        // The insee argument is compared with the town's slug field, so it must equal the stored
        // slug value.
        LDTown ldTown = (LDTown) copyObjectFromRealm(realm, realm.where(LDTown.class).equalTo("slug", insee).findFirst());
        realm.close();
        return ldTown;
    }
    //endregion

    //region -- Live
    public static LDLive getLive() {
        Realm realm = Realm.getDefaultInstance();
        LDLive ldLive = (LDLive) copyObjectFromRealm(realm, realm.where(LDLive.class).findFirst());
        realm.close();
        return ldLive;
    }

    public static SOLive getLiveSO() {
        Realm realm = Realm.getDefaultInstance();
        SOLive soLive = (SOLive) copyObjectFromRealm(realm, realm.where(SOLive.class).findFirst());
        realm.close();
        return soLive;
    }
    //endregion

    //region -- Article
    public static LDArticle getArticle(String id) {
        Realm realm = Realm.getDefaultInstance();
        // The first query only finds a row with this id whose xiti is set. If it finds nothing,
        // the second query takes any row with the id, so null comes back only when no row has that
        // id.
        LDArticle ldArticle = (LDArticle) copyObjectFromRealm(realm, realm.where(LDArticle.class).equalTo("id", id).isNotNull("xiti").findFirst());
        if (ldArticle == null) {
            ldArticle = (LDArticle) copyObjectFromRealm(realm, realm.where(LDArticle.class).equalTo("id", id).findFirst());
        }
        realm.close();
        return ldArticle;
    }
    //endregion

    //region -- Location
    public static Location getDeviceLocation() {
        Location location = null;
        // try-with-resources closes the realm even if reading or logging throws.
        try (Realm realm = Realm.getDefaultInstance()) {
            DeviceLocation deviceLocation = realm.where(DeviceLocation.class).findFirst();

            if (deviceLocation != null) {
                // Read while the realm is still open, since deviceLocation is a managed object.
                location = deviceLocation.getLocation();
                Log.v("LOG", " LOCALISATION IN REALM " + location.getLongitude() +" -- "+  location.getLatitude());
            }
            realm.close();
        }
        return location;
    }

    public static void setDeviceLocation(Location location) {
        final DeviceLocation deviceLocation = new DeviceLocation(location);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Old locations are deleted inside the same transaction, so only the newest one stays
        // stored.
        RealmResults<DeviceLocation> list = realm.where(DeviceLocation.class).findAll();
        if (list != null && list.size() >0 ) {
            list.deleteAllFromRealm();
        }
        realm.copyToRealm(deviceLocation);
        realm.commitTransaction();
        realm.close();
    }
    //endregion

    //region -- Retrofit

    /**
     * Replaces every stored object of the type with the given one in one transaction. A null
     * object only clears them.
     */
    public static <T extends RealmObject> void replaceAll(Class<T> type, T object) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Deletes every row of the class before the insert; with a null object the type is left
        // empty.
        realm.delete(type);
        if (object != null) {
            realm.copyToRealm(object);
        }
        realm.commitTransaction();
        realm.close();
    }

    //region -- Configuration
    public static SOConfiguration getSOConfiguration() {
        // An IllegalStateException raised while opening or querying is swallowed and reported as
        // null, the same result as having no stored configuration.
        try {
            Realm realm = Realm.getDefaultInstance();
            SOConfiguration soConfiguration = (SOConfiguration) copyObjectFromRealm(realm, realm.where(SOConfiguration.class).findFirst());
            realm.close();
            return soConfiguration;
        } catch (IllegalStateException ignore) {}
        return null;
    }
    //endregion

    //region -- Drawer
    public static SODrawer getSODrawer() {
        Realm realm = Realm.getDefaultInstance();
        SODrawer soDrawer = (SODrawer) copyObjectFromRealm(realm, realm.where(SODrawer.class).findFirst());
        realm.close();
        return soDrawer;
    }
    //endregion

    //region -- Authentication
    public static SOAuthentication getSOAuthentication() {
        Realm realm = Realm.getDefaultInstance();
        SOAuthentication soAuthentication = (SOAuthentication) copyObjectFromRealm(realm, realm.where(SOAuthentication.class).findFirst());
        realm.close();
        return soAuthentication;
    }
    //endregion

    //region -- Account
    public static SOAAccount getSOAccount() {
        Realm realm = Realm.getDefaultInstance();
        SOAAccount soaAccount = (SOAAccount) copyObjectFromRealm(realm, realm.where(SOAAccount.class).findFirst());
        realm.close();
        return soaAccount;
    }
    //endregion

    //region -- API
    public static SOAPILinks getSOAPILinks() {
        Realm realm = Realm.getDefaultInstance();
        SOAPILinks soapiLinks = (SOAPILinks) copyObjectFromRealm(realm, realm.where(SOAPILinks.class).findFirst());
        realm.close();
        return soapiLinks;
    }
    //endregion

    //region -- SO User
    public static SOUser getSOConnectedUser() {
        Realm realm = Realm.getDefaultInstance();
        SOUser soUser = (SOUser) copyObjectFromRealm(realm, realm.where(SOUser.class).findFirst());
        realm.close();
        return soUser;
    }

    public static void setSOConnectedUser(SOUser soUser) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Every stored user is deleted first, so the new user becomes the only row.
        RealmResults<SOUser> list = realm.where(SOUser.class).findAll();
        if (list != null) {
            list.deleteAllFromRealm();

        }

        if (soUser != null) {
            realm.copyToRealm(soUser);
            // Runs inside this method's open transaction, so the user and its customer id commit
            // together. The customer id wraps the user's subscriber_id.
            setCustomerId(realm, soUser.getCustomerId());
        } else {
            // Logout path: with no user, stored customer ids and article access are also removed
            // in the same transaction.
            deleteCustomerIds(realm);
            removeAccess(realm);
        }

        realm.commitTransaction();
        realm.close();


        // Batch attributes are pushed only after the Realm commit and only for a non-null user;
        // each attribute is skipped when its source field is null.
        if (soUser != null) {
            if (soUser.getLastname() != null) {
                String nom = soUser.getLastname();
                if (soUser.getFirstname() != null) {
                    // Joined with no separator: lastname "AB" and firstname "CD" give "ABCD". A
                    // null lastname skips the attribute even if firstname is set.
                    nom = nom.concat(soUser.getFirstname());
                }
                Batch.User.editor().setAttribute("nom", nom).save();
                Log.v("BATCH", nom);
            }

            if (soUser.getCategory() != null) {
                // est_abonne is true for any category other than "free", compared ignoring case,
                // so "FREE" gives false and "premium" gives true.
                Batch.User.editor().setAttribute("est_abonne", !soUser.getCategory().equalsIgnoreCase("free")).save();

            }

            if (soUser.getId() != null) {
                // The user id becomes the Batch identifier for this install.
                Batch.User.editor().setIdentifier(soUser.getId()).save();
                Log.v("BATCH",soUser.getId() );
            }

        }

    }
    //endregion

    //region -- Customer id
    public static SOCustomerId getCustomerId() {
        Realm realm = Realm.getDefaultInstance();
        SOCustomerId soCustomerId = (SOCustomerId) copyObjectFromRealm(realm, realm.where(SOCustomerId.class).findFirst());
        realm.close();
        return soCustomerId;
    }

    /**
     * Standalone version that opens and commits its own transaction; a null argument only clears
     * the stored ids.
     */
    public static void setCustomerId(SOCustomerId customerId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        deleteCustomerIds(realm);

        if (customerId != null) {
            realm.copyToRealm(customerId);
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Caller must already be in a write transaction on this realm and commit it;
     * setSOConnectedUser uses it that way.
     */
    public static void setCustomerId(Realm realm, SOCustomerId customerId) {
        deleteCustomerIds(realm);

        if (customerId != null) {
            realm.copyToRealm(customerId);
        }
    }

    /**
     * Needs an open write transaction on the given realm.
     */
    private static void deleteCustomerIds(Realm realm) {
        RealmResults<SOCustomerId> list = realm.where(SOCustomerId.class).findAll();
        if (list != null) {
            list.deleteAllFromRealm();
        }
    }
    //endregion

    //region -- Article Access
    public static boolean hasArticleAccess() {
        // Any exception, including one from opening the realm, is reported as no access.
        try {
            Realm realm = Realm.getDefaultInstance();
            SOArticleAccess soArticleAccess = realm.where(SOArticleAccess.class).findFirst();
            // When no access record is stored, findFirst returns null: a missing record means no
            // access.
            boolean access = soArticleAccess != null && soArticleAccess.canAccess();
            realm.close();
            return access;
        } catch (Exception ignore) {
            return false;
        }


    }

    /**
     * Replaces the stored access record in one transaction; null leaves none stored, which
     * hasArticleAccess reads as false.
     */
    public static void setAccess(SOArticleAccess articleAccess) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmResults<SOArticleAccess> list = realm.where(SOArticleAccess.class).findAll();
        if (list != null) {
            list.deleteAllFromRealm();
        }

        if (articleAccess != null) {
            realm.copyToRealm(articleAccess);
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Does not open a transaction; callers such as setSOConnectedUser must already hold one.
     */
    public static void removeAccess(Realm realm) {
        RealmResults<SOArticleAccess> list = realm.where(SOArticleAccess.class).findAll();
        if (list != null) {
            list.deleteAllFromRealm();
        }
    }
    //endregion

    //endregion
}
