/*
 * Gson response that reads the JSON townships array into a RealmList of SOTownships, stored under
 * a field with a different name.
 */
package fr.elnobex.ladepeche.retrofit.response;

import com.google.gson.annotations.SerializedName;

import fr.elnobex.ladepeche.retrofit.model.SOTownships;

import io.realm.RealmList;

public class ResponseTownship {

    @SerializedName("townships") private RealmList<SOTownships> townshipsRealmList;

    public RealmList<SOTownships> getTownshipsRealmList() { return townshipsRealmList; }
}
