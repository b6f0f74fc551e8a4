/*
 * Realm and Gson model of the endpoint links in the configuration's api_links object, from which
 * each API class takes its target URL. Only articles_topic has a renamed key, and the other keys
 * match their field names.
 */
package fr.elnobex.ladepeche.retrofit.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class SOAPILinks extends RealmObject {

    @SerializedName("articles_topic") private String articlesTopic;
    private String live;
    private String login;
    private String profile;
    private String avatars;
    private String localities;

    public String getArticlesTopic() { return articlesTopic; }
    public String getLive() { return live; }
    public String getLogin() { return login; }
    public String getProfile() { return profile; }
    public String getAvatars() { return avatars; }
    public String getLocalities() { return localities; }
}
