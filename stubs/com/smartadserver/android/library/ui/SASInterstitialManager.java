// Stand-in for the Smart AdServer SDK's interstitial manager, written from the app's callers: every load reports no ad.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

public class SASInterstitialManager {
    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager manager, SASAdElement adElement);
        void onInterstitialAdFailedToLoad(SASInterstitialManager manager, Exception e);
        void onInterstitialAdShown(SASInterstitialManager manager);
        void onInterstitialAdFailedToShow(SASInterstitialManager manager, Exception e);
        void onInterstitialAdClicked(SASInterstitialManager manager);
        void onInterstitialAdDismissed(SASInterstitialManager manager);
        void onInterstitialAdVideoEvent(SASInterstitialManager manager, int videoEvent);
    }

    private InterstitialListener listener;

    public SASInterstitialManager(Context context, SASAdPlacement placement) { }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInterstitialAdFailedToLoad(this, new Exception("No ad"));
            }
        });
    }

    /**
     * show() does nothing here, while the SDK displays the loaded interstitial; the constructor's
     * context and placement are ignored.
     */
    public void show() { }
}
