// Stand-in for the Batch push SDK's notification types, written from the app's callers.
package com.batch.android;

public enum PushNotificationType {
    NONE, ALERT, SOUND, VIBRATE, LIGHTS
}
