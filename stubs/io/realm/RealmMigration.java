// Stand-in for the Realm database (can't run on the JVM: native library, bytecode transformer), from the app's callers.
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
