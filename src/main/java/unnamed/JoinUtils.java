package unnamed;

/**
 * Joins items as text, each formatted by the caller's formatter.
 */
public class JoinUtils {
    public interface Formatter<T> extends Joiner.ItemFormatter<T> {
    }

    public static <T> String join(Iterable<T> items, Formatter<? super T> formatter, String separator) {
        return Joiner.join(items, formatter, separator);
    }
}
