/*
 * Static helpers: a null-or-empty check, a mutable ArrayList built from varargs, and a HashMap
 * built from alternating key and value arguments with type checks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CollectionUtils {
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> ArrayList<T> listOf(T... items) {
        ArrayList<T> result = new ArrayList<>();
        Collections.addAll(result, items);
        return result;
    }

    public static <K, V> Map<K, V> mapOf(Class<K> keyClass, Class<V> valueClass, Object... data) {
        Map<K, V> out = new HashMap<>();

        // Arguments must come in key, value pairs. An odd count, such as three arguments, throws
        // before anything is added.
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException();
        }

        for (int i = 0; i < data.length; i+= 2) {
            // Keys must be instances of keyClass, so a null key throws. Values may be null but
            // otherwise must match valueClass.
            if (!keyClass.isInstance(data[i])) {
                throw new IllegalArgumentException();
            }

            Object value = data[i + 1];
            if (value != null && !valueClass.isInstance(value)) {
                throw new IllegalArgumentException();
            }

            // A repeated key keeps the value from its last pair.
            out.put((K)data[i], (V)value);
        }

        return out;
    }
}
