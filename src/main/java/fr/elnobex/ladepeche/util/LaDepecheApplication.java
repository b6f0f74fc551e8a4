/*
 * Sets up process-wide state when the app starts and exposes it through public static fields and
 * getters. onCreate stores the context, configures the push and recommendation SDKs, sets the
 * default Realm database, starts the Didomi consent SDK, applies the saved night mode, registers
 * for foreground and background events, starts asynchronous lookups of the installation ID and
 * advertising ID, and finally starts Purchasely. The consent flags adConsent, cookiesConsent and
 * exemptionCNIL only hold Didomi's answers once its ready callback has run; before that they keep
 * the defaults set at the top of onCreate. The app-state callbacks time each stay in the
 * background and, after more than five minutes, reset interstitial state shared with
 * MadvertiseConstants. Typefaces are created on first request and cached in static fields.
 */
package fr.elnobex.ladepeche.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.atinternet.tracker.Privacy;
import com.batch.android.Batch;
import com.batch.android.BatchTagCollectionsFetchListener;
import com.batch.android.Config;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.jenzz.appstate.AppStateListener;
import com.jenzz.appstate.AppStateMonitor;
import com.smartadserver.android.library.util.SASConfiguration;
import com.taboola.android.PublisherInfo;
import com.taboola.android.Taboola;

import org.jetbrains.annotations.NotNull;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.retrofit.model.Milibris2SOMatcher;
import fr.elnobex.ladepeche.util.log.CrashlyticsTree;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.purchasely.ext.EventListener;
import io.purchasely.ext.LogLevel;
import io.purchasely.ext.PLYEvent;
import io.purchasely.ext.Purchasely;
import io.purchasely.ext.Store;
import io.purchasely.google.GoogleStore;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * LaDepecheApplication class to take advantage of its callbacks and static members.
 */
