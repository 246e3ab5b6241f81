/*
 * Joins the items of an Iterable into one string. A formatter turns each item into text, and the
 * separator goes only between items. The shorter overloads use a comma and, when no formatter is
 * given, the item's toString.
 */
package unnamed;

import java.util.Iterator;

public class Joiner {
    public static final ItemFormatter<Object> defaultFormatter = new ItemFormatter<Object>() {
        @Override
        public String format(Object item) {
            // A null item makes this throw.
            return item.toString();
        }
    };

    public static <S> String join(Iterable<S> items) {
        return join(items, defaultFormatter, ",");
    }

    public static <S> String join(Iterable<S> items, ItemFormatter<? super S> formatter) {
        return join(items, formatter, ",");
    }

    public static <S> String join(Iterable<S> items, ItemFormatter<? super S> formatter, String formatSeparator) {
        StringBuilder stringBuilder = new StringBuilder();

        // A null iterable gives an empty string.
        if (items != null) {
            for (Iterator<S> iterator = items.iterator(); iterator.hasNext(); ) {
                stringBuilder.append(formatter.format(iterator.next()));

                // Checking hasNext after each item avoids a trailing separator. For example, a, b
                // and c with " / " give "a / b / c".
                if (iterator.hasNext()) {
                    stringBuilder.append(formatSeparator);
                }
            }
        }
        return stringBuilder.toString();
    }

    public interface ItemFormatter<T> {
        String format(T item);
    }
}
