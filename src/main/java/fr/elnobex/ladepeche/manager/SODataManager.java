/*
 * Singleton holding the configuration and its API links in memory. Each getter falls back to the
 * Realm copy while its field is unset, so values stored by ConnectionApi.getProfile are still
 * found after a restart.
 */
package fr.elnobex.ladepeche.manager;

import fr.elnobex.ladepeche.retrofit.model.SOAPILinks;
import fr.elnobex.ladepeche.retrofit.model.SOConfiguration;

public class SODataManager {

    private static SODataManager instance;
    private SOAPILinks soApiLinks;
    private SOConfiguration soConfiguration;

    public static synchronized SODataManager getInstance() {
        if (instance == null) instance = new SODataManager();
        return instance;
    }

    public SOAPILinks getSOApiLinks() {
        // Returns null only when neither memory nor Realm has links, and the API classes here
        // check for that before any request.
        return soApiLinks != null ? soApiLinks : RealmManager.getSOAPILinks();
    }

    public void setSOApiLinks(SOAPILinks soApiLinks) {
        this.soApiLinks = soApiLinks;
    }

    public SOConfiguration getSoConfiguration() {
        return soConfiguration != null ? soConfiguration : RealmManager.getSOConfiguration();
    }

    public void setSoConfiguration(SOConfiguration soConfiguration) {
        this.soConfiguration = soConfiguration;
    }
}
