/*
 * Realm model of the connected user, filled by ConnectionApi from the profile JSON with Gson. The
 * SerializedName keys map user_id, first_name, last_name and picture, and email matches its own
 * name. Only the picture link can be changed after parsing.
 */
package fr.elnobex.ladepeche.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class LDUser extends RealmObject {

    @SerializedName("user_id") private String id;
    private String email;
    @SerializedName("first_name") private String firstname;
    @SerializedName("last_name") private String lastname;
    @SerializedName("picture") private String pictureLink;

    public String getId() { return id; }
    public String getEmail() { return email; }
    public String getFirstname() { return firstname; }
    public String getLastname() { return lastname; }
    public String getPictureLink() { return pictureLink; }
    public void setPictureLink(String pictureLink) { this.pictureLink = pictureLink; }
}
