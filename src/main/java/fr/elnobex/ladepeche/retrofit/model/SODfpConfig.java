/*
 * Realm model holding the ad settings of the splash page.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SODfpConfig extends RealmObject {

    private SODfpPage splash;

    public SODfpPage getSplash() { return splash; }
}
