/*
 * Shared base for the verification screens. It picks up the host activity as a VerifyListener
 * while attached and reads the VerifyInput and an optional metrics screen name from the fragment
 * arguments in onCreate. Once the view exists, it keeps the action area's minimum height equal to
 * the scroll group's height. It also offers toast helpers, a month/year picker that writes
 * graduationDate, and an email intent to support. Subclasses override graduationDate so that each
 * date the picker confirms flows into their own view and validation.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.caltevik.android.api.content.VerifyInput
import com.caltevik.android.ui.widgets.view.OffsetNumberPicker
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

abstract class BaseVerificationFragment : BaseScreenFragment() {
    /**
     * Set only in onCreate, from the argument stored under inputKey; it stays null when there are
     * no arguments or no such entry.
     */
    protected var verifyInput: VerifyInput? = null
        private set
    /**
     * Non-null only between onAttach and onDetach, and only when the host context implements
     * VerifyListener.
     */
    protected var callbacks: VerifyListener? = null
        private set
    /**
     * Open so a subclass can react in its setter. showDatePicker reads it to preselect the month
     * and year, and writes it when the user confirms.
     */
    protected open var graduationDate: Date? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is VerifyListener) {
            callbacks = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verifyInput = arguments?.getParcelable<VerifyInput>(inputKey)
        // The metrics context replaces screenName only when the argument is present; otherwise the
        // inherited screen name stays.
        val context = arguments?.getString(metricsContextKey)
        if (context != null) {
            screenName = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // keep the actions' minimum height in step with the scroll group's height
        val scrollContainer = view.findViewById<View>(R.id.scroll_group)
        val buttons = view.findViewById<View>(R.id.actions)
        // Either view may be absent from a subclass layout, so the listener is added only when
        // both exist.
        if (scrollContainer != null && buttons != null) {
            scrollContainer.addOnLayoutChangeListener(ViewHeightSyncListener(buttons))
        }
    }

    protected fun showToast(stringRes: Int) {
        val activity = activity
        if (activity != null) {
            MessageHelper.showToast(activity, stringRes, Toast.LENGTH_SHORT)
        }
    }

    protected fun showToastText(text: CharSequence) {
        val activity = activity
        if (activity != null) {
            MessageHelper.showTopToast(activity, text, Toast.LENGTH_SHORT)
        }
    }

    protected fun showSkipDialog() {
        // Precondition: a listener must be attached, otherwise the non-null assertion throws.
        callbacks!!.onBack()
    }

    protected fun showDatePicker(isStudent: Boolean) {
        // requireContext would throw once the fragment is detached, so the picker is not built
        // then.
        if (!isAdded) return
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle(if (isStudent) R.string.graduation_date_desc else R.string.fellowship_date_desc)
        val picker = LayoutInflater.from(context).inflate(R.layout.date_picker, null, false)

        // set initial month/year to previously selected date
        val selectedMonth = GregorianCalendar()
        // The current year is read before the calendar is moved to the stored date. The year
        // bounds therefore come from today, while the preselected year comes from the stored date.
        val currentYear = selectedMonth[Calendar.YEAR]
        if (graduationDate != null) {
            selectedMonth.time = graduationDate!!
        }
        val month = selectedMonth[Calendar.MONTH]
        val year = selectedMonth[Calendar.YEAR]
        val monthPicker: OffsetNumberPicker = picker.findViewById(R.id.month)
        val yearPicker = picker.findViewById<NumberPicker>(R.id.year)
        monthPicker.setupForMonth(month, false)
        // Students get the year range from setupForGraduationYear; everyone else gets
        // setupForGraduationYearInPast. Both are bounded by the current year.
        if (isStudent) {
            yearPicker.setupForGraduationYear(currentYear, year, false)
        } else {
            yearPicker.setupForGraduationYearInPast(currentYear, year, false)
        }
        dialog.setView(picker)
        dialog.setPositiveButton(R.string.set_date) { _, _ ->
            val selectedYear = yearPicker.value
            val selectedOffsetMonth = monthPicker.offsetValue
            // Sets year, month and day 1 on the same calendar, so the stored date is the first of
            // the chosen month. The time of day left in the calendar is kept.
            selectedMonth[selectedYear, selectedOffsetMonth] = 1
            // Goes through the possibly overridden setter, so subclasses refresh their view here.
            graduationDate = selectedMonth.time
        }
        dialog.show()
    }

    protected fun contactSupport() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:verification@company.example")
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_support_subject))
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // if there's no email program, just show a toast
            if (isAdded) {
                // Reached when no app handles mailto intents. The toast needs a context, so it is
                // shown only while the fragment is still added.
                MessageHelper.showToast(requireContext(), R.string.generic_error, Toast.LENGTH_SHORT)
            }
        }
    }

    companion object {
        /**
         * Argument keys written by VerificationFlow. studentKey is not read in this class.
         */
        val onboardingKey = "PARAM_ONBOARDING"
        val metricsContextKey = "PARAM_METRICS_CONTEXT"
        val inputKey = "PARAM_INPUT"
        val studentKey = "PARAM_STUDENT"
    }
}
