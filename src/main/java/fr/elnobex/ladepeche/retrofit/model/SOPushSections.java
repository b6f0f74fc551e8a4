/*
 * Realm-stored entry pairing a display label with a code string, both read-only.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SOPushSections extends RealmObject {

    private String label;
    private String code;

    public String getLabel() { return label; }
    public String getCode() { return code; }
}
