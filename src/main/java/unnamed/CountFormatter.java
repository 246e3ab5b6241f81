package unnamed;

import java.util.Locale;

/** Formats a count for a button label: as is below 1000, else in thousands ("1.2K"). */
public final class CountFormatter {
    private CountFormatter() {}

    public static String format(int count) {
        return count < 1000 ? String.valueOf(count) : String.format(Locale.US, "%.1fK", count / 1000f);
    }
}
