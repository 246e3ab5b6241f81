package unnamed;

import java.util.ArrayList;

/**
 * Builds the lists that requests take.
 */
public class ListHelper extends CollectionUtils {

    public static <T> ArrayList<T> arrayListOf(T[] items) {
        return listOf(items);
    }
}
