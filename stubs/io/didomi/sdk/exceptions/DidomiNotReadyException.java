// Stand-in for the Didomi consent SDK's not-ready exception, written from the app's callers.
package io.didomi.sdk.exceptions;

public class DidomiNotReadyException extends Exception { }
