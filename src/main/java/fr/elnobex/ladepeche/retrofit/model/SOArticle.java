/*
 * Realm and Gson model of a full article: title, url, creation and update dates kept as strings,
 * content, a picture list and a dfp_multi ad block. Only the id, title and url have setters, so
 * they are the only fields that can be changed after parsing.
 */
package fr.elnobex.ladepeche.retrofit.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SOArticle extends RealmObject {

    /**
     * The JSON key "id" lands in articleId, and the int stays 0 when the key is absent.
     */
    @SerializedName("id") private int articleId;
    private String title;
    private String url;
    @SerializedName("creation_date") private String creationDate;
    @SerializedName("update_date") private String updateDate;
    private String content;
    private RealmList<SOArticlePicture> pictures;
    @SerializedName("dfp_multi") private SODfpMulti dfpMulti;

    public int getArticleId() { return articleId; }
    public void setArticleId(int articleId) { this.articleId = articleId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCreationDate() { return creationDate; }
    public String getUpdateDate() { return updateDate; }
    public String getContent() { return content; }
    public RealmList<SOArticlePicture> getPictures() { return pictures; }
    public SODfpMulti getDfpMulti() { return dfpMulti; }
}
