/*
 * Realm and Gson model of the configuration response, which ConnectionApi stores in Realm and
 * places in SODataManager. It carries the API links, push configurations, contacts, the ad
 * configuration and the townships_search_file string, each read from a snake_case JSON key.
 */
package fr.elnobex.ladepeche.retrofit.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SOConfiguration extends RealmObject {

    @SerializedName("api_links") private SOAPILinks apiLinks;
    @SerializedName("push_configs") private RealmList<SOPushConfig> pushConfigs;
    @SerializedName("liste_contacts") private RealmList<SOContact> listeContacts;
    @SerializedName("dfp_config") private SODfpConfig dfpConfig;
    @SerializedName("townships_search_file") private String townshipsSearchFile;

    public SOAPILinks getApiLinks() { return apiLinks; }
    public RealmList<SOPushConfig> getPushConfigs() { return pushConfigs; }
    public RealmList<SOContact> getListeContacts() { return listeContacts; }
    public SODfpConfig getDfpConfig() { return dfpConfig; }
    public String getTownshipsSearchFile() { return townshipsSearchFile; }
}
