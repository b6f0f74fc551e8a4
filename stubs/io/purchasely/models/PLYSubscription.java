// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.models;

import java.util.Date;

public class PLYSubscription {
    private final Date renewalDate;

    public PLYSubscription(Date renewalDate) {
        this.renewalDate = renewalDate;
    }

    public Date getRenewalDate() {
        return renewalDate;
    }
}
