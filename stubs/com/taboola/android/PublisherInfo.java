// Stand-in for the Taboola SDK's publisher info, written from the app's callers.
package com.taboola.android;

public class PublisherInfo {
    public PublisherInfo(String publisherName) { }
}
