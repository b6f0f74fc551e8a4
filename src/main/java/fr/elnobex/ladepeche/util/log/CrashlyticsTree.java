package fr.elnobex.ladepeche.util.log;

import android.util.Log;

import timber.log.Timber;

// Reports warnings and errors with their throwables (no crash-reporting package here: android.util.Log).
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority < Log.WARN) return;
        if (priority == Log.WARN) Log.w(tag != null ? tag : "LOG", message, t);
        else Log.e(tag != null ? tag : "LOG", message, t);
    }
}
