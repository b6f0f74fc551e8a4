/*
 * Plain holder, not stored in Realm, that pairs a header string with its list of SOArticle;
 * LiveListAdapter flattens each one into a header row followed by its article rows.
 */
package fr.elnobex.ladepeche.retrofit.model;

import java.util.List;

public class SOLiveSection {

    private String header;
    private List<SOArticle> sectionArticles;

    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public List<SOArticle> getSectionArticles() { return sectionArticles; }
    public void setSectionArticles(List<SOArticle> sectionArticles) { this.sectionArticles = sectionArticles; }
}
