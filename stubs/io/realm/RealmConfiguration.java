// Stand-in for the Realm database (can't run on the JVM: native library, bytecode transformer), from the app's callers.
package io.realm;

// No file is kept: the settings change nothing.
public class RealmConfiguration {

    public static class Builder {

        public Builder compactOnLaunch() {
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
