/*
 * Realm-stored object with a single title string and no accessors.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SODrawer extends RealmObject {

    private String title;
}
