package unnamed

import java.time.Month
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * A date and time with its UTC offset, as the CME credit tracker picks, shows and sends it.
 */
class CalendarDate private constructor(private val value: OffsetDateTime) {
    val year: Int get() = value.year
    val month: Month get() = value.month
    val dayOfMonth: Int get() = value.dayOfMonth

    fun atZone(zone: ZoneId): ZonedDateTime = value.atZoneSameInstant(zone)

    fun toEpochSecond(): Long = value.toEpochSecond()

    /** The same instant cut to the start of its day. */
    fun toStartOfDay(): CalendarDate = CalendarDate(value.truncatedTo(ChronoUnit.DAYS))

    override fun equals(other: Any?) = other is CalendarDate && value.isEqual(other.value)

    override fun hashCode() = value.toInstant().hashCode()

    /** ISO-8601, e.g. 2017-06-01T00:00Z. */
    override fun toString(): String = value.toString()

    companion object {
        @JvmStatic
        fun of(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int, nanos: Int, offset: ZoneOffset) =
            CalendarDate(OffsetDateTime.of(year, month, day, hour, minute, second, nanos, offset))

        @JvmStatic
        fun of(dateTime: OffsetDateTime) = CalendarDate(dateTime)

        @JvmStatic
        fun now() = CalendarDate(OffsetDateTime.now(ZoneOffset.UTC))
    }
}
