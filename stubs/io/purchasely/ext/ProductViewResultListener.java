// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.ext;

import io.purchasely.models.PLYPlan;

public interface ProductViewResultListener {
    void onResult(PLYProductViewResult result, PLYPlan plan);
}
