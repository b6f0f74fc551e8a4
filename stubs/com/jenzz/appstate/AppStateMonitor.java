// Stand-in for the jenzz appstate library, written from the app's callers: counts started activities.
package com.jenzz.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final List<AppStateListener> listeners = new ArrayList<>();
    private int started;

    private AppStateMonitor(Application application) {
        this.application = application;
    }

    public static AppStateMonitor create(Application application) {
        return new AppStateMonitor(application);
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void start() {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (AppStateListener l : listeners) {
                l.onAppDidEnterForeground();
            }
        }
    }

    /**
     * Background is reported here when the started count falls to zero; the library instead
     * reports it from TRIM_MEMORY_UI_HIDDEN and screen-off signals.
     */
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (AppStateListener l : listeners) {
                l.onAppDidEnterBackground();
            }
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    public void onActivityResumed(Activity activity) { }
    public void onActivityPaused(Activity activity) { }
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    public void onActivityDestroyed(Activity activity) { }
}
