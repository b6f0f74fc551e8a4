/*
 * Static helpers shared across the app: restarting from the splash screen, deciding whether ads
 * show, checking connectivity, sending page hits to the tracker, labelling live-feed days and
 * building ad placements. Ads need consent, no article access and no subscription renewal date
 * still in the future; that date is read from the app's shared preferences.
 */
package fr.elnobex.ladepeche.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.atinternet.tracker.Tracker;
import com.smartadserver.android.library.model.SASAdPlacement;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.AdManager;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.retrofit.model.SODfp;
import fr.elnobex.ladepeche.ui.splashscreen.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {

    // Restarts the app from the splash screen in a new task.
    public static void splashIntent(Context context) {
        Intent intent = new Intent(context, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Only an activity can be finished; other contexts just start the splash screen.
        if (context instanceof Activity) ((Activity) context).finish();
    }

    public static boolean shouldDisplayAd(Context context) {
        return LaDepecheApplication.adConsent && !RealmManager.hasArticleAccess() && !hasRenewal(context);
    }

    public static boolean hasRenewal(Context context) {
        // A missing renewal date reads as 0, which is never after the current time, so no stored
        // date means no renewal.
        return context.getSharedPreferences(LaDepecheApplication.PREFERENCES, Context.MODE_PRIVATE)
                .getLong(LaDepecheApplication.SUBSCRIPTION_RENEWAL_DATE, 0) > System.currentTimeMillis();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void sendSOTracker(Context context, int level, String page, String tags, HashMap<String, String> params) {
        // Level, page and tags are only logged; the tracker receives the page, the level and the
        // params, with an empty map when params is null.
        Log.v("LOG", "TRACKER " + level + " " + page + " " + tags);
        Tracker.sendPage(page, level, params != null ? params : new HashMap<String, String>());
    }

    public static void sendTracker(Context context, String xiti, HashMap<String, String> params) {
        // Sends at level 0 with empty tags.
        sendSOTracker(context, 0, xiti, "", params);
    }

    // "dd/MM/yyyy" day -> "Aujourd'hui", "Hier" or the day itself.
    public static String findAppropriateLiveHeader(Context context, String day) {
        // The comparison is on formatted strings, so day must match dd/MM/yyyy exactly; a day
        // written without leading zeros never matches and comes back unchanged.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        if (formatter.format(calendar.getTime()).equals(day)) return context.getString(R.string.live_today);
        // Stepping DAY_OF_YEAR back crosses month and year ends, so on the first of a month,
        // yesterday is the last day of the previous month.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        if (formatter.format(calendar.getTime()).equals(day)) return context.getString(R.string.live_yesterday);
        return day;
    }

    public static SASAdPlacement createSASAdPlacement(Context context, SODfp dfp, boolean interstitial) {
        StringBuilder keywords = new StringBuilder();
        for (Map.Entry<String, String> field : AdManager.targeting(dfp).entrySet()) {
            // Targeting pairs become key=value joined by semicolons, in the map's iteration order;
            // for example, {a=1, b=2} gives "a=1;b=2".
            if (keywords.length() > 0) keywords.append(';');
            keywords.append(field.getKey()).append('=').append(field.getValue());
        }
        // A null dfp or null ad unit gives an empty ad unit. The site id string resource must
        // parse as an int, or Integer.parseInt throws NumberFormatException.
        String adUnit = dfp != null && dfp.getAdUnit() != null ? dfp.getAdUnit() : "";
        return new SASAdPlacement(Integer.parseInt(context.getString(R.string.smart_site_id)), adUnit,
                interstitial ? 12 : 0, keywords.toString());
    }
}
