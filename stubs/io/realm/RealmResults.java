// Stand-in for the Realm database (can't run on the JVM: native library, bytecode transformer), from the app's callers.
package io.realm;

import java.util.ArrayList;
import java.util.Collections;

public class RealmResults<E> extends ArrayList<E> {

    // Ascending, nulls first.
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String field) {
        RealmResults<E> sorted = new RealmResults<>();
        sorted.addAll(this);
        Collections.sort(sorted, (a, b) -> {
            Object x = Realm.get(a, field);
            Object y = Realm.get(b, field);
            return x == null ? (y == null ? 0 : -1) : y == null ? 1 : ((Comparable<Object>) x).compareTo(y);
        });
        return sorted;
    }

    public void deleteAllFromRealm() {
        Realm.remove(this);
        clear();
    }
}
