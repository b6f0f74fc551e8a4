/*
 * Realm-stored holder that exposes one SODfp through a read-only getter.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SODfpPage extends RealmObject {

    private SODfp dfp;

    public SODfp getDfp() { return dfp; }
}
