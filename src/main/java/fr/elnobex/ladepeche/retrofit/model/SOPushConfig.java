/*
 * Realm-stored group with a label and a list of SOPushSections, each of which carries its own
 * label and code.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SOPushConfig extends RealmObject {

    private String label;
    private RealmList<SOPushSections> sections;

    public String getLabel() { return label; }
    public RealmList<SOPushSections> getSections() { return sections; }
}
