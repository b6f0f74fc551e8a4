/*
 * Realm-stored object whose only field Gson reads from the JSON key id.
 */
package fr.elnobex.ladepeche.retrofit.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class SOSubscriberId extends RealmObject {

    @SerializedName("id") private String id;
}
