/*
 * Realm-stored wrapper around one customer id string.
 */
package fr.elnobex.ladepeche.retrofit.response;

import io.realm.RealmObject;

public class SOCustomerId extends RealmObject {

    private String customerId;

    /**
     * Realm needs this no-argument constructor because another constructor is declared.
     */
    public SOCustomerId() {
    }

    public SOCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerId() { return customerId; }
}
