// Stand-in for the Didomi consent SDK's event listener, written from the app's callers.
package io.didomi.sdk.events;

public class EventListener {
    public void consentChanged(ConsentChangedEvent event) { }
    public void hideNotice(HideNoticeEvent event) { }
    public void showNotice(ShowNoticeEvent event) { }
}
