// Stand-in for the Batch push SDK, written from the app's callers: keeps attributes and tags in memory.
package com.batch.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Batch {
    /**
     * setConfig, onStart, onStop, onDestroy and onNewIntent do nothing here, while Batch uses them
     * to take its API key, run its session and read push data from intents.
     */
    public static void setConfig(Config config) { }
    public static void onStart(Activity activity) { }
    public static void onStop(Activity activity) { }
    public static void onDestroy(Activity activity) { }
    public static void onNewIntent(Activity activity, Intent intent) { }

    public static class Push {
        private static EnumSet<PushNotificationType> notificationsType;

        public static void setGCMSenderId(String senderId) { }
        public static void setSmallIconResourceId(int resId) { }
        public static void setNotificationsColor(int color) { }

        public static void setNotificationsType(EnumSet<PushNotificationType> type) {
            notificationsType = type;
        }

        public static EnumSet<PushNotificationType> getNotificationsType() {
            return notificationsType;
        }
    }

    public static class User {
        static final Map<String, Object> attributes = new HashMap<>();
        static final Map<String, Set<String>> tags = new HashMap<>();
        static final List<String[]> events = new ArrayList<>();
        static String identifier;

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        // Hands a copy of the saved collections (empty ones left out) to the listener on the main thread.
        public static void fetchTagCollections(Context context, BatchTagCollectionsFetchListener listener) {
            Map<String, Set<String>> copy = new HashMap<>();
            for (Map.Entry<String, Set<String>> e : tags.entrySet()) {
                if (!e.getValue().isEmpty()) {
                    copy.put(e.getKey(), new HashSet<>(e.getValue()));
                }
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(copy));
        }

        public static void trackEvent(String event, String label) {
            events.add(new String[]{event, label});
        }

        public static Map<String, Object> getAttributes() {
            return attributes;
        }

        public static String getIdentifier() {
            return identifier;
        }

        public static List<String[]> getTrackedEvents() {
            return events;
        }
    }
}
