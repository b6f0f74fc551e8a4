// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.ext;

public class PLYEvent { }
