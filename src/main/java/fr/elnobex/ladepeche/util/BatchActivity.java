/*
 * Forwards activity lifecycle events to the Batch SDK, pushes three user attributes to it on each
 * start, and drives two interstitial ad paths. A Google publisher interstitial is created in
 * onCreate and shown from onResume or onPause once it has loaded and ads are allowed. A
 * SmartAdServer interstitial is built per request and shown as soon as it loads. Both request
 * methods share the static call counter on LaDepecheApplication with canLaunchInterstitial, which
 * lets a request through only after five calls have piled up or when the counter is negative.
 * onCreate must run before either request method, since it creates the ad object and the listener
 * they use.
 */
package fr.elnobex.ladepeche.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.batch.android.Batch;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASInterstitialManager;

import fr.elnobex.ladepeche.manager.AdManager;
import fr.elnobex.ladepeche.model.LDDfp;
import fr.elnobex.ladepeche.retrofit.model.SODfp;

public class BatchActivity extends AppCompatActivity {

    /**
     * Created in onCreate, loaded by requestNewInterstitial, shown by onResume or onPause, and
     * also handed to AdManager on the SmartAdServer path.
     */
    protected PublisherInterstitialAd mPublisherInterstitialAd;

    //SmartAdServer
    protected SASInterstitialManager mInterstitialManager;
    protected SASAdPlacement adPlacement;
    /**
     * Built once in onCreate and attached to every new SASInterstitialManager, so all managers
     * share the same callbacks.
     */
    protected SASInterstitialManager.InterstitialListener interstitialListener;

    /**
     * Each request increments the counter before the check, so from zero the fifth request reaches
     * 5 and launches, while requests one to four do not.
     */
    private final int INTERSTITIAL_CAPPING = 5;

    @Override
    protected void onStart() {
        super.onStart();
        Batch.onStart(this);

        // Attributes are rewritten on every start, so a change made in system notification
        // settings reaches Batch the next time any subclass starts.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            Batch.User.editor().setAttribute("a_notifications_activees",true).save();
        } else {
            Batch.User.editor().setAttribute("a_notifications_activees",false).save();
        }

        // A missing preference counts as dark mode off.
        if(getSharedPreferences(LaDepecheApplication.PREFERENCES, MODE_PRIVATE).getBoolean(LaDepecheApplication.DARKMODE_ENABLE, false)) {
            Batch.User.editor().setAttribute("darkMode",true).save();
        } else {
            Batch.User.editor().setAttribute("darkMode",false).save();
        }

