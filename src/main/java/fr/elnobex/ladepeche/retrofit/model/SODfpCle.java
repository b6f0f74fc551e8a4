/*
 * Realm model of one stored key and value pair that AdManager adds as custom ad targeting.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SODfpCle extends RealmObject {

    private String key;
    private String value;

    public String getKey() { return key; }
    public String getValue() { return value; }
}
