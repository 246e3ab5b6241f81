/*
 * Formats counts as short text: below 10,000 with the locale's grouping, from 10,000 in thousands
 * with a k suffix, and from 1,000,000 in millions with an m suffix, with at most one decimal. Null
 * yields an empty string, and formatOrEmpty also blanks zero.
 */
package unnamed

import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.floor
import kotlin.math.log10

fun formatCompactCount(number: Int?): String {
    return formatCompact(number, 3)
}

fun formatOrEmpty(number: Int?): String {
    return when (number) {
        null -> ""
        0 -> ""
        else -> formatCompact(number, 3)
    }
}

private fun formatCompact(number: Int?, digits: Int): String {
    number?.let {
        return when {
            number >= 1_000_000 -> {
                val rounded = FloatRounder(number.toFloat() / 1_000_000, digits)
                DecimalFormat("#.#m").format(rounded)
            }
            number >= 10_000 -> {
                // For example, 12,345 becomes 12.345, is kept as is and prints 12.3k; 123,456
                // becomes 123.456, is rounded to 123 and prints 123k.
                val rounded = FloatRounder(number.toFloat() / 1_000, digits)
                DecimalFormat("#.#k").format(rounded)
            }
            else -> {
                NumberFormat.getInstance().format(number)
            }
        }
    }
    return ""
}

fun Int.isNonZero(): Boolean {
    return this != 0
}

// Rounds to a whole number once the integer part has at least the given number of digits.
private object FloatRounder : (Float, Int) -> Float {
    fun roundToDigits(value: Float, digits: Int): Float {
        // floor(log10) plus one is the count of integer digits, e.g. 2 for 12.3.
        val log10 = floor(log10(value.toDouble())).toInt()
        if (log10 + 1 >= digits) {
            return Math.round(value).toFloat()
        }
        return value
    }

    override fun invoke(value: Float, digits: Int): Float {
        return roundToDigits(value, digits)
    }
}
