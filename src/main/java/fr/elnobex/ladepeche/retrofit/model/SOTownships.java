/*
 * Realm-stored township with a name, a normalized name, an insee code and a path; only name and
 * normalized have setters. SearchCityResultAdapter shows the name and reads insee and path when
 * one is tapped.
 */
package fr.elnobex.ladepeche.retrofit.model;

import io.realm.RealmObject;

public class SOTownships extends RealmObject {

    private String name;
    private String normalized;
    private String insee;
    private String path;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNormalized() { return normalized; }
    public void setNormalized(String normalized) { this.normalized = normalized; }
    public String getInsee() { return insee; }
    public String getPath() { return path; }
}
