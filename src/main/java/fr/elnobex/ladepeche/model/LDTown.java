/*
 * Realm model of a town with a slug and a name, with no accessors.
 */
package fr.elnobex.ladepeche.model;

import io.realm.RealmObject;

public class LDTown extends RealmObject {

    private String slug;
    private String name;
}
