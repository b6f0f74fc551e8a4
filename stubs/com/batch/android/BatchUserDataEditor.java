// Stand-in for the Batch push SDK's user editor, written from the app's callers: buffers changes until save().
package com.batch.android;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BatchUserDataEditor {
    private final List<Runnable> changes = new ArrayList<>();

    public BatchUserDataEditor setAttribute(String key, boolean value) {
        changes.add(() -> Batch.User.attributes.put(key, value));
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        changes.add(() -> Batch.User.attributes.put(key, value));
        return this;
    }

    public BatchUserDataEditor setIdentifier(String identifier) {
        changes.add(() -> Batch.User.identifier = identifier);
        return this;
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        changes.add(() -> {
            Set<String> set = Batch.User.tags.get(collection);
            if (set == null) {
                set = new HashSet<>();
                Batch.User.tags.put(collection, set);
            }
            set.add(tag);
        });
        return this;
    }

    public BatchUserDataEditor removeTag(String collection, String tag) {
        changes.add(() -> {
            Set<String> set = Batch.User.tags.get(collection);
            if (set != null) {
                set.remove(tag);
            }
        });
        return this;
    }

    public BatchUserDataEditor clearTagCollection(String collection) {
        changes.add(() -> Batch.User.tags.remove(collection));
        return this;
    }

    /**
     * save() applies every buffered change at once on the calling thread, whereas Batch saves user
     * data in the background.
     */
    public void save() {
        for (Runnable change : changes) {
            change.run();
        }
        changes.clear();
    }
}
