/*
 * Gives the home topic path, always "/" whatever context is passed.
 */
package fr.elnobex.ladepeche.util;

import android.content.Context;

public class SOUtils {

    public static String getHomeTopicPath(Context context) {
        return "/";
    }
}
