/*
 * Realm article record with id, xiti, title and a day date, exposed only through getters.
 */
package fr.elnobex.ladepeche.model;

import io.realm.RealmObject;

public class LDArticle extends RealmObject {

    private String id;
    private String xiti;
    private String title;
    // "dd/MM/yyyy"
    private String dateDay;

    public String getId() { return id; }
    public String getXiti() { return xiti; }
    public String getTitle() { return title; }
    public String getDateDay() { return dateDay; }
}
