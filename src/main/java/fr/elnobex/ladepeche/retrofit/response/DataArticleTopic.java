/*
 * Gson response wrapper whose data object holds the list of SOTopic, reached through
 * getData().getTopics().
 */
package fr.elnobex.ladepeche.retrofit.response;

import fr.elnobex.ladepeche.retrofit.model.SOTopic;

import java.util.List;

public class DataArticleTopic {

    private Data data;

    public Data getData() { return data; }

    public static class Data {

        private List<SOTopic> topics;

        public List<SOTopic> getTopics() { return topics; }
    }
}
