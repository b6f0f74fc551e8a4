/*
 * Realm model of one channel: an editor's pick, article and slideshow lists, and ad settings in an
 * LDDfp. The slug is stored but has no getter.
 */
package fr.elnobex.ladepeche.model;

import io.realm.RealmList;
import io.realm.RealmObject;

public class LDChannel extends RealmObject {

    private String slug;
    private String xiti;
    private LDArticle editorsPick;
    private RealmList<LDArticle> articles;
    private RealmList<LDArticle> slideshow;
    private LDDfp dfp;

    public String getXiti() { return xiti; }
    public LDArticle getEditorsPick() { return editorsPick; }
    public RealmList<LDArticle> getArticles() { return articles; }
    public RealmList<LDArticle> getSlideshow() { return slideshow; }
    public LDDfp getDfp() { return dfp; }
}
