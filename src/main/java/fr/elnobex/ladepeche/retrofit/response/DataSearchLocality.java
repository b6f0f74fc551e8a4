/*
 * Gson response for a locality search, nested three levels deep: data holds a result count and a
 * results object, and that object's list holds localities with a name, an insee code and a postal
 * code. No SerializedName is used, so each field name, underscores included, must match its JSON
 * key exactly.
 */
package fr.elnobex.ladepeche.retrofit.response;

import java.util.List;

public class DataSearchLocality {

    private SearchLocalityData data;

    public SearchLocalityData getData() { return data; }

    public static class SearchLocalityData {

        private int nb_results;
        private SearchLocalityResults results;

        public int getNb_results() { return nb_results; }
        public SearchLocalityResults getResults() { return results; }
    }

    public static class SearchLocalityResults {

        private List<SearchLocalityLocalities> localities;

        public List<SearchLocalityLocalities> getLocalities() { return localities; }
    }

    public static class SearchLocalityLocalities {

        private String name;
        private String insee;
        private String postal_code;

        public String getName() { return name; }
        public String getInsee() { return insee; }
        public String getPostal_code() { return postal_code; }
    }
}
