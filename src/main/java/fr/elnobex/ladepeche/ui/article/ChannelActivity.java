package fr.elnobex.ladepeche.ui.article;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.smartadserver.android.library.ui.SASInterstitialManager;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.AdManager;
import fr.elnobex.ladepeche.model.LDDfp;
import fr.elnobex.ladepeche.retrofit.model.SODfp;
import fr.elnobex.ladepeche.ui.home.AllNewsFragment;
import fr.elnobex.ladepeche.util.BatchActivity;
import fr.elnobex.ladepeche.util.Utils;

/**
 * One channel's article list: extras "channelUrl" (topic path) and "channelName" (title).
 */
public class ChannelActivity extends BatchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        setTitle(getIntent().getStringExtra("channelName"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.channel_container, AllNewsFragment.newInstance(getIntent().getStringExtra("channelUrl"))).commit();
    }

    public void hideProgressbar() {
        findViewById(R.id.progressbar_channel).setVisibility(View.GONE);
    }

    public int getCurrentFragment() {
        return 1;
    }

    public void requestNewSOInterstitial(SODfp dfp, String url) {
        if (dfp != null && canLaunchInterstitial()) {
            Log.v("LOG", "REQUEST NEW SO INTERSTITIAL " + url);
            adPlacement = Utils.createSASAdPlacement(this, dfp, true);
            mInterstitialManager = new SASInterstitialManager(this, adPlacement);
            mInterstitialManager.setInterstitialListener(interstitialListener);
            AdManager.requestNewSOInterstitial(mInterstitialManager, mPublisherInterstitialAd, dfp, url);
        }
    }

    public void requestNewInterstitial(LDDfp dfp) {
        if (dfp != null && canLaunchInterstitial()) {
            if (mPublisherInterstitialAd.getAdUnitId() == null) mPublisherInterstitialAd.setAdUnitId(dfp.getAdUnit());
            mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }
    }
}
