// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.google;

import io.purchasely.ext.Store;

public class GoogleStore implements Store { }
