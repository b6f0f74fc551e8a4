// Stand-in for the Didomi consent SDK's HideNoticeEvent, written from the app's callers.
package io.didomi.sdk.events;

public class HideNoticeEvent { }
