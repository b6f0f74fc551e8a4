// Stand-in for the jenzz appstate library's listener, written from the app's callers.
package com.jenzz.appstate;

public interface AppStateListener {
    void onAppDidEnterForeground();
    void onAppDidEnterBackground();
}
