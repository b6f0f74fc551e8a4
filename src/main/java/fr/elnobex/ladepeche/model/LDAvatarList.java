/*
 * Gson model of the avatars response, read from the JSON "avatars" array of strings.
 */
package fr.elnobex.ladepeche.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LDAvatarList {

    @SerializedName("avatars") private List<String> avatarList;

    public List<String> getAvatarList() { return avatarList; }
}
