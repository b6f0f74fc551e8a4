// Stand-in for the Didomi consent SDK's ConsentChangedEvent, written from the app's callers.
package io.didomi.sdk.events;

public class ConsentChangedEvent { }
