/*
 * Extends the shared success and error callbacks with delivery of one loaded LDChannel.
 */
package fr.elnobex.ladepeche.api;

import fr.elnobex.ladepeche.model.LDChannel;

public interface ChannelApiListener extends GlobalApiListener {
    void onChannelReceived(LDChannel channel);
}
