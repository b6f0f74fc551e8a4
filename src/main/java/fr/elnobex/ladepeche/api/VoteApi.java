/*
 * Keeps a GlobalApiListener given at construction and has no other members.
 */
package fr.elnobex.ladepeche.api;

public class VoteApi {

    private final GlobalApiListener listener;

    public VoteApi(GlobalApiListener listener) {
        this.listener = listener;
    }
}
