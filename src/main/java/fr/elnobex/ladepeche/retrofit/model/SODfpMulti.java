package fr.elnobex.ladepeche.retrofit.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

public class SODfpMulti extends RealmObject {

    private RealmList<SODfpCle> cles;

    // Replaces each stored SODfpCle of the same key by this article's one, in one transaction.
    public void saveAllCleToRealm() {
        if (cles == null) return;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (SODfpCle cle : cles) {
            realm.where(SODfpCle.class).equalTo("key", cle.getKey()).findAll().deleteAllFromRealm();
            realm.copyToRealm(cle);
        }
        realm.commitTransaction();
        realm.close();
    }
}
