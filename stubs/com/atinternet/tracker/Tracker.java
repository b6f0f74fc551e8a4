// Stand-in for the AT Internet tracker, written from the app's callers: keeps the page hits in memory.
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Tracker {
    public static class Hit {
        public final String page;
        public final int level;
        public final Map<String, String> params;

        Hit(String page, int level, Map<String, String> params) {
            this.page = page;
            this.level = level;
            this.params = params;
        }
    }

    private static final List<Hit> hits = new ArrayList<>();

    // In Exempt mode only the parameters on the Exempt include buffer are kept.
    public static void sendPage(String page, int level, Map<String, String> params) {
        Map<String, String> kept = new HashMap<>();
        if (params != null) {
            Set<String> allowed = Privacy.includeBuffer.get(Privacy.VisitorMode.Exempt);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (Privacy.mode != Privacy.VisitorMode.Exempt || (allowed != null && allowed.contains(e.getKey()))) {
                    kept.put(e.getKey(), e.getValue());
                }
            }
        }
        hits.add(new Hit(page, level, kept));
    }

    public static List<Hit> getHits() {
        return hits;
    }
}
