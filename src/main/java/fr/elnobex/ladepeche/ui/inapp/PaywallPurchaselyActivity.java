/*
 * Hosts the Purchasely paywall fragment and acts on what the user does there. initUI loads the
 * signed-in user from one of two stores, chosen by a build flag. It then builds the product
 * fragment with a result listener, registers a live-purchase observer and a login-tapped handler,
 * and swaps the fragment into the layout. On a purchase or a restore, the listener re-reads the
 * user's subscriptions and stores a renewal-based timestamp under "dateSunscription" in shared
 * preferences. It then either passes the SSO user id to Purchasely or opens
 * ReconciliationActivity, and finishes the activity. The user and soUser fields that initUI fills
 * are read later by these callbacks.
 */
package fr.elnobex.ladepeche.ui.inapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.elnobex.ladepeche.BuildConfig;
import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.DataManager;
import fr.elnobex.ladepeche.manager.RealmManager;
import fr.elnobex.ladepeche.model.LDUser;
import fr.elnobex.ladepeche.retrofit.model.SOUser;
import fr.elnobex.ladepeche.ui.connection.ConnectionActivity;
import fr.elnobex.ladepeche.ui.profile.MyAccountActivity;
import fr.elnobex.ladepeche.util.BatchActivity;
import fr.elnobex.ladepeche.util.Utils;

import io.purchasely.ext.PLYProductViewResult;
import io.purchasely.ext.ProductViewResultListener;
import io.purchasely.ext.Purchasely;
import io.purchasely.ext.SubscriptionsListener;
import io.purchasely.models.PLYPlan;
import io.purchasely.models.PLYSubscriptionData;
import io.purchasely.views.PLYPurchaseFragment;

import java.util.Date;
import java.util.List;

public class PaywallPurchaselyActivity extends BatchActivity {

