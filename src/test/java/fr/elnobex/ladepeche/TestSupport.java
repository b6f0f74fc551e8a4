package fr.elnobex.ladepeche;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import fr.elnobex.ladepeche.api.ConnectionApi;
import fr.elnobex.ladepeche.api.GlobalApiListener;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.util.LaDepecheApplication;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the API stand-in, the waits on the main looper and the reset of what the
 * app keeps in memory (a new process would start without it).
 */
public final class TestSupport {

    private static ApiServer server;

    /** The API stand-in on the port that BuildConfig points at, one for the test JVM. */
    public static void startServer() {
        if (server == null) server = ApiServer.start(URI.create(BuildConfig.API_BASE_URL).getPort(), new File("stubs/apiserver/data"));
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    public static void reset() {
        SODataManager.getInstance().setSoConfiguration(null);
        SODataManager.getInstance().setSOApiLinks(null);
        DataManager.getInstance().setConnectedUser(null);
        DataManager.getInstance().setAvatarResponse(null);
        LaDepecheApplication.setAvoidFreshLaunch(true);
    }

    /** Runs the main looper, its clock included, until the condition holds (10 s at most). */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) return true;
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        return false;
    }

    /** Loads the configuration and the API links from the stand-in, as the splash does. */
    public static void loadConfiguration() throws InterruptedException {
        startServer();
        final boolean[] done = {false};
        new ConnectionApi(new GlobalApiListener() {
            @Override
            public void onSuccess(Object object) {
                done[0] = true;
            }

            @Override
            public void onError(String message) {
                done[0] = true;
            }
        }).getProfile(RuntimeEnvironment.getApplication());
        waitUntil(() -> done[0]);
    }

    /** Lays the whole list out and returns the texts of the given view in its rows. */
    public static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }
}
