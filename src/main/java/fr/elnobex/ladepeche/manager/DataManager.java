/*
 * Process-wide singleton holding in-memory state shared between screens: the selected SO article,
 * the connected user and the last avatar list. Each getter returns whatever was set last, and only
 * the connected user falls back to Realm when nothing was set.
 */
package fr.elnobex.ladepeche.manager;

import fr.elnobex.ladepeche.model.LDAvatarList;
import fr.elnobex.ladepeche.model.LDUser;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;

public class DataManager {

    private static DataManager instance;
    private SOArticle selectedSOArticle;
    private LDUser connectedUser;
    private LDAvatarList avatarResponse;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) instance = new DataManager();
        return instance;
    }

    public SOArticle getSelectedSOArticle() {
        return selectedSOArticle;
    }

    public void setSelectedSOArticle(SOArticle selectedSOArticle) {
        this.selectedSOArticle = selectedSOArticle;
    }

    // Kept once read, so a change made on the returned user is seen by the next call.
    public LDUser getConnectedUser() {
        if (connectedUser == null) connectedUser = RealmManager.getConnectedUser();
        return connectedUser;
    }

    /**
     * Setting null makes the next getConnectedUser read from Realm again.
     */
    public void setConnectedUser(LDUser connectedUser) {
        this.connectedUser = connectedUser;
    }

    public LDAvatarList getAvatarResponse() {
        return avatarResponse;
    }

    public void setAvatarResponse(LDAvatarList avatarResponse) {
        this.avatarResponse = avatarResponse;
    }
}
