/*
 * Plain mutable holder, not a Realm object, that pairs a header string with a list of LDArticle
 * set through its setters.
 */
package fr.elnobex.ladepeche.model;

import java.util.List;

public class LDLiveSection {

    private String header;
    private List<LDArticle> sectionArticles;

    public String getHeader() { return header; }
    public void setHeader(String header) { this.header = header; }
    public List<LDArticle> getSectionArticles() { return sectionArticles; }
    public void setSectionArticles(List<LDArticle> sectionArticles) { this.sectionArticles = sectionArticles; }
}
