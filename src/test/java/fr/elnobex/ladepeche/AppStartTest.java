/*
 * Runs the app from a launcher intent under Robolectric against the local API server. It waits for
 * the splash screen to hand over to the main screen, then checks that the home list's titles match
 * the first twenty articles of the "/" topic in the server's data file, and prints them.
 */
package fr.elnobex.ladepeche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import fr.elnobex.ladepeche.ui.home.MainActivity;
import fr.elnobex.ladepeche.ui.splashscreen.SplashScreen;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app started from its launcher, as the README's start command runs it: prints the screen it
 * reaches and the titles that screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheHomeListOfTheStandIn() throws Exception {
        // Clears what the app keeps in memory, so earlier tests in the same JVM do not shape this
        // start.
        TestSupport.reset();
        TestSupport.startServer();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the started intent. waitUntil runs the main
        // looper, so the splash screen's asynchronous handover can happen.
        assertTrue(TestSupport.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        RecyclerView list = main.findViewById(R.id.all_news_recyclerview);
        // Items arrive from the server asynchronously, so the list is polled until it holds any.
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
        List<String> titles = TestSupport.texts(list, R.id.news_title);

        JsonArray articles = new JsonParser().parse(new FileReader("stubs/apiserver/data/topics.json"))
                .getAsJsonObject().getAsJsonObject("/").getAsJsonArray("articles");
        List<String> expected = new ArrayList<>();
        // Twenty titles are expected, so the data file's "/" topic must hold at least twenty
        // articles, or get throws.
        for (int i = 0; i < 20; i++) expected.add(articles.get(i).getAsJsonObject().get("title").getAsString());
        assertEquals(expected, titles);
        System.out.println("Screen reached: " + main.getClass().getSimpleName() + "\nTitles listed:\n  " + String.join("\n  ", titles));
    }
}
