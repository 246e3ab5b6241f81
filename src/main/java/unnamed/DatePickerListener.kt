/*
 * Turns a date picked in a DatePickerDialog into a midnight-UTC CalendarDate and passes it to a
 * callback. The picker's 0-based month is incremented, so a monthOfYear of 0 becomes 1.
 */
package unnamed

import android.app.DatePickerDialog
import android.widget.DatePicker
import java.time.ZoneOffset

internal class DatePickerListener(
        private val onDateSelected: (CalendarDate) -> Unit
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = CalendarDate.of(year, monthOfYear + 1, dayOfMonth, 0, 0, 0, 0, ZoneOffset.UTC)
        onDateSelected(date)
    }
}
