/*
 * Tests NotificationsSettingsActivity against Batch's "user_optins" tag collection and the global
 * push setting. open() builds the activity, drains the main looper and calls scan(). scan() walks
 * the rows of notifications_groups_optins and splits their children into switches (sections) and
 * texts (labels), in layout order. optins() reads the collection back through Batch's fetch
 * callback. Tests pick switches by position, so they rescan after anything that may rebuild the
 * rows.
 */
package fr.elnobex.ladepeche.ui.profile;

import static fr.elnobex.ladepeche.TestSupport.*;
import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.batch.android.Batch;
import com.batch.android.BatchTagCollectionsFetchListener;
import com.batch.android.PushNotificationType;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.util.LaDepecheApplication;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingsActivityTest {

    private NotificationsSettingsActivity a;
    /**
     * Filled by scan(): switches in the order they appear across all rows. labels holds the text
     * of every other child.
     */
    private final List<SwitchCompat> sections = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        reset();
        // Empties the tag collection so no test sees tags left by another.
        Batch.User.editor().clearTagCollection("user_optins").save();
        loadConfiguration();
    }

    private void open() {
        a = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        idle();
        scan();
    }

    private void scan() {
        sections.clear();
        labels.clear();
        ViewGroup g = a.findViewById(R.id.notifications_groups_optins);
        for (int i = 0; i < g.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) g.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Any child that is not a SwitchCompat is cast to TextView, so another kind of
                // view in a row would throw ClassCastException.
                if (row.getChildAt(j) instanceof SwitchCompat) sections.add((SwitchCompat) row.getChildAt(j));
                else labels.add(((TextView) row.getChildAt(j)).getText().toString());
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Set<String> optins() {
        // The one-element array lets the anonymous listener hand back its result. It stays null on
        // error or when the collection is absent, so the tests read null as "no tags stored".
        Object[] r = {null};
        Batch.User.fetchTagCollections(a, new BatchTagCollectionsFetchListener() {
            @Override
            public void onSuccess(Map<String, Set<String>> c) {
                r[0] = c.get("user_optins");
            }

            @Override
            public void onError() {
            }
        });
        // The looper is drained before r[0] is read, so a callback posted to the main thread has
        // run by then.
        idle();
        return (Set<String>) r[0];
    }

    private SwitchCompat thema() {
        return a.findViewById(R.id.notifications_thema_switch);
    }

    @Test // one switch per section under its title; checking one adds its tag and turns the thematic switch on
    public void sectionSwitchesFollowUserOptins() {
        open();
        // There are six labels but four switches: "Infos" and "Sports" are titles without a
        // switch. Index 2 is therefore Rugby, which is why checking it stores "rugby".
        assertEquals(asList("Infos", "Toulouse", "Albi", "Sports", "Rugby", "Football"), labels);
        assertEquals(4, sections.size());
        assertFalse(thema().isChecked());
        sections.get(2).setChecked(true);
        assertEquals(singleton("rugby"), optins());
        assertTrue(thema().isChecked());
        sections.get(2).setChecked(false);
        // Unchecking the only checked section leaves no collection at all: optins returns null,
        // not an empty set.
        assertNull(optins());
    }

    @Test // a stored tag checks its switch and the thematic one; thematic off clears the collection
    public void thematicSwitchOffClearsUserOptins() {
        Batch.User.editor().addTag("user_optins", "albi").save();
        open();
        // One stored tag, "albi", is enough to turn the thematic switch on and to check only
        // switch index 1 (Albi).
        assertTrue(thema().isChecked());
        assertEquals(asList(false, true, false, false), asList(sections.get(0).isChecked(), sections.get(1).isChecked(), sections.get(2).isChecked(), sections.get(3).isChecked()));
        thema().setChecked(false);
        idle();
        assertNull(optins());
        // Rescans so the checks read the rows as they are after the thematic switch changed.
        scan();
        assertEquals(4, sections.size());
        assertFalse(sections.get(1).isChecked());
    }

    @Test // the global switch writes PUSH_NOTIFICATION and the push notification type
    public void globalSwitchWritesThePreference() {
        open();
        SwitchCompat s = a.findViewById(R.id.notification_global_switch);
        assertTrue(s.isChecked());
        s.setChecked(false);
        // The default true means false can only come from the activity having written the
        // preference. The check on the way back uses the default false for the same reason.
        assertFalse(a.getSharedPreferences(LaDepecheApplication.PREFERENCES, 0).getBoolean(LaDepecheApplication.PUSH_NOTIFICATION, true));
        assertEquals(EnumSet.of(PushNotificationType.NONE), Batch.Push.getNotificationsType());
        s.setChecked(true);
        assertTrue(a.getSharedPreferences(LaDepecheApplication.PREFERENCES, 0).getBoolean(LaDepecheApplication.PUSH_NOTIFICATION, false));
        // Turning the switch back on restores alert, vibrate and sound together.
        assertEquals(EnumSet.of(PushNotificationType.ALERT, PushNotificationType.VIBRATE, PushNotificationType.SOUND), Batch.Push.getNotificationsType());
    }
}
