package unnamed

import android.widget.NumberPicker
import com.caltevik.android.ui.widgets.view.OffsetNumberPicker
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.max
import kotlin.math.min

/**
 * Offset picker to indicate unselected zero value
 *
 * @param offset    initially selected value
 */
fun OffsetNumberPicker.setupForExperience(offset: Int = -1) {
    // The range -1..50 gives 52 entries. Entry 0 is value -1, the blank entry. Entry 1 is value 0.
    val maxExperience = 50
    val offsetMin = -1
    val offsetMax = maxExperience
    this.offset = offsetMin
    this.offsetMin = offsetMin
    this.offsetMax = offsetMax
    this.offsetValue = offset
    this.setWrapSelectorWheel(false)

    // Create displayed values [" ", <less than one>, "1", "2" ... , "50+"]
    val displayedValues = (offsetMin..offsetMax).map { "%d".format(it) }.toTypedArray()
    displayedValues[0] = " "                                   // blank - no selection
    displayedValues[1] = context.getString(R.string.one_year_less)          // less than one year of experience
    displayedValues[displayedValues.size - 1] = "%d+".format(maxExperience) // maxExperience+
    this.displayedValues = displayedValues
}

/**
 * Offset picker to indicate unselected zero value
 *
 * @param offset    initially selected month
 */
fun OffsetNumberPicker.setupForMonth(offset: Int = -1, showBlankEntry: Boolean = true) {
    // Without the blank entry the range is 0..11, one value per month. With it, -1 is the blank.
    val offsetMin = if (showBlankEntry) -1 else 0
    val offsetMax = 11
    this.offset = offsetMin
    this.offsetMin = offsetMin
    this.offsetMax = offsetMax
    // Values below offsetMin are clamped, so the default -1 selects the first month when no blank
    // entry is shown.
    this.offsetValue = max(offsetMin, offset)
    this.setWrapSelectorWheel(false)

    // Create displayed values ["_", "January", "February" ... "December"]
    val displayedValues = DateFormatSymbols.getInstance().months
            .let { if (showBlankEntry) arrayOf(" ").plus(it) else it }
    this.displayedValues = displayedValues
}

/**
 * Sets the displayed values to a sequence of years from gradYear to 15 years after it.
 *
 * @param gradYear int, The first year of the range; defaults to the current year.
 * @param rootYear int, The year to select.
 * @param showBlankEntry boolean, add option for blank year value
 */
fun NumberPicker.setupForGraduationYear(gradYear: Int = GregorianCalendar.getInstance().get(Calendar.YEAR),
                                        rootYear: Int = gradYear - 1,
                                        showBlankEntry: Boolean = true) {
    // For gradYear N the range is N-1..N+15, where N-1 is the blank slot. Without the blank it
    // starts at N. The default rootYear N-1 selects the blank.
    val offset = gradYear - 1
    val nextYear = gradYear + 15
    val minValue = if (showBlankEntry) offset else offset + 1

    // Set year picker values.
    this.minValue = minValue
    this.maxValue = nextYear

    // Select the given year, but no earlier than the first entry.
    this.value = max(minValue, rootYear)

    // Stop the wheel from spinning around.
    this.wrapSelectorWheel = false

    // Set displayed values to [_, N, N+1, ... N+15]
    val displayedValues = (minValue..nextYear).map { "%d".format(it) }.toTypedArray()
    if (showBlankEntry) {
        displayedValues[0] = " "
    }
    this.displayedValues = displayedValues
}

/**
 * Sets the picker's displayed values to the sequence of years from 100 years before currYear up to currYear.
 *
 * @param currYear int, the last year of the range.
 * @param currValue int, the year to select.
 * @param showBlankEntry boolean, add option for blank year value
 */
fun NumberPicker.setupForGraduationYearInPast(currYear: Int, currValue: Int, showBlankEntry: Boolean) {
    // The range has 101 entries, from currYear-100 to currYear. With the blank entry, the earliest
    // year is shown as blank.
    val earliestYear = currYear - 100
    val minValue = earliestYear
    val maxValue = currYear

    // Set year picker values.
    this.minValue = minValue
    // This must be set before the next step reads this.maxValue.
    this.maxValue = maxValue

    // Select the given year, but no later than the year before currYear.
    this.value = min(this.maxValue - 1, currValue)

    this.wrapSelectorWheel = false
    // Set values.
    val displayedValues = (minValue..maxValue).map { "%d".format(it) }.toTypedArray()
    if (showBlankEntry) {
        displayedValues[0] = " "
    }
    this.displayedValues = displayedValues
}
