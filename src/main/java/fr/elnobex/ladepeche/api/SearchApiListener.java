/*
 * Receives city search results together with an integer request time.
 */
package fr.elnobex.ladepeche.api;

import java.util.List;

public interface SearchApiListener {
    void onSearchCityResult(List<Object> townList, int requestTime);
}
