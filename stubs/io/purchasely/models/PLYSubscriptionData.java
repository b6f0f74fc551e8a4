// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.models;

public class PLYSubscriptionData {
    private final PLYSubscription subscription;

    public PLYSubscriptionData(PLYSubscription subscription) {
        this.subscription = subscription;
    }

    public PLYSubscription component1() {
        return subscription;
    }
}
