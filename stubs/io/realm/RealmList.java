// Stand-in for the Realm database (can't run on the JVM: native library, bytecode transformer), from the app's callers.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public E first() {
        return get(0);
    }
}