        if(LaDepecheApplication.customNotification) {
            Batch.User.editor().setAttribute("active_user_optins",true).save();
        } else {
            Batch.User.editor().setAttribute("active_user_optins",false).save();
        }
    }

    @Override
    protected void onStop() {
        Batch.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Batch.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Batch.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        if(mPublisherInterstitialAd.getAdListener() == null) {
            mPublisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.v("LOG", "AD LOADED");
                    super.onAdLoaded();
                    // The flag is set on failure as well, so it records that a request finished,
                    // not that it succeeded.
                    LaDepecheApplication.adLoaded = true;
                    // Only a successful load raises the overlay flag; canLaunchInterstitial may
                    // lower it again.
                    MadvertiseConstants.shouldLoadInterstitialOverlay = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.v("LOG", "AD FAILED");
                    super.onAdFailedToLoad(errorCode);
                    LaDepecheApplication.adLoaded = true;
                }
            });

        }

        //We create the interstitial listener
        interstitialListener = new SASInterstitialManager.InterstitialListener() {

            public void onInterstitialAdLoaded(SASInterstitialManager interstitialManager, SASAdElement adElement) {
                // if we reach here, the interstitial is loaded and ready to be shown
                Log.i("LOG", "Interstitial loading completed");
                // show interstitial
                mInterstitialManager.show();
            }

            public void onInterstitialAdFailedToLoad(SASInterstitialManager interstitialManager, Exception e) {
                // if we get there, there is an error during ad loading
                Log.i("LOG", "Interstitial loading failed (" + e.getMessage() + ")");
            }

            public void onInterstitialAdShown(SASInterstitialManager interstitialManager) {
                // the interstitial was shown on the screen
                Log.i("LOG", "Interstitial was shown");
            }

            public void onInterstitialAdFailedToShow(SASInterstitialManager interstitialManager, Exception e) {
                // an error has prevented the interstitial to be shown on screen
                Log.i("LOG", "Interstitial failed to show (" + e.getMessage() + ")");
            }

            public void onInterstitialAdClicked(SASInterstitialManager interstitialManager) {
                // the interstitial was clicked
                Log.i("LOG", "Interstitial was clicked");
            }

            public void onInterstitialAdDismissed(SASInterstitialManager interstitialManager) {
                // the interstitial was dismissed
                Log.i("LOG", "Interstitial was dismissed");
            }

            public void onInterstitialAdVideoEvent(SASInterstitialManager interstitialManager, int videoEvent) {
                // called when a video event occurs while an interstitial is shown
                Log.i("LOG", "Video event " + videoEvent + " was triggered on Interstitial");
            }
        };
    }


    @Override
    protected void onResume() {
        Log.v("LOG", "resume");
        super.onResume();
        // A loaded Google interstitial is shown when the activity resumes, with no counter check
        // here.
        if(Utils.shouldDisplayAd(this)) {
            if(mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()) {
                Log.v("LOG", "resume : DFP IS LOADED > SHOWN ");
                mPublisherInterstitialAd.show();
            } else {
                Log.v("LOG", "resume : DFP IS NOT LOADED ");
            }
        }
    }

    @Override
    protected void onPause() {
        if(Utils.shouldDisplayAd(this)) {
            if(mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()) {
                // Showing the ad restarts the count, so the cap is measured from the last display.
                LaDepecheApplication.interstitialCallCount = 0;
                mPublisherInterstitialAd.show();
                Log.v("LOG", "next : DFP IS LOADED > SHOWN ");
            } else {
                Log.v("LOG", "next : DFP IS NOT LOADED ");
            }
        }

        super.onPause();
    }

    protected boolean canLaunchInterstitial() {
        if(!Utils.shouldDisplayAd(this)) {
            return false;
        }
        boolean launch = false;
        // Worked cases: count 5 gives overlay flag true, counter 0, launch; count -1 gives flag
        // false, counter 0, launch; count 3 leaves flag and counter untouched and returns false.
        if(LaDepecheApplication.interstitialCallCount >= INTERSTITIAL_CAPPING || LaDepecheApplication.interstitialCallCount < 0) {
            // Launch interstitial only once the call count reaches the capping
            MadvertiseConstants.shouldLoadInterstitialOverlay = LaDepecheApplication.interstitialCallCount >= INTERSTITIAL_CAPPING;
            LaDepecheApplication.interstitialCallCount = 0;
            launch = true;
        }
        Log.v("LOG", "CAN LAUNCH   ? " + launch);
        return launch;
    }

    /**
     * The interstitial requests of the list screens: each counts one call, and they go out only
     * when the cap allows.
     */
    public void requestNewSOInterstitial(SODfp dfp, String url) {
        // The call is counted even when dfp is null, but then the launch check is skipped and the
        // counter keeps growing.
        LaDepecheApplication.interstitialCallCount++;
        if (dfp != null && canLaunchInterstitial()) {
            Log.v("LOG", "REQUEST NEW SO INTERSTITIAL " + url);
            // A fresh placement and manager are built for each allowed request, reusing the shared
            // listener.
            adPlacement = Utils.createSASAdPlacement(this, dfp, true);
            mInterstitialManager = new SASInterstitialManager(this, adPlacement);
            mInterstitialManager.setInterstitialListener(interstitialListener);
            AdManager.requestNewSOInterstitial(mInterstitialManager, mPublisherInterstitialAd, dfp, url);
        }
    }

    public void requestNewInterstitial(LDDfp dfp) {
        LaDepecheApplication.interstitialCallCount++;
        if (dfp != null && canLaunchInterstitial()) {
            // The ad unit is set only the first time, so ad units from later dfp values are
            // ignored for this activity.
            if (mPublisherInterstitialAd.getAdUnitId() == null) mPublisherInterstitialAd.setAdUnitId(dfp.getAdUnit());
            // The loaded ad is not shown here; onResume or onPause shows it once isLoaded is true.
            mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    /**
     * Lets subclasses restart the cap so that five more calls are needed before the next launch.
     */
    protected void resetInterstitalCallCount() {
        LaDepecheApplication.interstitialCallCount = 0;
    }
}
