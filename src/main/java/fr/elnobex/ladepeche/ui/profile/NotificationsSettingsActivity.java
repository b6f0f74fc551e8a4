/*
 * Push-notification settings screen backed by Batch. A global switch sets Batch's notification
 * types and mirrors its state in shared preferences. A themed switch and generated per-section
 * switches manage the "user_optins" tag collection. onCreate starts a tag fetch, onSuccess sets
 * the themed switch and the "active_user_optins" attribute from whether that collection exists,
 * and afficheSwitch then builds one header row per push config and one switch row per section from
 * SODataManager's configuration. LaDepecheApplication.customNotification is kept in step with the
 * themed switch.
 */
package fr.elnobex.ladepeche.ui.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.batch.android.Batch;
import com.batch.android.BatchTagCollectionsFetchListener;
import com.batch.android.PushNotificationType;

import fr.elnobex.ladepeche.R;
import fr.elnobex.ladepeche.manager.SODataManager;
import fr.elnobex.ladepeche.retrofit.model.SOConfiguration;
import fr.elnobex.ladepeche.retrofit.model.SOPushConfig;
import fr.elnobex.ladepeche.retrofit.model.SOPushSections;
import fr.elnobex.ladepeche.ui.customview.PoppinsRegularTextview;
import fr.elnobex.ladepeche.ui.customview.PoppinsSemiBoldTextview;
import fr.elnobex.ladepeche.ui.home.MainActivity;
import fr.elnobex.ladepeche.util.BatchActivity;
import fr.elnobex.ladepeche.util.LaDepecheApplication;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class NotificationsSettingsActivity extends BatchActivity implements View.OnClickListener, BatchTagCollectionsFetchListener {

    /**
     * Container that receives the generated header and switch rows.
     */
    private LinearLayout optinsGroup;
    /**
     * Section switches in creation order, indexed by switchIndex.
     */
    private SwitchCompat[] optinsSwitches;
    private SwitchCompat themaSwitch;
    private SwitchCompat notifSwitch;
    /**
     * Tag codes in the "user_optins" collection; null before the fetch returns or when Batch has
     * no such collection.
     */
    private Set<String> globalTagCollection;

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a fresh launch is needed the UI is never built, and control passes to
        // performFreshLaunchIfNeeded.
        if (LaDepecheApplication.isFreshLaunchNeeded()){
            LaDepecheApplication.performFreshLaunchIfNeeded(this);
        } else {
            globalTagCollection = null;
            initUI();
            SODataManager.getInstance().getSoConfiguration();
        }

    }

    private void initUI(){
        setContentView(R.layout.activity_notifications_settings);

        Toolbar toolbar = findViewById(R.id.toolbar_connection);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        optinsGroup = findViewById(R.id.notifications_groups_optins);

        SharedPreferences sharedPrefs = getSharedPreferences(LaDepecheApplication.PREFERENCES, MODE_PRIVATE);


        notifSwitch = findViewById(R.id.notification_global_switch);
        // Defaults to on when the preference has never been written.
        notifSwitch.setChecked(sharedPrefs.getBoolean(LaDepecheApplication.PUSH_NOTIFICATION, true));
        notifSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {
            // Off limits Batch to NONE, and on enables alert, vibrate and sound; the choice is
            // also saved so the switch restores it on the next visit.
            Batch.Push.setNotificationsType(!checked ? EnumSet.of(PushNotificationType.NONE) : EnumSet.of(PushNotificationType.ALERT, PushNotificationType.VIBRATE, PushNotificationType.SOUND));
            NotificationsSettingsActivity.this.getSharedPreferences(LaDepecheApplication.PREFERENCES, MODE_PRIVATE).edit().putBoolean(LaDepecheApplication.PUSH_NOTIFICATION, checked).apply();
        });



        themaSwitch = findViewById(R.id.notifications_thema_switch);

        // The fetch answers in onSuccess or onError, and only onSuccess builds the section rows;
        // the themed switch listener is attached after this call.
        Batch.User.fetchTagCollections(this, this);


       themaSwitch.setOnCheckedChangeListener((compoundButton, checked) -> {

            // Checking only sets the flag, because tags are added when section switches are turned
            // on. Unchecking clears every section tag, empties the rows and fetches again, so
            // onSuccess rebuilds them all unchecked.
            if (checked) {
                LaDepecheApplication.customNotification = true;
            } else{
                Batch.User.editor().clearTagCollection("user_optins").save();
                LaDepecheApplication.customNotification = false;
                optinsGroup.removeAllViews();
                Batch.User.fetchTagCollections(NotificationsSettingsActivity.this, NotificationsSettingsActivity.this);
            }
        });




    }
    @Override
    public void onSuccess(Map<String, Set<String>> tagCollections) {

        // A missing collection is read as opted out, which turns the themed switch and the Batch
        // attribute off.
        globalTagCollection =  tagCollections.get("user_optins");
        Log.v("LOG"," SWITCHES >> " + globalTagCollection);
        if(globalTagCollection == null){
            themaSwitch.setChecked(false);
            Batch.User.editor().setAttribute("active_user_optins", false).save();
            LaDepecheApplication.customNotification = false;
        } else {
            themaSwitch.setChecked(true);
            Batch.User.editor().setAttribute("active_user_optins", true).save();
            LaDepecheApplication.customNotification = true;
        }
        // Rows are appended on each call; only the themed switch's off path clears optinsGroup
        // first.
        NotificationsSettingsActivity.this.afficheSwitch();

    }

    @Override
    public void onError() {
        Log.v("LOG"," SWITCHES >> " + "User Optins Batch Error");
    }

    private void afficheSwitch(){

        // count starts at the number of configs and adds one per section, so the array has a slot
        // for every section switch. For example, 2 configs with 3 and 4 sections give 9 slots, of
        // which 7 are filled.
        SOConfiguration configuration =  SODataManager.getInstance().getSoConfiguration();
        int count = configuration.getPushConfigs().size();
        for(SOPushConfig optins : configuration.getPushConfigs()){
            for (SOPushSections section : optins.getSections()){
                count++;
            }
        }
        optinsSwitches = new SwitchCompat[count];



        int switchIndex = 0;
        Log.v("LOG"," SWITCHES >> " + configuration.getPushConfigs().size());
        for(SOPushConfig conf : configuration.getPushConfigs()){
            Log.v("LOG"," SWITCHES >> " + conf.getLabel());

            // Each config gets a header row whose label has margins of 40 and 30, inside a
            // container with margins of 50, 30, 0 and 10.
            PoppinsSemiBoldTextview title = new PoppinsSemiBoldTextview(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(40,30,0,0);

            title.setLayoutParams(layoutParams);
            title.setText(conf.getLabel());
            title.setMaxLines(2);

            RelativeLayout titleLayout = new RelativeLayout(this);

            LinearLayout.LayoutParams layoutParamsLinear = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsLinear.setMargins(50,30,0,10);
            titleLayout.setLayoutParams(layoutParamsLinear);
            titleLayout.addView(title);
            titleLayout.setBackgroundResource(R.color.profile_item_background);

            optinsGroup.addView(titleLayout);
            for ( SOPushSections section : conf.getSections()){
                Log.v("LOG"," SWITCHES >> " + switchIndex + " " + conf.getLabel() + " >> " + section.getLabel() + " " + section.getCode());


                // The themed context applies the CustomSwitch style to the generated switch.
                SwitchCompat switchCompat = new SwitchCompat(new ContextThemeWrapper(this, R.style.CustomSwitch));

                // The listener is attached before setChecked below, so restoring a checked state
                // also runs addTag for a code already in the collection. Turning a section on
                // while the themed switch is off checks it, which also runs that switch's own
                // listener.
                switchCompat.setOnCheckedChangeListener((compoundButton, checked) -> {
                    if (checked){
                        Log.v("LOG"," SWITCHES >> " + "Ajout "+ section.getCode());
                        Batch.User.editor().addTag("user_optins", section.getCode()).save();
                        if(!themaSwitch.isChecked()){
                            themaSwitch.setChecked(true);
                            Batch.User.editor().setAttribute("active_user_optins", true).save();
                            LaDepecheApplication.customNotification = true;
                        }

                    } else {
                        Log.v("LOG"," SWITCHES >> " + "Enleve "+ section.getCode());
                        Batch.User.editor().removeTag("user_optins", section.getCode()).save();
                    }
                });

                // Ids start at 1 because a RelativeLayout anchor of 0 means no anchor, and the
                // label's LEFT_OF rule needs the switch id.
                switchCompat.setId(switchIndex + 1);

                RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                switchParams.setMargins(0,0,0,0);
                switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                switchCompat.setLayoutParams(switchParams);
                // Without a collection every section switch starts off.
                if( globalTagCollection != null) {
                    switchCompat.setChecked(globalTagCollection.contains(section.getCode()));
                } else {
                    switchCompat.setChecked(false);
                }
                if(globalTagCollection != null) {
                    Log.v("LOG", " SWITCHES >> " + section.getCode() + " - " + globalTagCollection.contains(section.getCode()));
                }
                optinsSwitches[switchIndex] = switchCompat;


                PoppinsRegularTextview text = new PoppinsRegularTextview(this);
                // The label copies the header margins and sits between the left edge and the
                // switch, so long labels wrap to at most two lines instead of running under it.
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(layoutParams);
                textParams.addRule(RelativeLayout.LEFT_OF , switchCompat.getId());
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                text.setLayoutParams(textParams);
                text.setText(section.getLabel());
                text.setMaxLines(2);

                RelativeLayout subGroup = new RelativeLayout(this);
                subGroup.setLayoutParams(layoutParamsLinear);

                subGroup.addView(switchCompat);
                subGroup.addView(text);
                optinsGroup.addView(subGroup);

                switchIndex++;
            }



        }

    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            Log.v("LOG", "HOME");

            // When this screen is the task root, Up starts MainActivity, with
            // setAvoidFreshLaunch(true) set first, before finishing, so the user does not leave
            // the app.
            if(isTaskRoot()){
                Intent intent = new Intent(this, MainActivity.class);
                LaDepecheApplication.setAvoidFreshLaunch(true);

                startActivity(intent);

            }
            finish();
        } else {
            Log.v("LOG", "DEFUALT");
        }
        return super.onOptionsItemSelected(item);
    }
}
