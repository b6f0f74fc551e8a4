/*
 * Realm model storing a single version string, with no accessors.
 */
package fr.elnobex.ladepeche.model;

import io.realm.RealmObject;

public class LDInit extends RealmObject {

    private String version;
}
