/*
 * Realm model of a page's ad targeting fields and its ad unit. AdManager.targeting turns whichever
 * of the six text fields are non-empty into key-value pairs, and the ad unit is applied to an
 * interstitial only while it has none.
 */
package fr.elnobex.ladepeche.retrofit.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class SODfp extends RealmObject {

    private String theme;
    private String insee;
    private String ville;
    private String departement;
    private String bdc1;
    private String bloc3;
    @SerializedName("ad_unit") private String adUnit;

    public String getTheme() { return theme; }
    public String getInsee() { return insee; }
    public String getVille() { return ville; }
    public String getDepartement() { return departement; }
    public String getBdc1() { return bdc1; }
    public String getBloc3() { return bloc3; }
    public String getAdUnit() { return adUnit; }
}
