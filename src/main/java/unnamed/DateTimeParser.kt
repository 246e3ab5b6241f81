/*
 * Parses API date texts into a CalendarDate in two calls: parse(text) holds the text, and
 * parse(format) applies one of the DateFormats formatters. A text without an offset is read as
 * UTC. A text without a time is read as midnight, because the formatter defaults the hour to 0.
 * Every java.time parsing error is rethrown as DateParseException, with the text in its message.
 */
package unnamed

import java.time.DateTimeException
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.time.temporal.TemporalAccessor

class DateParseException(message: String, cause: Throwable? = null) : Exception(message, cause)

/** The date formats the API sends. */
enum class DateFormats(val formatter: DateTimeFormatter) {
    /** ISO-8601 date, optionally with a time and an offset (UTC when absent): 2019-03-01, 2019-03-01T10:15:30Z. */
    DEFAULT(DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE)
        .optionalStart().appendLiteral('T').append(DateTimeFormatter.ISO_LOCAL_TIME).optionalEnd()
        .optionalStart().appendOffsetId().optionalEnd()
        .parseDefaulting(ChronoField.HOUR_OF_DAY, 0).toFormatter())
}

/** Reads a date text from the API: DateTimeParser.parse(text).parse(format). */
class DateTimeParser private constructor(private val text: String) {

    @Throws(DateParseException::class)
    fun parse(format: DateFormats): CalendarDate {
        try {
            val parsed: TemporalAccessor = format.formatter.parse(text)
            // For "2019-03-01" no offset is parsed, so UTC is used. For
            // "2019-03-01T10:15:30+02:00" the offset is +02:00.
            val offset = if (parsed.isSupported(ChronoField.OFFSET_SECONDS)) ZoneOffset.from(parsed) else ZoneOffset.UTC
            return CalendarDate.of(OffsetDateTime.of(LocalDateTime.from(parsed), offset))
        } catch (e: DateTimeException) {
            throw DateParseException("Unparseable date: $text", e)
        }
    }

    companion object {
        @JvmStatic
        fun parse(text: String) = DateTimeParser(text)
    }
}
