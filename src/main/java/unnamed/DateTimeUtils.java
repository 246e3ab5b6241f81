/*
 * Converts dates to and from a UTC ISO-8601 text form with milliseconds, formats a month-and-year
 * label in the default locale, and builds localized duration text from milliseconds. Parse and
 * format exceptions are printed and turned into a null result instead of being thrown.
 * formatDuration wraps formatDurationParts. It substitutes a fixed string when no part was
 * printed, and can optionally wrap the parts in a duration template.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {
    public static Date parseIso(String string) {
        Date date = null;
        try {
            // A new formatter is built per call. The trailing Z is matched as a literal, so text
            // with a numeric offset fails to parse and yields null.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = format.parse(string);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public static String formatIso(Date date) {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String formatMonthYear(Date date) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM y", Locale.getDefault());
            return formatter.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String formatDuration(Context context, long durationMs, boolean allDurationGroups, boolean seconds, boolean zeroValue, boolean appendSuffix) {
        String durationParts = formatDurationParts(context, durationMs, allDurationGroups, seconds, zeroValue);
        // An empty result gives the duration_just string instead. For example, 30 seconds with
        // seconds off and hours-only grouping prints nothing.
        if (TextUtils.isEmpty(durationParts)) {
            return context.getString(R.string.duration_just);
        }
        if (appendSuffix) {
            return context.getString(R.string.duration, durationParts);
        }
        return durationParts;

    }

    public static String formatDurationParts(Context context, long durationMs, boolean allDurationGroups, boolean seconds, boolean zeroValue) {
        // Integer division splits the value into groups and drops sub-second remainders. For
        // example, 93,784,000 ms is 1 day, 2 hours, 3 minutes and 4 seconds.
        long durationSeconds = durationMs / 1000L;
        long durationMins = durationSeconds / 60L;
        long durationHours = durationMins / 60L;
        int durationDays = (int) (durationHours / 24);
        int durationHoursRemainder = (int) (durationHours % 24);
        int durationMinsRemainder = (int) (durationMins % 60L);
        int durationSecondsRemainder = (int) (durationSeconds % 60L);
        StringBuilder s = new StringBuilder();

        boolean printed = false;
        // With allDurationGroups, days print separately and hours are taken mod 24. Otherwise
        // total hours print, such as 26 hours rather than 1 day and 2 hours.
        if (allDurationGroups) {
            if (durationDays > 0) {
                s.append(context.getResources().getQuantityString(R.plurals.duration_days, durationDays, durationDays));
                printed = true;
            }
            // A group prints when it is the first nonzero one, or when something printed before
            // and zeroValue is false. So with zeroValue true only the first nonzero group appears,
            // and with false every later group appears even when zero.
            if ((durationHoursRemainder > 0 && !printed) || printed && !zeroValue) {
                if (printed) {
                    s.append(", ");
                }
                s.append(context.getResources().getQuantityString(R.plurals.duration_hours, durationHoursRemainder, durationHoursRemainder));
                printed = true;
            }
        } else if (durationHours > 0) {
            s.append(context.getResources().getQuantityString(R.plurals.duration_hours, (int) durationHours, (int) durationHours));
            printed = true;
        }
        if ((durationMinsRemainder > 0 && !printed) || printed && !zeroValue) {
            if (printed) {
                s.append(", ");
            }
            // Minutes use a plain formatted string rather than a plural.
            s.append(context.getResources().getString(R.string.duration_mins, durationMinsRemainder));
            printed = true;
        }
        // Seconds follow the same rule as the groups above and are skipped entirely when seconds
        // is false. For example, 3,600,000 ms with zeroValue false prints hours, then 0 minutes
        // and 0 seconds.
        if (!seconds || ((durationSecondsRemainder <= 0 || printed) && !(printed && !zeroValue))) {
            return s.toString();
        }
        if (printed) {
            s.append(", ");
        }
        s.append(context.getResources().getQuantityString(R.plurals.duration_secs, durationSecondsRemainder, durationSecondsRemainder));
        return s.toString();
    }
}
