/*
 * Realm model of one contact entry as a label and value pair.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SOContact extends RealmObject {

    private String label;
    private String value;

    public String getLabel() { return label; }
    public String getValue() { return value; }
}
