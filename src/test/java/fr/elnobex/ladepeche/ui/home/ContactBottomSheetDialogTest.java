/*
 * Loads the configuration from the local API server, opens the contacts menu on the home screen,
 * and checks the bottom sheet shown under the tag "contacts". It must list the three configured
 * contact labels, each with its value, in order.
 */
package fr.elnobex.ladepeche.ui.home;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactBottomSheetDialogTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void contactsMenuListsTheConfiguredContacts() throws Exception {
        TestSupport.loadConfiguration();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_contacts);
        // The dialog fragment is shown asynchronously, so the main looper runs before the fragment
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ContactBottomSheetDialog d = (ContactBottomSheetDialog) a.getSupportFragmentManager().findFragmentByTag("contacts");
        RecyclerView l = d.getView().findViewById(R.id.recyclerview_contact_list);
        assertEquals(asList("Rédaction", "Abonnements", "Publicité"), TestSupport.texts(l, R.id.contact_label));
        assertEquals(asList("redaction@example.com", "abonnements@example.com", "publicite@example.com"), TestSupport.texts(l, R.id.contact_value));
    }
}
