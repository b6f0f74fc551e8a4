package fr.elnobex.ladepeche;

/**
 * Written by hand as Gradle would generate it. IS_WEST_SIDE false builds the SO flavour.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "fr.elnobex.ladepeche";
    public static final boolean IS_WEST_SIDE = false;
    /**
     * The API server: the stand-in in stubs/apiserver runs on this machine (README).
     */
    public static final String API_BASE_URL = "http://127.0.0.1:8089/";
}
