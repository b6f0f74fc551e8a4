/*
 * The launch screen. It marks the launch as handled, logs the intent extras, and, when a push
 * payload is present, opens the pushed article in NewsDetailActivity and finishes. The profile
 * request and the cookie check run on every creation, even after the push path. The profile's
 * success and its error both post startMainActivity 500 ms later. Unless a push was handled, that
 * method may request a splash interstitial and then opens MainActivity, passing fromScheme along.
 */
package fr.elnobex.ladepeche.ui.splashscreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gms.ads.AdListener;
import com.smartadserver.android.library.ui.SASInterstitialManager;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.api.ConnectionApi;
import fr.elnobex.ladepeche.api.GlobalApiListener;
import fr.elnobex.ladepeche.manager.AdManager;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.manager.PreferenceManager;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;
import fr.elnobex.ladepeche.retrofit.model.SODfp;
import fr.elnobex.ladepeche.retrofit.model.SODfpConfig;
import fr.elnobex.ladepeche.ui.article.NewsDetailActivity;
import fr.elnobex.ladepeche.ui.home.MainActivity;
import fr.elnobex.ladepeche.util.BatchActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;
import fr.elnobex.ladepeche.util.MadvertiseConstants;
import fr.elnobex.ladepeche.util.Utils;

public class SplashScreen extends BatchActivity implements GlobalApiListener
{
	/**
	 * Set once the push has opened the article, so that the later profile callback does not also
	 * open MainActivity.
	 */
	private boolean batchPushIntent = false;
	private final String BATCH_PAYLOAD_KEY = "batchPushPayload";
	private ConnectionApi connectionApi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Do basics application initialization first
		getApplication();
		LaDepecheApplication.setAvoidFreshLaunch(true);

		// Check if Batch has shown a push
		Intent batchIntent = getIntent();

		{
			Log.v("LOG", "LANCEMENT ---------");

			// Debug listing of every extra, with null values printed as "NULL".
			if (batchIntent.getExtras() != null)
			{
				Bundle bundle = batchIntent.getExtras();
				if (bundle != null)
				{
					for (String key : bundle.keySet())
					{
						Log.v("LOG", "batch : " + key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
					}
				}
			}
		}

		if (batchIntent.getExtras() != null && batchIntent.getExtras().containsKey(BATCH_PAYLOAD_KEY))
		{
			Log.v("LOG", "BATCH PAYLOAD KEY");
			handleBatchPush(batchIntent);
		}

		Log.v("LOG", ">>> CREATE");
		connectionApi = new ConnectionApi(this);
		// Still called after the push path has finished the activity; its callback then stops at
		// the batchPushIntent check.
		connectionApi.getProfile(this);
		Log.v("LOG", ">>> CREATE : profile lancé");

		clearOrEnableCookies();

		// Rest of acitity creation
		setContentView(R.layout.activity_splash_screen);
	}

	private void handleBatchPush(Intent batchIntent)
	{
		// A missing title, article_id or article_url, where getCharSequence returns null and
		// toString throws, or a non-numeric id, lands in the catch. batchPushIntent then stays
		// false and the normal launch continues.
		try
		{
			Bundle customPayload = batchIntent.getExtras().getBundle(BATCH_PAYLOAD_KEY);

			Log.v("LOG", customPayload.toString());

			// Then get your data
			String titleNotif = customPayload.getCharSequence("title").toString();
			Log.v("LOG", "BATCH PAYLOAD KEY : " + titleNotif);

			final String articleControlId = customPayload.getCharSequence("article_id").toString();
			Log.v("LOG", "BATCH PAYLOAD KEY : " + articleControlId);
			// Example: an id of "12a" throws NumberFormatException here, before any article is
			// built.
			Log.v("LOG", "BATCH PAYLOAD KEY : " + Integer.parseInt(articleControlId));

			String urlNotif = customPayload.getCharSequence("article_url").toString();
			Log.v("LOG", "BATCH PAYLOAD KEY : " + urlNotif);

			SOArticle article = new SOArticle();

			article.setArticleId(Integer.parseInt(articleControlId));
			Log.v("LOG", "BATCH CONTROL ID : " + article.getArticleId());

			article.setTitle(titleNotif);
			article.setUrl(urlNotif);

			// The article with its id, title and URL is stored in DataManager; the intent itself
			// carries only the URL and the fromPush flag.
			DataManager.getInstance().setSelectedSOArticle(article);

			// Do not launch interstitial of current application
			LaDepecheApplication.interstitialCallCount = 1;
			MadvertiseConstants.shouldLaunchInterstitial = false;
			MadvertiseConstants.shouldLoadInterstitialOverlay = false;

			// BATCH : launch article click
			final Intent intentNewsDetailActivity = new Intent(SplashScreen.this, NewsDetailActivity.class);
			if (article.getUrl() != null)
			{
				intentNewsDetailActivity.putExtra("articleUrl", article.getUrl());
			}
			intentNewsDetailActivity.putExtra("fromPush", true);
			startActivity(intentNewsDetailActivity);

			// Set before finish so that startMainActivity, reached later through the profile
			// callbacks, does nothing.
			batchPushIntent = true;

			finish();
		}
		catch (Exception e)
		{
			Log.v("LOG", "BATCH HANDLE ERROR");
		}
	}

