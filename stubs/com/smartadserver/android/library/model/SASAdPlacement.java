// Stand-in for the Smart AdServer SDK's ad placement, written from the app's callers.
package com.smartadserver.android.library.model;

public class SASAdPlacement {
    public SASAdPlacement(long siteId, String pageId, long formatId, String keywordTargeting) { }
}
