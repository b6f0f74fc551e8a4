// Stand-in for the Taboola SDK, written from the app's callers.
package com.taboola.android;

public class Taboola {
    public static void init(PublisherInfo publisherInfo) { }
}
