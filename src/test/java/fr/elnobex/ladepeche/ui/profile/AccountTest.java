/*
 * Tests of the account flow: login through ConnectionActivity with a fixed email, the user data
 * then held by RealmManager and DataManager, and what MyAccountActivity shows. They also cover
 * logout and a fresh launch afterwards, a wrong password, and picking an avatar in
 * ProfileActivity. login() fills the form and waits until the activity either finishes or shows an
 * error. account() asserts that the next started activity is MyAccountActivity and builds it from
 * that intent. serverPicture() asks the profile endpoint under BuildConfig.API_BASE_URL directly,
 * so a test can check that the avatar reached the server and not only local storage.
 */
package fr.elnobex.ladepeche.ui.profile;

import static fr.elnobex.ladepeche.TestSupport.waitUntil;
import static fr.elnobex.ladepeche.manager.RealmManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import fr.elnobex.ladepeche.BuildConfig;
import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.TestSupport;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;
import fr.elnobex.ladepeche.retrofit.response.SOArticleAccess;
import fr.elnobex.ladepeche.ui.connection.ConnectionActivity;
import fr.elnobex.ladepeche.ui.home.MainActivity;
import fr.elnobex.ladepeche.ui.splashscreen.SplashScreen;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    // Logs in through ConnectionActivity as the stand-in's user with that password.
    private ConnectionActivity login(String password) throws Exception {
        TestSupport.loadConfiguration();
        ConnectionActivity c = buildActivity(ConnectionActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.connection_email)).setText("jo@example.com");
        ((EditText) c.findViewById(R.id.connection_password)).setText(password);
        c.findViewById(R.id.connection_login).performClick();
        TextView e = c.findViewById(R.id.connection_error);
        // The wait covers both outcomes: success finishes the activity, and failure writes text
        // into connection_error. Callers then assert which one happened.
        assertTrue(waitUntil(() -> c.isFinishing() || e.length() > 0));
        return c;
    }

    private MyAccountActivity account(ConnectionActivity c) {
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        assertEquals(MyAccountActivity.class.getName(), shadowOf(c).peekNextStartedActivity().getComponent().getClassName());
        return buildActivity(MyAccountActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
    }

    private static String text(MyAccountActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresTheUserShownInMyAccountUntilLogOutAcrossLaunches() throws Exception {
        ConnectionActivity c = login("secret");
        // The token, first name, email and customer id expected after logging in with "secret".
        assertEquals("tok-jo", getSOAuthentication().getToken());
        assertEquals("Jo", getConnectedUser().getFirstname());
        assertEquals("jo@example.com", getSOConnectedUser().getEmail());
        assertEquals("S1", getCustomerId().getCustomerId());
        // Article access is stored by hand so that the logout below can be shown to clear it.
        setAccess(new Gson().fromJson("{\"access\":true}", SOArticleAccess.class));
        MyAccountActivity a = account(c);
        assertEquals("Jo Doe", text(a, R.id.account_name));
        // The birthdate is shown as a two-digit day, the full English month name and the year.
        assertEquals("05 March 1990", text(a, R.id.account_birthdate));
        assertEquals("Toulouse", text(a, R.id.account_city));
        a.findViewById(R.id.account_logout_button).performClick();
        // Logout clears the stored SO user, the customer id and the article access, finishes the
        // screen, and also clears DataManager's user.
        assertNull(getSOConnectedUser());
        assertNull(getCustomerId());
        assertFalse(hasArticleAccess());
        assertTrue(a.isFinishing());
        assertNull(DataManager.getInstance().getConnectedUser());
        // A new launch from the launcher logs nobody back in: the account entry opens the login.
        TestSupport.reset();
        SplashScreen s = buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent[] n = new Intent[1];
        // SplashScreen starts its next activity later, so the intent is captured from inside the
        // wait and used to build MainActivity below.
        assertTrue(waitUntil(() -> (n[0] = shadowOf(s).getNextStartedActivity()) != null));
        assertNull(getSOAuthentication());
        assertNull(getSOConnectedUser());
        assertNull(getConnectedUser());
        MainActivity m = buildActivity(MainActivity.class, n[0]).setup().get();
        shadowOf(m).clickMenuItem(R.id.action_account);
        // With nobody logged in, the account menu item opens the login screen.
        assertEquals(ConnectionActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStoresNothingAndSaysSo() throws Exception {
        ConnectionActivity c = login("wrong");
        // A wrong password shows the text "Identifiants incorrects" and stores nothing. The
        // activity stays open, so the user can try again.
        assertEquals("Identifiants incorrects", ((TextView) c.findViewById(R.id.connection_error)).getText().toString());
        assertNull(getSOAuthentication());
        assertNull(getSOConnectedUser());
        assertNull(getConnectedUser());
        assertFalse(c.isFinishing());
    }

    @Test
    public void pickedAvatarIsSavedAndShown() throws Exception {
        MyAccountActivity a = account(login("secret"));
        a.findViewById(R.id.account_avatar_button).performClick();
        ProfileActivity p = buildActivity(ProfileActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        p.findViewById(R.id.profile_avatar_button).performClick();
        // Drains the main looper so work posted by the click has run before the grid is inspected.
        ShadowLooper.idleMainLooper();
        GridView g = p.findViewById(R.id.gridview_avatar);
        // Passes only once the adapter is set and holds exactly four avatars.
        assertTrue(waitUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() == 4));
        String link = BuildConfig.API_BASE_URL + "avatars/2.png";
        // Position 1 is the second avatar, which is expected to resolve to avatars/2.png under the
        // API base URL.
        g.performItemClick(null, 1, 0);
        // The server's profile and the locally stored user must both show the new link before the
        // wait ends.
        assertTrue(waitUntil(() -> link.equals(serverPicture()) && link.equals(getConnectedUser().getPictureLink())));
        assertEquals(link, p.findViewById(R.id.profile_picture).getContentDescription());
    }

    private static String serverPicture() {
        try {
            URLConnection u = new URL(BuildConfig.API_BASE_URL + "profile").openConnection();
            u.setRequestProperty("Authorization", "Bearer tok-jo");
            // The "\\A" delimiter matches only at the start of the input, so next() returns the
            // whole response body. Any failure, such as a refused connection or a missing
            // "picture" field, lands in the catch and yields null, which the caller's wait treats
            // as not yet matching.
            return new JsonParser().parse(new Scanner(u.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().get("picture").getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void failedAvatarLoadSaysSo() throws Exception {
        TestSupport.startServer();
        // Two failing setups. A null JSON string makes Gson return null, so no API links are set
        // at all. The second points the avatars link at a path named "nope". Each must end in the
        // could_not_retrieve_avatars toast.
        for (String links : new String[]{null, "{\"avatars\":\"" + BuildConfig.API_BASE_URL + "nope\"}"}) {
            // Toasts are reset on every pass so the second case cannot pass on the first case's
            // toast.
            ShadowToast.reset();
            SODataManager.getInstance().setSOApiLinks(new Gson().fromJson(links, SOAPILinks.class));
            ProfileActivity p = buildActivity(ProfileActivity.class).setup().get();
            p.findViewById(R.id.profile_avatar_button).performClick();
            assertTrue(waitUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertEquals(p.getString(R.string.could_not_retrieve_avatars), ShadowToast.getTextOfLatestToast());
        }
    }
}
