/*
 * Realm model holding a list of LDArticle entries, with no accessors.
 */
package fr.elnobex.ladepeche.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class LDLive extends RealmObject {

    private RealmList<LDArticle> articles;
}
