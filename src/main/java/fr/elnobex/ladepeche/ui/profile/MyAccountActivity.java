/*
 * Shows the connected account's name, birthdate and city, and offers three actions: open the
 * profile picture screen, pick a city through the city search in profile mode, or log out. The
 * fields are filled in onResume rather than onCreate, so values changed on the screens it opens
 * show up on return. When no stored user is found, the screen closes instead of showing empty
 * fields.
 */
package fr.elnobex.ladepeche.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.model.LDUser;
import fr.elnobex.ladepeche.retrofit.model.SOAuthentication;
import fr.elnobex.ladepeche.retrofit.model.SOUser;
import fr.elnobex.ladepeche.ui.search.SearchCityActivity;
import fr.elnobex.ladepeche.util.BatchActivity;

public class MyAccountActivity extends BatchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        findViewById(R.id.account_avatar_button).setOnClickListener(view -> startActivity(new Intent(this, ProfileActivity.class)));
        findViewById(R.id.account_city_button).setOnClickListener(view -> startActivity(new Intent(this, SearchCityActivity.class)
                .putExtra(SearchCityActivity.SEARCH_MODE, SearchCityActivity.MODE_PROFILE_CITY)));
        // Logout clears the stored connected user, the stored authentication and user records, and
        // the in-memory user, then closes the screen.
        findViewById(R.id.account_logout_button).setOnClickListener(view -> {
            RealmManager.setSOConnectedUser(null);
            RealmManager.replaceAll(SOAuthentication.class, null);
            RealmManager.replaceAll(LDUser.class, null);
            DataManager.getInstance().setConnectedUser(null);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SOUser user = RealmManager.getSOConnectedUser();
        if (user == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.account_name)).setText((text(user.getFirstname()) + " " + text(user.getLastname())).trim());
        ((TextView) findViewById(R.id.account_birthdate)).setText(user.getLongFormattedBirthdate());
        ((TextView) findViewById(R.id.account_city)).setText(text(user.getCity()));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
