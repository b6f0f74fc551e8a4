// Stand-in for the Batch push SDK's tag collections callback, written from the app's callers.
package com.batch.android;

import java.util.Map;
import java.util.Set;

public interface BatchTagCollectionsFetchListener {
    void onSuccess(Map<String, Set<String>> tagCollections);
    void onError();
}
