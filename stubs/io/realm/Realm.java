// Stand-in for the Realm database (can't run on the JVM: native library, bytecode transformer), from the app's callers.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// One in-memory store per process: the managed objects by class.
public class Realm implements Closeable {

    private static Context app;
    private static Map<Class<?>, List<Object>> tables = new HashMap<>();
    private static boolean writing;
    // The tables as they were when the open transaction began.
    private static Map<Class<?>, List<Object>> before;

    // A new application context means a new process: an empty store.
    public static void init(Context context) {
        if (context.getApplicationContext() != app) {
            app = context.getApplicationContext();
            tables = new HashMap<>();
            writing = false;
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration config) {
    }

    public static Realm getDefaultInstance() {
        if (app == null) throw new IllegalStateException("Realm.init not called");
        return new Realm();
    }

    public static boolean compactRealm(RealmConfiguration config) {
        return true;
    }

    public void beginTransaction() {
        if (writing) throw new IllegalStateException("Already in a transaction");
        writing = true;
        before = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) before.put(table.getKey(), new ArrayList<>(table.getValue()));
    }

    // Drops what the open transaction added or deleted.
    public void cancelTransaction() {
        checkWriting();
        // Only table membership rolls back, since before holds new lists of the same objects, so
        // field changes made in the transaction stay, where Realm reverts those too.
        tables = before;
        writing = false;
    }

    public void commitTransaction() {
        checkWriting();
        writing = false;
    }

    @Override
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Stores a copy without checking any primary key, where Realm throws on a duplicate; the
     * stored copy is a plain object, so editing it outside a transaction does not throw as it does
     * in Realm.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkWriting();
        E stored = copy(object);
        table(object.getClass()).add(stored);
        return stored;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E object : objects) list.add(copyToRealm(object));
        return list;
    }

    /**
     * Copies any object, managed or not, where Realm rejects an unmanaged object with
     * IllegalArgumentException.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E object : objects) list.add(copy(object));
        return list;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWriting();
        table(clazz).clear();
    }

    static void checkWriting() {
        if (!writing) throw new IllegalStateException("Write outside a transaction");
    }

    static List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    // Removes managed objects, by identity.
    static void remove(Iterable<?> objects) {
        checkWriting();
        for (Object object : objects) table(object.getClass()).removeIf(o -> o == object);
    }

    // Models extend RealmObject directly: their class declares the field.
    static Object get(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Invalid field: " + name, e);
        }
    }

    // Deep copy: nested objects and RealmLists are copied too.
    @SuppressWarnings("unchecked")
    private static <T> T copy(T object) {
        try {
            Constructor<?> make = object.getClass().getDeclaredConstructor();
            make.setAccessible(true);
            Object copy = make.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    f.set(copy, copyValue(f.get(object)));
                }
            }
            return (T) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copyValue(Object value) {
        if (value instanceof RealmObject) return copy(value);
        if (!(value instanceof RealmList)) return value;
        RealmList<Object> list = new RealmList<>();
        for (Object element : (RealmList<?>) value) list.add(copyValue(element));
        return list;
    }
}
