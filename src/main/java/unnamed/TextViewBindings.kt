/*
 * Fills a TextView with a top drawable, Markdown, a date, a number, a duration or a subcommunity
 * label. The duration helper also switches the text size and appearance through setTextStyle, so
 * older API levels use the setTextAppearance overload that takes a context.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.TextView

import com.caltevik.android.api.content.Subcommunity

import java.time.format.TextStyle
import java.util.Locale

import kotlin.math.roundToInt
import kotlin.math.truncate

fun TextView.setTopDrawable(drawable: Drawable) {
    this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
}

/**
 * Nothing is set if getMarkwon returns null.
 */
fun TextView.setFormattedText(value: String) {
    MarkwonProvider().getMarkwon(context)?.setMarkdown(this, value)
}

@SuppressLint("SetTextI18n")
fun TextView.setDate(date: CalendarDate?) {
    if (date == null) {
        text = ""
    } else {
        val localDateTime =
                date.toStartOfDay()
        val todayLocalDateTime =
                CalendarDate.now()
                        .toStartOfDay()
        // Dates are compared at the start of the day, so any time on today's date shows the today
        // label.
        if (localDateTime == todayLocalDateTime) {
            text = resources.getString(R.string.date_label_today)
        } else {
            // Other dates show the short month name in Locale.ROOT, then the day and the year,
            // separated by spaces.
            text = (date.month.getDisplayName(TextStyle.SHORT, Locale.ROOT) + " " + date.dayOfMonth + " "
                    + date.year)
        }
    }
}

fun TextView.setNumber(value: Float?) {
    if (value == null) {
        text = "\u2013"
    } else {
        // Formats with two decimals in the default locale, so 3.14159 becomes 3.14.
        text = String.format("%.2f", value)
    }
}

fun TextView.setDuration(value: Float?) {
    if (value == null) {
        text = resources.getString(R.string.duration_unknown)
        textSize = 22f
        setTextStyle(R.style.TextAppearance_Figure1_Title2)
        return
    }

    // Example: 1.5 gives 1 hour and round(0.5 × 60) = 30 minutes, using the hours-and-minutes
    // format at 22sp. 2.0 gives 0 minutes and uses the hours-only format at 32sp.
    val hours: Int = truncate(value).toInt()
    val minutes: Int = (value % 1 * 60).roundToInt()
    if (minutes != 0) {
        val durationFormat: String =
                resources.getQuantityString(R.plurals.duration_h_m_format, hours)
        text = String.format(durationFormat, hours, minutes)
        // The size is set before the appearance, so a text size defined in that style replaces it.
        textSize = 22f
        setTextStyle(R.style.TextAppearance_Figure1_Title2)
    } else {
        val durationFormat: String =
                resources.getQuantityString(R.plurals.duration_h_format, hours)
        text = String.format(durationFormat, hours)
        textSize = 32f
        setTextStyle(R.style.TextAppearance_Figure1_Title1)
    }
}

fun TextView.setSubcommunity(subcommunity: Subcommunity) {
    // Subcommunity.all shows its own label; any other subcommunity fills the format string with
    // its lowercased name.
    text = if (subcommunity == Subcommunity.all) {
        resources.getString(R.string.all)
    } else {
        val allFeedFormatted: String = resources.getString(R.string.select_feed_v2)
        String.format(
                allFeedFormatted,
                subcommunity.name.lowercase())
    }
}

private fun TextView.setTextStyle(resId: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(resId)
    } else {
        setTextAppearance(context, resId)
    }
}
