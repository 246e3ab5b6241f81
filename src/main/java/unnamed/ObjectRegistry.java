package unnamed;

import android.util.SparseArray;

/**
 * Global registry for objects that can't be stored in Bundles.
 * "int add(Object object)" registers the passed object in the registry and returns an id you can store in Bundle/savedState.
 * Then inside onCreate() or onViewCreated() you call "Object take(int key)" which returns the object passed before
 */
public class ObjectRegistry {

    private static ObjectRegistry instance;

    /**
     * Lives only in process memory, so keys saved in a Bundle find nothing after the process
     * restarts.
     */
    private final SparseArray<Object> objects = new SparseArray<>();
    private int nextKey;

    public static synchronized ObjectRegistry getInstance() {
        if (instance == null) {
            instance = new ObjectRegistry();
        }

        return instance;
    }

    private ObjectRegistry() {
    }

    /**
     * Null is not stored. The -1 it gets is mapped back to null by take.
     */
    public int add(Object object) {
        if (object == null) {
            return -1;
        }

        int key = nextKey;
        objects.put(key, object);
        // Keys only increase and are never reused while the process lives.
        nextKey++;
        return key;
    }

    /**
     * Removes the entry, so a second take with the same key returns null.
     */
    public Object take(int key) {
        if (key == -1) {
            return null;
        }

        Object object = objects.get(key);
        objects.remove(key);
        return object;
    }
}
