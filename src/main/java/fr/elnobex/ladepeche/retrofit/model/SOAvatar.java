/*
 * Realm model holding a single avatar url.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SOAvatar extends RealmObject {

    private String url;

    public String getUrl() { return url; }
}
