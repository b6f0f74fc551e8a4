/*
 * Realm model of an article picture holding the full image link, a legend and a credit, all
 * read-only.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SOArticlePicture extends RealmObject {

    private String full;
    private String legend;
    private String credit;

    public String getFull() { return full; }
    public String getLegend() { return legend; }
    public String getCredit() { return credit; }
}
