/*
 * Realm-stored object holding a list of SOArticle, exposed read-only through its getter.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SOLive extends RealmObject {

    private RealmList<SOArticle> articles;

    public RealmList<SOArticle> getArticles() { return articles; }
}
