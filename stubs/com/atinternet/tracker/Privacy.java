// Stand-in for the AT Internet tracker's privacy settings, written from the app's callers.
package com.atinternet.tracker;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Privacy {
    public enum VisitorMode { OptIn, OptOut, Exempt }

    static VisitorMode mode = VisitorMode.OptIn;
    static final Map<VisitorMode, Set<String>> includeBuffer = new EnumMap<>(VisitorMode.class);

    public static void setVisitorOptIn() {
        mode = VisitorMode.OptIn;
    }

    public static void setVisitorMode(VisitorMode visitorMode) {
        mode = visitorMode;
    }

    public static void extendIncludeBuffer(VisitorMode visitorMode, String... keys) {
        Set<String> set = includeBuffer.get(visitorMode);
        if (set == null) {
            set = new HashSet<>();
            includeBuffer.put(visitorMode, set);
        }
        set.addAll(Arrays.asList(keys));
    }
}