	private void startMainActivity()
	{
		if (!batchPushIntent)
		{
			Log.v("LOG", "START MAIN");

			SODfpConfig soDfpConfig = null;
			// A missing configuration or DFP config leaves soDfp null, which skips the ad request.
			if (RealmManager.getSOConfiguration() != null)
			{
				soDfpConfig = RealmManager.getSOConfiguration().getDfpConfig();
			}

			SODfp soDfp = null;
			if (soDfpConfig != null)
			{
				soDfp = soDfpConfig.getSplash().getDfp();
			}

			if (soDfp != null && Utils.shouldDisplayAd(this))
			{
				Log.v("LOG", "REQUEST NEW SO IN SPLASH");

				// Drops any earlier listener before the splash listener is installed.
				if (mPublisherInterstitialAd.getAdListener() != null)
				{
					mPublisherInterstitialAd.setAdListener(null);
				}

				// On préchargera l'interstitial si on est en launch depuis Splash
				mPublisherInterstitialAd.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						Log.v("LOG", "AD LOADED");
						super.onAdLoaded();

						// adLoaded is set to true on a failed load as well as on success.
						LaDepecheApplication.adLoaded = true;
						MadvertiseConstants.shouldLoadInterstitialOverlay = true;

						mPublisherInterstitialAd.show();

						// Reset to 0 after the interstitial is shown or closed, whereas the push
						// path sets it to 1.
						LaDepecheApplication.interstitialCallCount = 0;

						finish();
					}

					@Override
					public void onAdClosed()
					{
						super.onAdClosed();

						LaDepecheApplication.interstitialCallCount = 0;

						// Return to previous activity
						finish();
					}

					@Override
					public void onAdFailedToLoad(int error)
					{
						Log.v("LOG", "AD FAILED");
						super.onAdFailedToLoad(error);
						LaDepecheApplication.adLoaded = true;

						finish();
					}
				});

				// Both the SAS interstitial manager and the publisher ad are passed to
				// AdManager.requestNewSOInterstitial.
				adPlacement = Utils.createSASAdPlacement(this, soDfp, true);
				mInterstitialManager = new SASInterstitialManager(this, adPlacement);
				mInterstitialManager.setInterstitialListener(interstitialListener);

				AdManager.requestNewSOInterstitial(mInterstitialManager, mPublisherInterstitialAd, soDfp, "");
			}

			// Logged on both paths: MainActivity is opened right away whether or not an ad was
			// requested.
			Log.v("LOG", "NO REQUEST IN SPLASH");

			Intent intent = new Intent(SplashScreen.this, MainActivity.class);

			// Check intent extras
			if (getIntent().getStringExtra("fromScheme") != null)
			{
				intent.putExtra("fromScheme", getIntent().getStringExtra("fromScheme"));
			}

			startActivity(intent);
			finish();
		}
	}


	@Override
	public void onSuccess(Object object)
	{
		Log.v("LOG", "On success in Splash " + object.toString());

		runOnUiThread(() ->
		{
			// A no-argument Handler binds to the current thread's Looper, which is the main one
			// inside runOnUiThread. On a thread without a Looper the constructor would throw.
			new Handler().postDelayed(SplashScreen.this::startMainActivity, 500);
		});
	}

	@Override
	public void onError(String s)
	{
		Log.v("LOG", "On failed in Splash : " + s);

		runOnUiThread(() ->
		{
			// The same delayed launch follows an error, so the app starts without the profile.
			new Handler().postDelayed(SplashScreen.this::startMainActivity, 500);
		});
	}

	private void clearOrEnableCookies()
	{
		PreferenceManager preferenceManager = new PreferenceManager(this);
		// If clearing throws, the catch skips setShouldClearCookies(false), so the flag stays set
		// and clearing is tried again on the next launch.
		if (preferenceManager.shouldClearCookies())
		{
			try
			{
				// From API 22 removeAllCookies runs asynchronously with no callback. Older
				// versions remove the cookies and sync them through CookieSyncManager.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
				{
					CookieManager.getInstance().removeAllCookies(null);
				}
				else
				{
					CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(this);
					cookieSyncMgr.startSync();

					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();

					cookieSyncMgr.stopSync();
					cookieSyncMgr.sync();
				}

				preferenceManager.setShouldClearCookies(false);
			}
			catch (Exception exception)
			{
				// Do nothing
			}
		}
	}
}
