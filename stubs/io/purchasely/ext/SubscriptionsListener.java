// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.ext;

import io.purchasely.models.PLYSubscriptionData;

import java.util.List;

public interface SubscriptionsListener {
    void onSuccess(List<PLYSubscriptionData> list);

    void onFailure(Throwable throwable);
}
