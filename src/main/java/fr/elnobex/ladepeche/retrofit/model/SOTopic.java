/*
 * Realm-stored topic as Gson reads it from JSON: a numeric id, its article list, one SODfp, and
 * type, url and path strings. Four more strings have underscored JSON keys that SerializedName
 * maps onto camel-case fields. DataArticleTopic carries a list of these, and every field has only
 * a getter.
 */
package fr.elnobex.ladepeche.retrofit.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SOTopic extends RealmObject {

    /**
     * The JSON key id is read into topicId, so the Java name differs from the wire name.
     */
    @SerializedName("id") private int topicId;
    private RealmList<SOArticle> articles;
    private SODfp dfp;
    private String type;
    private String url;
    private String path;
    @SerializedName("xiti_xtpage") private String xitiXtpage;
    @SerializedName("xiti_xttags") private String xitiXtTags;
    @SerializedName("main_topic") private String mainTopic;
    @SerializedName("sub_thema_topic") private String subThemaTopic;

    public int getTopicId() { return topicId; }
    public RealmList<SOArticle> getArticles() { return articles; }
    public SODfp getDfp() { return dfp; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public String getPath() { return path; }
    public String getXitiXtpage() { return xitiXtpage; }
    public String getXitiXtTags() { return xitiXtTags; }
    public String getMainTopic() { return mainTopic; }
    public String getSubThemaTopic() { return subThemaTopic; }
}
