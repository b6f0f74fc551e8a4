// Stand-in for the Batch push SDK's configuration, written from the app's callers.
package com.batch.android;

public class Config {
    public Config(String apiKey) { }
}
