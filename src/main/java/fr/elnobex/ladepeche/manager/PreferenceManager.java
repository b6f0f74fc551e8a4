/*
 * Reads and writes one flag in the app's private shared preferences that says whether cookies
 * should be cleared. The flag is false when it was never set.
 */
package fr.elnobex.ladepeche.manager;

import android.content.Context;
import android.content.SharedPreferences;

import fr.elnobex.ladepeche.util.LaDepecheApplication;

public class PreferenceManager {

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(LaDepecheApplication.PREFERENCES, Context.MODE_PRIVATE);
    }

    public boolean shouldClearCookies() {
        return preferences.getBoolean(LaDepecheApplication.CLEAR_COOKIES, false);
    }

    public void setShouldClearCookies(boolean shouldClearCookies) {
        // apply writes to disk in the background, but the new value is readable at once within
        // this process.
        preferences.edit().putBoolean(LaDepecheApplication.CLEAR_COOKIES, shouldClearCookies).apply();
    }
}
