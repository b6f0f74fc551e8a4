// Stand-in for the Realm database (can't run on the JVM: native library, bytecode transformer), from the app's callers.
package io.realm;

import java.util.Collections;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.remove(Collections.singletonList(this));
    }
}
