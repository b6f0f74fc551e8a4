// Stand-in for the Smart AdServer SDK's configuration, written from the app's callers.
package com.smartadserver.android.library.util;

import android.content.Context;

public class SASConfiguration {
    private static final SASConfiguration INSTANCE = new SASConfiguration();

    public static SASConfiguration getSharedInstance() {
        return INSTANCE;
    }

    public void configure(Context context, int siteId) { }
}
