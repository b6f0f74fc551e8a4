// Stand-in for the Didomi consent SDK's ready callback, written from the app's callers.
package io.didomi.sdk;

public interface DidomiCallable {
    void call() throws Exception;
}
