/*
 * Holds ad unit paths built by inserting APP_ID into "/<id>/<format>", plus two interstitial flags
 * that LaDepecheApplication resets after a long background stay.
 */
package fr.elnobex.ladepeche.util;

public class MadvertiseConstants {

    public static final String APP_ID = "YOUR_MADVERTISE_APP_ID";
    public static final String BANNER = "/"+ APP_ID + "/banner";
    public static final String SQUARE = "/"+ APP_ID + "/square";
    public static final String INTERSTITIAL = "/"+ APP_ID + "/interstitial";
    public static final String INTERSTITIAL_OVERLAY = "/"+ APP_ID + "/interstitialOverlay";


    public static boolean shouldLaunchInterstitial = false;
    public static boolean shouldLoadInterstitialOverlay = false;

}
