/*
 * Shared callback pair: either one untyped success payload or a user-facing error message.
 */
package fr.elnobex.ladepeche.api;

public interface GlobalApiListener {
    void onSuccess(Object object);

    void onError(String errorMessage);
}
