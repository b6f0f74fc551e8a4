/*
 * Realm model of the login answer, whose token feeds the Bearer header.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SOAuthentication extends RealmObject {

    private String token;

    public String getToken() { return token; }
}
