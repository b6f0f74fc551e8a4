// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.ext;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import io.purchasely.models.PLYPlan;
import io.purchasely.models.PLYSubscription;
import io.purchasely.models.PLYSubscriptionData;
import io.purchasely.views.PLYPurchaseFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Answers unpaid: no subscriptions unless a test calls purchaseForTest.
public class Purchasely {

    public interface LoginCallback {
        Object invoke(Boolean refresh);
    }

    public interface LoginTappedHandler {
        void invoke(Activity activity, Runnable completion);
    }

    private static List<PLYSubscriptionData> subscriptions = new ArrayList<>();
    private static MutableLiveData<PLYPlan> livePurchase = new MutableLiveData<>();
    private static ProductViewResultListener resultListener;
    private static LoginTappedHandler loginTappedHandler;
    private static String userId;

    public static class Builder {
        public Builder(Context context) { }

        public Builder apiKey(String apiKey) { return this; }

        public Builder logLevel(LogLevel logLevel) { return this; }

        public Builder eventListener(EventListener eventListener) { return this; }

        public Builder stores(List<Store> stores) { return this; }

        public void build() {
            subscriptions = new ArrayList<>();
            livePurchase = new MutableLiveData<>();
            resultListener = null;
            loginTappedHandler = null;
            userId = null;
        }
    }

    public static void start() { }

    public static void setReadyToPurchase(boolean ready) { }

    public static PLYPurchaseFragment productFragment(String productId, String placementId, ProductViewResultListener listener) {
        resultListener = listener;
        Bundle args = new Bundle();
        args.putString("placementId", placementId);
        PLYPurchaseFragment fragment = new PLYPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void getUserSubscriptions(SubscriptionsListener listener) {
        // Answers from the list that purchaseForTest fills and never calls onFailure, whereas the
        // real SDK fetches the user's subscriptions from its servers.
        post(() -> listener.onSuccess(new ArrayList<>(subscriptions)));
    }

    public static void userLogin(String id, LoginCallback callback) {
        userId = id;
        post(() -> callback.invoke(false));
    }

    public static String getUserId() {
        return userId;
    }

    public static LiveData<PLYPlan> livePurchase() {
        return livePurchase;
    }

    public static void setLoginTappedHandler(LoginTappedHandler handler) {
        loginTappedHandler = handler;
    }

    // For PLYPurchaseFragment's buttons.
    public static LoginTappedHandler getLoginTappedHandler() {
        return loginTappedHandler;
    }

    public static ProductViewResultListener getResultListener() {
        return resultListener;
    }

    // Test only: the one way to hold a subscription and report PURCHASED.
    public static void purchaseForTest(PLYPlan plan, Date renewalDate) {
        subscriptions.add(new PLYSubscriptionData(new PLYSubscription(renewalDate)));
        post(() -> {
            livePurchase.setValue(plan);
            if (resultListener != null) resultListener.onResult(PLYProductViewResult.PURCHASED, plan);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
