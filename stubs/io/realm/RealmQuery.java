// Stand-in for the Realm database (can't run on the JVM: native library, bytecode transformer), from the app's callers.
package io.realm;

import java.util.Locale;
import java.util.Objects;

// Conditions on fields read by name: ANDed, or ORed after or().
public class RealmQuery<E extends RealmObject> {

    private interface Test {
        boolean test(Object value);
    }

    private final Class<E> clazz;
    private Test test = o -> true;
    private boolean or;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    /**
     * A field name is checked only when findAll tests a stored object, so a bad name on an empty
     * table passes, unlike Realm, which throws IllegalArgumentException while the query is built.
     */
    private RealmQuery<E> add(String name, Test field) {
        Test before = test;
        boolean either = or;
        test = o -> either ? before.test(o) || field.test(Realm.get(o, name)) : before.test(o) && field.test(Realm.get(o, name));
        or = false;
        return this;
    }

    public RealmQuery<E> equalTo(String name, String value) {
        return add(name, v -> Objects.equals(value, v));
    }

    public RealmQuery<E> equalTo(String name, Integer value) {
        return add(name, v -> v instanceof Number && value != null ? ((Number) v).longValue() == value : v == value);
    }

    public RealmQuery<E> isNotNull(String name) {
        return add(name, v -> v != null);
    }

    public RealmQuery<E> contains(String name, String value, Case casing) {
        return add(name, v -> v != null && (casing == Case.INSENSITIVE
                ? v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                : v.toString().contains(value)));
    }

    public RealmQuery<E> or() {
        or = true;
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (Object o : Realm.table(clazz)) {
            if (test.test(o)) results.add(clazz.cast(o));
        }
        return results;
    }
}
