/*
 * Realm model holding only the ad unit, read from the JSON key "ad_unit".
 */
package fr.elnobex.ladepeche.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class LDDfp extends RealmObject {

    @SerializedName("ad_unit") private String adUnit;

    public String getAdUnit() { return adUnit; }
}
