package fr.elnobex.ladepeche;

import com.google.firebase.FirebaseApp;

import fr.elnobex.ladepeche.util.LaDepecheApplication;

/**
 * Robolectric does not run the manifest's FirebaseInitProvider, so Firebase is initialized first.
 */
public class TestApplication extends LaDepecheApplication {
    @Override
    public void onCreate() {
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
