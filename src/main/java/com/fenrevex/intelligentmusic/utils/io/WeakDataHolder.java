/*
 * One synchronized instance maps string keys to weak references: the sending screen calls saveData
 * and the receiving one calls getData with the same key.
 */
package com.fenrevex.intelligentmusic.utils.io;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands large objects from one screen to the next without putting them in an intent. Values are
 * held weakly: once no screen keeps the object, getData may return null.
 */
public class WeakDataHolder {
    private static WeakDataHolder instance;
    /**
     * An entry whose object has been collected keeps its key until that key is saved again or
     * removed.
     */
    private final Map<String, WeakReference<Object>> map = new HashMap<>();

    public static synchronized WeakDataHolder getInstance() {
        if (instance == null) {
            instance = new WeakDataHolder();
        }
        return instance;
    }

    /**
     * A null object removes the key.
     */
    public synchronized void saveData(String id, Object object) {
        if (object == null) {
            map.remove(id);
        } else {
            // A second save under the same key replaces the first.
            map.put(id, new WeakReference<>(object));
        }
    }

    public synchronized Object getData(String id) {
        WeakReference<Object> reference = map.get(id);
        return reference == null ? null : reference.get();
    }
}
