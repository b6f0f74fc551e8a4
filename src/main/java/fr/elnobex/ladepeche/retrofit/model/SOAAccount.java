/*
 * Realm model storing only an email, with no accessors.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SOAAccount extends RealmObject {

    private String email;
}