    /**
     * Connected user, loaded only when IS_WEST_SIDE is true; it stays null when nobody is signed
     * in.
     */
    private LDUser user;
    /**
     * Connected SSO user, loaded only when IS_WEST_SIDE is false, so on IS_WEST_SIDE builds it
     * stays null and the purchase branch always opens ReconciliationActivity.
     */
    private SOUser soUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("LOG", "BEFORE INITUI");
        initUI();
        Log.v("LOG", "AFTER INITUI");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initUI() {
        setContentView(R.layout.activity_purchasely);

        // Only one of the two user fields is loaded; the other keeps its default null for the life
        // of the activity.
        if (!BuildConfig.IS_WEST_SIDE) {
            soUser = RealmManager.getSOConnectedUser();
        } else {
            user = DataManager.getInstance().getConnectedUser();
        }
        // The listener receives the paywall outcome together with the chosen plan, and the plan
        // may be null, hence the null checks before logging it.
        PLYPurchaseFragment fragment = Purchasely.productFragment(null, "DEFAULT", new ProductViewResultListener() {
            @Override
            public void onResult(@NonNull PLYProductViewResult plyProductViewResult, @Nullable PLYPlan plyPlan) {
                switch (plyProductViewResult) {
                    case PURCHASED: {
                        if (plyPlan != null) {
                            Log.v("LOG", ">>> PURCHASELY PURCHASED " + plyPlan.toString());
                        } else {
                            Log.v("LOG", ">>> PURCHASELY PURCHASED ");
                        }
                        // Subscriptions are fetched again instead of using plyPlan, so the stored
                        // date comes from each subscription's own renewal date; on failure nothing
                        // is stored and the activity stays open.
                        Purchasely.getUserSubscriptions(new SubscriptionsListener() {
                            @Override
                            public void onSuccess(@NonNull List<PLYSubscriptionData> list) {
                                Log.v("LOG", ">>> PURCHASELY PURCHASED");
                                for (int i = 0; i < list.size(); i++) {
                                    PLYSubscriptionData safeItem = list.get(i);
                                    Log.v("LOG", ">>> PURCHASELY NDA 1 PURCHASED DATA " + safeItem.component1().getRenewalDate().toString());
                                    // Stores the renewal time plus 300000 ms; for example, a
                                    // renewal at epoch 1000000 ms is saved as 1300000. With
                                    // several subscriptions each pass overwrites the same key, so
                                    // the last one wins.
                                    Date newDate = new Date(safeItem.component1().getRenewalDate().getTime() + 300000);
                                    PaywallPurchaselyActivity.this.getSharedPreferences("laDepechePreferences2019", MODE_PRIVATE).edit().putLong("dateSunscription", newDate.getTime()).apply();
                                    // A null soUser sends the user to reconciliation; otherwise
                                    // the SSO id is passed to Purchasely.userLogin, whose callback
                                    // only logs and returns null.
                                    if (soUser == null) {
                                        startActivity(new Intent(getApplicationContext(), ReconciliationActivity.class));
                                    } else {
                                        Purchasely.userLogin(soUser.getId(), sucess -> {
                                            Log.v("LOG","PURCHASELY SEND SSO ID  " + soUser.getId() );
                                            return null;
                                        });
                                    }
                                    PaywallPurchaselyActivity.this.finish();
                                }
                                // With an empty list no activity is started or finished, and the
                                // preference gets the current time plus 300000 ms instead.
                                if (list.size() == 0) {
                                    Date futureDate = new Date();
                                    Date newDate = new Date(futureDate.getTime() + 300000);
                                    PaywallPurchaselyActivity.this.getSharedPreferences("laDepechePreferences2019", MODE_PRIVATE).edit().putLong("dateSunscription", newDate.getTime()).apply();
                                }
                            }
                            @Override
                            public void onFailure(@NonNull Throwable throwable) {
                            }
                        });
                        break;
                    }
                    case CANCELLED: {
                        if (plyPlan != null) {
                            Log.v("LOG", ">>> PURCHASELY CANCELLED " + plyPlan.toString());
                        } else {
                            Log.v("LOG", ">>> PURCHASELY CANCELLED ");
                        }
                        break;
                    }
                    case RESTORED: {
                        if (plyPlan != null) {
                            Log.v("LOG", ">>> PURCHASELY RESTORED " + plyPlan.toString());
                        } else {
                            Log.v("LOG", ">>> PURCHASELY RESTORED ");
                        }
                        Purchasely.getUserSubscriptions(new SubscriptionsListener() {
                            @Override
                            public void onSuccess(@NonNull List<PLYSubscriptionData> list) {
                                for (int i = 0; i < list.size(); i++) {
                                    PLYSubscriptionData safeItem = list.get(i);
                                    Log.v("LOG", ">>> PURCHASELY RESTORED DATA NDA " + safeItem.component1().getRenewalDate().toString());
                                    // Restored subscriptions use the renewal date plus 600000 ms,
                                    // twice the offset used after a purchase.
                                    Date newDate = new Date(safeItem.component1().getRenewalDate().getTime() + 600000);
                                    PaywallPurchaselyActivity.this.getSharedPreferences("laDepechePreferences2019", MODE_PRIVATE).edit().putLong("dateSunscription", newDate.getTime()).apply();
                                    // Unlike the purchase branch, an SSO user whose category is
                                    // "free" also goes to reconciliation; only non-free SSO users
                                    // are linked by id. getCategory must not return null here, or
                                    // equals throws.
                                    if (soUser != null && !soUser.getCategory().equals("free")) {
                                        Purchasely.userLogin(soUser.getId(), sucess -> {
                                            Log.v("LOG","PURCHASELY SEND SSO ID  " + soUser.getId() );
                                            return null;
                                        });
                                    } else {
                                        startActivity(new Intent(getApplicationContext(), ReconciliationActivity.class));
                                    }
                                    PaywallPurchaselyActivity.this.finish();
                                }
                                if (list.size() == 0) {
                                    Date futureDate = new Date();
                                    Date newDate = new Date(futureDate.getTime() + 300000);
                                    PaywallPurchaselyActivity.this.getSharedPreferences("laDepechePreferences2019", MODE_PRIVATE).edit().putLong("dateSunscription", newDate.getTime()).apply();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Throwable throwable) {
                            }
                        });
                        break;
                    }
                    default: {
                        Log.v("LOG", ">>> PURCHASELY DEFAULT");
                    }
                }
            }

            ;
        });

        // Observes live purchases with this activity as lifecycle owner, so delivery stops once it
        // is destroyed; each event logs the plan name, so the plan must be non-null, and calls
        // Utils.hasRenewal.
        Purchasely.livePurchase().observe(this, plan -> {
            Log.v("LOG","PURCHASELY OBSERVED " + plan.getName() );
            Utils.hasRenewal(this);



        });

        // Routes the paywall's sign-in button: with no signed-in user it opens ConnectionActivity,
        // otherwise MyAccountActivity. On non-IS_WEST_SIDE builds the connection screen is started
        // for a result with request code 9999; a null activity is only logged.
        Purchasely.setLoginTappedHandler((activity, completion) -> {
            if (activity == null) {
                Log.v("LOG", " PURCHASELY activity null");
                return;
            } else {
                Log.v("LOG", " PURCHASELY SIGN IN");
                Log.v("LOG", "PURCHASELY  " + activity.getPackageName());
                Log.v("LOG", "PURCHASELY  " + activity.toString());

                if (!BuildConfig.IS_WEST_SIDE) {
                    if(soUser == null){
                        startActivityForResult(new Intent(this,ConnectionActivity.class),9999);
                    } else {
                        startActivity(new Intent(this, MyAccountActivity.class));
                    }
                } else if (user == null) {
                    startActivity(new Intent(this,ConnectionActivity.class));
                } else {
                    startActivity(new Intent(this,MyAccountActivity.class));
                }
            }
        });

        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved; the change may then be lost if that state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_purchasely, fragment, "InAppFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Finishes directly without calling super, so Back closes the paywall rather than popping
     * anything from the fragment back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes the screen; super still runs for every item afterwards.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
