/*
 * Home screen that swaps fragments in one container and tracks which one is shown by number: 1 for
 * AllNewsFragment and 3 for LiveFragment. Each swap rebuilds the options menu so that the live or
 * home item matches the other screen. The compact or full display choice lives in shared
 * preferences; it is pushed to the current AllNewsFragment and decides which toggle appears. The
 * other menu items start city search, notification settings, the paywall, or the account or login
 * screen, or show the contacts sheet.
 */
package fr.elnobex.ladepeche.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.ui.connection.ConnectionActivity;
import fr.elnobex.ladepeche.ui.inapp.PaywallPurchaselyActivity;
import fr.elnobex.ladepeche.ui.profile.MyAccountActivity;
import fr.elnobex.ladepeche.ui.profile.NotificationsSettingsActivity;
import fr.elnobex.ladepeche.ui.search.SearchCityActivity;
import fr.elnobex.ladepeche.util.BatchActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;

/**
 * Home screen: the home article list (fragment 1) or the live list (fragment 3), and the main menu.
 */
public class MainActivity extends BatchActivity {

    /**
     * Set in showFragment before the menu is invalidated, so the rebuilt menu reads the new value.
     */
    private int currentFragment;
    /**
     * Null until onCreateOptionsMenu has run, which is why switchMenuItems checks it.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar_main));
        showFragment(AllNewsFragment.newInstance(null), 1);
    }

    private void showFragment(Fragment fragment, int number) {
        currentFragment = number;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
        // invalidateOptionsMenu makes the framework call onCreateOptionsMenu again, which inflates
        // the menu anew and sets each item's visibility again.
        invalidateOptionsMenu();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(LaDepecheApplication.PREFERENCES, MODE_PRIVATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        // The default is false: with no stored choice the full display is assumed, so the compact
        // toggle shows.
        switchMenuItems(prefs().getBoolean(LaDepecheApplication.ENABLE_COMPACT_DISPLAY, false));
        // Exactly one of live and home is visible: on fragment 3 only home shows, and on 1 only
        // live.
        menu.findItem(R.id.action_live).setVisible(currentFragment != 3);
        menu.findItem(R.id.action_home).setVisible(currentFragment == 3);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_compact || id == R.id.action_full) {
            boolean compact = id == R.id.action_compact;
            // The choice is saved first and then passed straight to the current fragment; a
            // LiveFragment in the container is left as it is.
            prefs().edit().putBoolean(LaDepecheApplication.ENABLE_COMPACT_DISPLAY, compact).apply();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment instanceof AllNewsFragment) ((AllNewsFragment) fragment).displayListDependingOnOption(compact);
            switchMenuItems(compact);
        } else if (id == R.id.action_live) {
            showFragment(new LiveFragment(), 3);
        } else if (id == R.id.action_home) {
            showFragment(AllNewsFragment.newInstance(null), 1);
        } else if (id == R.id.action_my_city) {
            startActivity(new Intent(this, SearchCityActivity.class).putExtra(SearchCityActivity.SEARCH_MODE, SearchCityActivity.MODE_MY_CITY));
        } else if (id == R.id.action_notifications) {
            startActivity(new Intent(this, NotificationsSettingsActivity.class));
        } else if (id == R.id.action_subscribe) {
            startActivity(new Intent(this, PaywallPurchaselyActivity.class));
        } else if (id == R.id.action_account) {
            // Opens the connection screen when no connected user is stored, and the account screen
            // otherwise.
            startActivity(new Intent(this, RealmManager.getSOConnectedUser() != null ? MyAccountActivity.class : ConnectionActivity.class));
        } else if (id == R.id.action_contacts) {
            new ContactBottomSheetDialog().show(getSupportFragmentManager(), "contacts");
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Every handled item returns true; unknown items go to the superclass.
        return true;
    }

    /** Shows the toggle to the other display mode. */
    public void switchMenuItems(boolean compact) {
        if (menu == null) return;
        menu.findItem(R.id.action_compact).setVisible(!compact);
        menu.findItem(R.id.action_full).setVisible(compact);
    }

    public void turnAppBarTransparent() {
        findViewById(R.id.appbar_main).setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideProgressbar() {
        findViewById(R.id.progressbar_main).setVisibility(View.GONE);
    }

    public int getCurrentFragment() {
        return currentFragment;
    }

    public void launchCompactTutoIfNeeded() {
        // Shows the hint once: the flag is set right after the first toast, so later calls do
        // nothing.
        if (!prefs().getBoolean(LaDepecheApplication.TUTO_COMPACT, false)) {
            Toast.makeText(this, R.string.home_tuto_compact, Toast.LENGTH_LONG).show();
            prefs().edit().putBoolean(LaDepecheApplication.TUTO_COMPACT, true).apply();
        }
    }
}
