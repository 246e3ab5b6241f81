/*
 * Formats a date in the given time zone by setting that zone on the formatter. This changes the
 * formatter that was passed in.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

fun format(format: SimpleDateFormat, date: Date, timeZone: TimeZone): String {
    return formatWithZone(format, date, timeZone)
}

private fun formatWithZone(format: SimpleDateFormat, date: Date, zone: TimeZone): String {
    format.timeZone = zone
    return format.format(date)
}