public class LaDepecheApplication
        extends Application
        implements AppStateListener, EventListener
{

    public static final String CARRE_AD_UNIT = "mob_carre";
    public static final String INTERSTITIAL_AD_UNIT = "mob_inter";

    public static final String CITY_PREF_PATH = "cityPrefPath";
    public static final String CITY_PREF_NAME = "cityPrefName";
    public static final String CITY_PREF_INSEE = "cityPrefInsee";


    public static final String ENABLE_COMPACT_DISPLAY = "compactDisplay";
    public static final String SUBSCRIPTION_DIGITAL = "digital";
    public static final String SUBSCRIPTION_PREMIUM = "premium";
    public static final String SUBSCRIPTION_INTEGRAL = "integral";
    public static final String SUBSCRIPTION_RENEWAL_DATE = "dateSunscription";
    public static final String DEFAULT_SCHEME = "ladepeche://channel";
    public static final String CLEAR_COOKIES = "clearCookies";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String DARKMODE_ENABLE = "darkModeEnable";

    /**
     * Name of the private SharedPreferences file that onCreate reads DARKMODE_ENABLE from.
     */
    public static final String PREFERENCES = "laDepechePreferences2019";
    /**
     * Starts empty and is overwritten by the advertising-ID task in onCreate; it becomes null if
     * that lookup fails, because the task then returns null.
     */
    public static String AAID = "";

    //Tutorial PREFERENCES
    public static final String TUTO_CITY = "tutoCity00";
    public static final String TUTO_MENU = "tutoMenu00";
    public static final String TUTO_CLUB = "tutoClub00";
    public static final String TUTO_EXPAND = "tutoExpand00";
    public static final String TUTO_COMPACT = "tutoCompact00";

    public static final String DEFAULT_OUTBRAIN_CODE = "SDK_2";
    public static final String DEFAULT_OUTBRAIN_CODE_SMARTPHONE = "SDK_1";

    public static final String chartbeatSiteId = "ladepeche.fr";
    public static final String chartbeatAccountId = "YOUR_CHARTBEAT_ACCOUNT_ID";

    // Default value
    public static final int DEFAULT_AD_INTERVAL = 20;
    /**
     * Negated in onAppDidEnterForeground, so after a long background stay interstitialCallCount
     * restarts at -10.
     */
    public static final int DEFAULT_AD_INTERVAL_SO = 10;
    public static final int PUBLISHER_ID = 31755961;
    public static final String DEFAULT_DFP_BLOC = "ldi_ladepeche_android";

    public static Milibris2SOMatcher milibris2SO;
    public static boolean adLoaded = false;
    /**
     * Reset to -DEFAULT_AD_INTERVAL_SO when the app returns after more than five minutes in the
     * background.
     */
    public static int interstitialCallCount = 0;
    public static boolean adConsent = false;
    /**
     * Set to true at startup and switched to false only when Didomi reports the "cookies" purpose
     * as disabled.
     */
    public static boolean cookiesConsent;
    public static boolean exemptionCNIL = false;
    /**
     * Epoch milliseconds of the last move to the background; it stays 0 until the first background
     * event.
     */
    public static long goToBackgroundTime;

    public static boolean displayTaboola;
    public static boolean customNotification;
    /**
     * Stays empty until the Firebase installation ID request in onCreate succeeds.
     */
    public static String uniqueID = "";

    public static String tunnelXtorBase = "CS2-10-";
    public static String tunnelXtSite = "YOUR_XTSITE_ID";


    /**
     * Assigned at the start of onCreate, so getAppContext returns null if it is called before
     * then.
     */
    private static Context context;
    private static Typeface poppinsSemiBold;
    private static Typeface poppinsRegular;
    private static Typeface poppinsBold;
    private static Typeface poppinsMedium;
    private static Typeface poppinsLight;
    private static Typeface rubikMedium;
    private static Typeface rubikLight;
    private static Typeface rubikRegular;

    /**
     * While false, performFreshLaunchIfNeeded starts the splash screen and isFreshLaunchNeeded
     * reports true.
     */
    private static boolean avoidFreshLaunch = false;
    /**
     * Because the configuration uses deleteRealmIfMigrationNeeded, raising this number after a
     * schema change wipes the local database instead of migrating it.
     */
    private final int REALM_DATABASE_VERSION = 5;
    private boolean alreadyLoadedOnce;
    public static boolean tintTuto = true;


    @Override
    public void onCreate() {
        super.onCreate();

        // Defaults until Didomi is ready: ads are treated as not consented, and cookies as
        // allowed.
        adConsent = false;
        cookiesConsent = true;

        // Must come before initializeSDKDependingOnFlavor, which passes getAppContext() to the
        // Batch tag fetch.
        context = getApplicationContext();
        Timber.plant(new CrashlyticsTree());
        Timber.tag("LOG-TIMBER");

        initializeSDKDependingOnFlavor();

        // Realm database
        Realm.init(this);
        // The migration is built but not registered: the database is recreated when the schema changes
        RealmMigration realmMigration = new RealmMigration() {
            @Override
            public void migrate(@NonNull DynamicRealm dynamicRealm, long oldVersion, long newVersion) {
                RealmSchema schema = dynamicRealm.getSchema();
                Timber.d("MIGRATION");
            }
        };
        // compactOnLaunch and deleteRealmIfMigrationNeeded mean a schema mismatch drops the stored
        // data, and the file is shrunk when it is opened.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .compactOnLaunch()
                .schemaVersion(REALM_DATABASE_VERSION)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        // Compaction runs once more after the default configuration is set; any exception is
        // swallowed so startup always continues.
        try {
            Realm.compactRealm(config);
        } catch (Exception e) {
            // compaction failures are ignored
        }

        try {
            // Initialize the Didomi consent SDK
            Log.v("LOG", "INIT DIDOMI");
            Didomi.getInstance().initialize(this, "YOUR_DIDOMI_API_KEY", null, null,null, false, "", "YOUR_DIDOMI_NOTICE_ID");

            Timber.d("DIDOMI > NOT READY");
            Log.v("LOG", "DIDOMI > NOT READY");

            // The callback runs only after the SDK is ready. It recomputes the three consent flags
            // from the stored choices and only then attaches the change listener, so change events
            // are never handled before the initial values exist.
            Didomi.getInstance().onReady(() -> {
                Log.v("LOG", "DIDOMI READY");
                // Stays false when Didomi has no status for the vendor "google"; otherwise it
                // takes that status.
                adConsent = false;

                if(Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes("google") != null) {
                    Log.v("LOG", "DIDOMI Google : " + Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes("google"));
                    adConsent = Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes("google");
                }

                // A disabled "cookies" purpose clears cookiesConsent and configures the Smart ad
                // SDK with the numeric site ID parsed from the smart_site_id string resource.
                if(Didomi.getInstance().getDisabledPurposeIds() != null && Didomi.getInstance().getDisabledPurposeIds().contains("cookies")) {
                    Log.v("LOG", "DIDOMI COOKIES  / no");
                    cookiesConsent = false;
                    SASConfiguration.getSharedInstance().configure(getApplicationContext(), Integer.parseInt(getApplicationContext().getString(R.string.smart_site_id)));
                }else {
                    Log.v("LOG", "DIDOMI COOKIES / yes");
                    cookiesConsent = true;
                }

                exemptionCNIL = false;

                // Boolean.TRUE.equals treats a null status for the purpose "audiencem-xedeU2gQ" as
                // false, so exemptionCNIL is true only for an explicit true.
                if(Boolean.TRUE.equals(Didomi.getInstance().getUserConsentStatusForPurpose("audiencem-xedeU2gQ"))){
                    Log.v("LOG", "DIDOMI AT INTERNET EXEMPTION CNIL: " + Didomi.getInstance().getUserConsentStatusForPurpose("audiencem-xedeU2gQ"));
                    exemptionCNIL = Didomi.getInstance().getUserConsentStatusForPurpose("audiencem-xedeU2gQ");
                }else {
                    Log.v("LOG", "DIDOMI AT INTERNET EXEMPTION CNIL: false");
                    exemptionCNIL = false;
                }

                // With the exemption the visitor is opted in. Without it, AT Internet tracking
                // switches to exempt mode and the listed parameter keys are added to the set of
                // hit parameters kept in that mode.
                if(exemptionCNIL) {
                    Log.v("LOG", "DIDOMI EXEMPT VISITOR OPTIN");
                    Privacy.setVisitorOptIn();
                }else {
                    Log.v("LOG", "DIDOMI EXEMPT VISITOR MODE");
                    Privacy.setVisitorMode(Privacy.VisitorMode.Exempt);
                    Privacy.extendIncludeBuffer(Privacy.VisitorMode.Exempt, "x1", "s2", "an", "at", "ac", "pdt1", "pdt2", "pdt3", "pdt4", "pdt5", "pdt6", "cmd", "roimt", "mp", "pdt", "st", "ref", "mc", "np", "atc", "ati", "xto", "aisl",
                            "x1",
                            "x2",
                            "x3",
                            "x4",
                            "x5",
                            "x6",
                            "x7",
                            "x8",
                            "x9",
                            "x10",
                            "x11",
                            "x12",
                            "x13",
                            "x14",
                            "x15",
                            "x16",
                            "x17",
                            "x18",
                            "x19",
                            "x20",
                            "x21",
                            "x22",
                            "x23",
                            "x24",
                            "x25"
                    );
                }

                Timber.d("DIDOMI >>>>" + adConsent);
                Log.v("LOG", "DIDOMI READY >>> " + adConsent);

                // Repeats the ready-time logic on every consent change. The Google status is first
                // collected in a local variable and copied to adConsent only at the end, so if an
                // exception occurs partway through, adConsent keeps its old value even when
                // cookiesConsent or exemptionCNIL were already updated.
                Didomi.getInstance().addEventListener(new io.didomi.sdk.events.EventListener() {
                    @Override
                    public void consentChanged(@NotNull ConsentChangedEvent event) {
                        try {
                            boolean localConsent = false;
                            if(Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes("google") != null) {
                                Log.v("LOG", "DIDOMI Google : " + Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes("google"));
                                localConsent = Didomi.getInstance().getUserConsentStatusForVendorAndRequiredPurposes("google");
                            }
                            if(Didomi.getInstance().getDisabledPurposeIds() != null && Didomi.getInstance().getDisabledPurposeIds().contains("cookies")) {
                                Log.v("LOG", "DIDOMI COOKIES  / no");
                                cookiesConsent = false;
                                SASConfiguration.getSharedInstance().configure(getApplicationContext(), Integer.parseInt(getApplicationContext().getString(R.string.smart_site_id)));
                            }else {
                                Log.v("LOG", "DIDOMI COOKIES / yes");
                                cookiesConsent = true;
                            }

                            if(Boolean.TRUE.equals(Didomi.getInstance().getUserConsentStatusForPurpose("audiencem-xedeU2gQ"))){
                                Log.v("LOG", "DIDOMI AT INTERNET EXEMPTION CNIL: " + Didomi.getInstance().getUserConsentStatusForPurpose("audiencem-xedeU2gQ"));
                                exemptionCNIL = Didomi.getInstance().getUserConsentStatusForPurpose("audiencem-xedeU2gQ");
                            }else {
                                Log.v("LOG", "DIDOMI AT INTERNET EXEMPTION CNIL: false");
                                exemptionCNIL = false;
                            }

                            if(exemptionCNIL) {
                                Log.v("LOG", "DIDOMI EXEMPT VISITOR OPTIN");
                                Privacy.setVisitorOptIn();
                            }else {
                                Log.v("LOG", "DIDOMI EXEMPT VISITOR MODE");
                                Privacy.setVisitorMode(Privacy.VisitorMode.Exempt);
                                Privacy.extendIncludeBuffer(Privacy.VisitorMode.Exempt, "x1", "s2", "an", "at", "ac", "pdt1", "pdt2", "pdt3", "pdt4", "pdt5", "pdt6", "cmd", "roimt", "mp", "pdt", "st", "ref", "mc", "np", "atc", "ati", "xto", "aisl",
                                        "x1",
                                        "x2",
                                        "x3",
                                        "x4",
                                        "x5",
                                        "x6",
                                        "x7",
                                        "x8",
                                        "x9",
                                        "x10",
                                        "x11",
                                        "x12",
                                        "x13",
                                        "x14",
                                        "x15",
                                        "x16",
                                        "x17",
                                        "x18",
                                        "x19",
                                        "x20",
                                        "x21",
                                        "x22",
                                        "x23",
                                        "x24",
                                        "x25"
                                );
                            }
                            Timber.d("DIDOMI >>>>" + localConsent);
                            Log.v("LOG", "DIDOMI CHANGED >>> " + localConsent);
                            adConsent = localConsent;
                        }catch (DidomiNotReadyException e){
                            Log.v("LOG", "DIDOMI NOT READY EXCEPTION");
                        }catch (Exception e){
                            Log.v("LOG", "DIDOMI CONSENT CHANGED CRASH");
                        }
                    }
                    // Showing and hiding the consent notice are only logged; no state changes.
                    @Override
                    public void hideNotice(@NotNull HideNoticeEvent event) {
                        Log.v("LOG", "DIDOMI CONSENT HIDE");
                    }
                    @Override
                    public void showNotice(@NotNull ShowNoticeEvent event) {
                        Log.v("LOG", "DIDOMI CONSENT SHOW");
                    }
                });
            });
        } catch (Exception e) {
            // Only catches exceptions thrown synchronously by initialize or by registering the
            // ready callback. Exceptions raised later inside the callback are not caught here.
            Log.v("LOG", "Error while initializing the Didomi SDK", e);
        }

        SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        // A missing key reads as false, so the light theme is the default until the dark-mode
        // preference is saved as true.
        if (!prefs.getBoolean(DARKMODE_ENABLE, false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        // The monitor calls onAppDidEnterBackground and onAppDidEnterForeground below for the
        // whole process, not for single activities.
        AppStateMonitor appStateMonitor = AppStateMonitor.create(this);
        appStateMonitor.addListener(this);
        appStateMonitor.start();


        // The ID arrives asynchronously, so uniqueID can still be empty when early code reads it;
        // on failure it stays empty.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    Log.d("Installations", "Installation ID: " + task.getResult());
                    uniqueID = task.getResult();
                } else {
                    Log.e("Installations", "Unable to get Installation ID");
                }
            }
        });




        // The advertising-ID lookup runs in doInBackground because the Play services client blocks
        // and must not be called on the main thread. onPostExecute then publishes the result on
        // the main thread.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String id = null;
                // If the lookup threw, adInfo is still null; the resulting exception is caught
                // here, so the task returns null.
                try {
                    id = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return id;
            }

            @Override
            protected void onPostExecute(String id) {
                AAID = id;
            }
        };
        task.execute();

        //Purchasely Init

        List<Store> stores = new ArrayList<>();
        stores.add(new GoogleStore());

        // The Google Play store is the only store registered, and this class receives Purchasely
        // events. build() is called before start() because start works on the instance the builder
        // created.
        Purchasely.Builder builder = new Purchasely.Builder(getApplicationContext())
                .apiKey("YOUR_PURCHASELY_API_KEY")
                .logLevel(LogLevel.ERROR)
                .eventListener(this)
                .stores(stores);
        builder.build();

        Purchasely.start();
    }

    public static Context getAppContext() {
        return LaDepecheApplication.context;
    }

    /**
     * Configures Batch push (sender ID, API key, notification icon and accent colour), turns on
     * displayTaboola and initializes Taboola. It then fetches Batch tag collections
     * asynchronously: customNotification becomes true only when a "user_optins" collection exists,
     * and an error leaves it at its previous value (false by default).
     */
    private void initializeSDKDependingOnFlavor() {
        // Push setup
        Batch.Push.setGCMSenderId("YOUR_GCM_SENDER_ID");
        Batch.setConfig(new Config("YOUR_BATCH_API_KEY"));
        Batch.Push.setSmallIconResourceId(R.drawable.ic_notif);
        Batch.Push.setNotificationsColor(0xFFDF0209);

        displayTaboola = true;

        // Taboola SDK initialization
        Taboola.init(new PublisherInfo("sdk-tester"));
        Log.v("LOG", "BATCH INIT ACTIVE OPTIN");
        Batch.User.fetchTagCollections(getAppContext(), new BatchTagCollectionsFetchListener() {
            @Override
            public void onSuccess(Map<String, Set<String>> map) {
                if(map.get("user_optins") == null) {
                    customNotification = false;
                }else {
                    customNotification = true;
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * MultiDex is installed here, before onCreate, so that classes stored in secondary dex files
     * can be loaded when onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Each font getter creates its typeface from assets on the first call and returns the cached
     * object after that. The context passed to later calls is ignored.
     */
    public static Typeface getPoppinsSemiBold(Context context) {
        if (poppinsSemiBold == null) {
            poppinsSemiBold = Typeface.createFromAsset(context.getAssets(), "Poppins-SemiBold.ttf");
        }
        return poppinsSemiBold;
    }

    public static Typeface getPoppinsRegular(Context context) {
        if (poppinsRegular == null) {
            poppinsRegular = Typeface.createFromAsset(context.getAssets(), "Poppins-Regular.ttf");
        }
        return poppinsRegular;
    }

    public static Typeface getPoppinsBold(Context context) {
        if (poppinsBold == null) {
            poppinsBold = Typeface.createFromAsset(context.getAssets(), "Poppins-Bold.ttf");
        }
        return poppinsBold;
    }

    public static Typeface getPoppinsMedium(Context context) {
        if (poppinsMedium == null) {
            poppinsMedium = Typeface.createFromAsset(context.getAssets(), "Poppins-Medium.ttf");
        }
        return poppinsMedium;
    }

    public static Typeface getPoppinsLight(Context context) {
        if (poppinsLight == null) {
            poppinsLight = Typeface.createFromAsset(context.getAssets(), "Poppins-Light.ttf");
        }
        return poppinsLight;
    }

    public static Typeface getRubikMedium(Context context) {
        if (rubikMedium == null) {
            rubikMedium = Typeface.createFromAsset(context.getAssets(), "Rubik-Medium.ttf");
        }
        return rubikMedium;
    }

    public static Typeface getRubikLight(Context context) {
        if (rubikLight == null) {
            rubikLight = Typeface.createFromAsset(context.getAssets(), "Rubik-Light.ttf");
        }
        return rubikLight;
    }

    public static Typeface getRubikRegular(Context context) {
        if (rubikRegular == null) {
            rubikRegular = Typeface.createFromAsset(context.getAssets(), "Rubik-Regular.ttf");
        }
        return rubikRegular;
    }

    /**
     * Returns true when it started the splash screen through Utils.splashIntent, and false when
     * fresh launches are turned off via setAvoidFreshLaunch(true).
     */
    public static boolean performFreshLaunchIfNeeded(Context context) {
        if (!avoidFreshLaunch) {
            Utils.splashIntent(context);
        }
        return !avoidFreshLaunch;
    }

    public static boolean isFreshLaunchNeeded() {
        return !avoidFreshLaunch;
    }

    public static void setAvoidFreshLaunch(boolean avoidFreshLaunch) {
        LaDepecheApplication.avoidFreshLaunch = avoidFreshLaunch;
    }

    @Override
    public void onAppDidEnterBackground() {
        // Saves the time the app left the foreground; the next call to onAppDidEnterForeground
        // measures the gap from this value.
        goToBackgroundTime = System.currentTimeMillis();
    }

    /**
     * Marks Purchasely ready to purchase on every return to the foreground. Example: background at
     * 1,000,000 ms and foreground at 1,400,000 ms gives 400,000 > 300,000, so interstitials are
     * re-armed, adLoaded is cleared, interstitialCallCount becomes -10 and the overlay flag is
     * cleared. If no background event has happened yet, goToBackgroundTime is 0, the gap is huge
     * and the reset also happens.
     */
    @Override
    public void onAppDidEnterForeground() {
        Purchasely.setReadyToPurchase(true);
        long timeSpentInBackground = System.currentTimeMillis() - goToBackgroundTime;
        // After more than 5 minutes in background, reset the interstitial state
        if (timeSpentInBackground > 300000L) {
            MadvertiseConstants.shouldLaunchInterstitial = true;
            adLoaded = false;
            interstitialCallCount = - DEFAULT_AD_INTERVAL_SO;
            MadvertiseConstants.shouldLoadInterstitialOverlay = false;
        }
    }

    /**
     * Returns the Application instance itself, so every getApplicationContext call in this class,
     * and the stored context field, refer to this object.
     */
    @Override
    public Context getApplicationContext() {
        return this;
    }

    /**
     * Events from Purchasely are received and ignored.
     */
    @Override
    public void onEvent(@NonNull PLYEvent event) {

    }
}
