/*
 * Realm-stored flag that Gson reads from the JSON key access; canAccess returns it.
 */
package fr.elnobex.ladepeche.retrofit.response;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class SOArticleAccess extends RealmObject {

    @SerializedName("access") private boolean access;

    public boolean canAccess() { return access; }
}
