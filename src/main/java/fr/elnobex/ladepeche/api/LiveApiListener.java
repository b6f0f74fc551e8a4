/*
 * Receives live articles as either LD or SO models, or an error message. LiveApi uses only the SO
 * callback.
 */
package fr.elnobex.ladepeche.api;

import fr.elnobex.ladepeche.model.LDArticle;
import fr.elnobex.ladepeche.retrofit.model.SOArticle;

import java.util.List;

public interface LiveApiListener {
    void onLiveArticlesReceived(List<LDArticle> articles);

    void onSOLiveArticlesReceived(List<SOArticle> articles);

    void onError(String error);
}
