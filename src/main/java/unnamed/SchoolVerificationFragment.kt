/*
 * Collects the school name and graduation month for verification. Listeners bound in onViewCreated
 * enable the finish button only when the school field is non-empty and the date is not after the
 * start of the current month. The picker's result arrives through the graduationDate setter, which
 * fills the date field and rechecks the form. Submitting validates again, writes the school and an
 * MM/yyyy graduation string into verifyInput, and hands it to callbacks.onRetry. The keyboard pans
 * the window while the fragment is resumed and resizes it again after detach.
 */
package unnamed

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class SchoolVerificationFragment : BaseVerificationFragment() {

    /**
     * Null is ignored, so a chosen date can't be cleared. The setter calls requireView, so it must
     * only run while the view exists; that is why it is assigned only from the picker and from
     * restoreGraduationDate.
     */
    override var graduationDate: Date? = null
        set(date) {
            if (date != null) {
                field = date
                val graduation = requireView().findViewById<EditText>(R.id.graduation)
                graduation.setText(DateTimeUtils.formatMonthYear(date))
                val finish = requireView().findViewById<Button>(R.id.finish)
                finish.isEnabled = isFormComplete()
                // A date in a later month is stored anyway, but the user is warned and the finish
                // button stays disabled.
                if (!isGraduationDateValid) {
                    showToastText("Enter a valid date of graduation")
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.verify_school, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        restoreGraduationDate(savedInstanceState)
        // requireArguments throws when the fragment was created without arguments. The final-step
        // label shows only during onboarding.
        val isOnboarding = requireArguments().getBoolean(onboardingKey, false)
        val final = requireView().findViewById<TextView>(R.id.finalStep)
        final.visibility = if (isOnboarding) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            // pan instead of resizing while the keyboard is shown
            activity!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        val helper: MetricsReporter? = metricsHelper3
        if (helper != null) {
            helper.logScreenView("Verification2school", screenName)
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (activity != null) {
            // go back to resizing for the keyboard
            activity!!.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    private fun bindListeners() {
        val date = requireView().findViewById<EditText>(R.id.graduation)
        // Passes false, so the picker uses the non-student year range.
        date.setOnClickListener { v -> showDatePicker(false) }
        val school = requireView().findViewById<EditText>(R.id.school)
        school.setOnEditorActionListener { v, actionId, event ->
            if (event?.action == KeyEvent.ACTION_UP) return@setOnEditorActionListener true
            showDatePicker(false)
            true
        }
        val schoolInput = requireView().findViewById<EditText>(R.id.school)
        schoolInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val finish = requireView().findViewById<Button>(R.id.finish)
                finish.isEnabled = isFormComplete()
            }
        })
        val skip = requireView().findViewById<TextView>(R.id.skip)
        skip.setOnClickListener { v ->
            val helper: MetricsReporter? = metricsHelper3
            if (helper != null) {
                helper.logEvent(null, "Verification2schoolskip", screenName)
            }
            // Leads to the flow's skip confirmation dialog through callbacks.onBack.
            showSkipDialog()
        }
        val profileManager = ProfileManager.getInstance()
        val user = profileManager.user
        val mustVerify = user.isUSPhyRes

        // US physicians and residents have to verify, so they can't skip
        skip.visibility = if (mustVerify) View.GONE else View.VISIBLE
        val finish = requireView().findViewById<Button>(R.id.finish)
        finish.setOnClickListener { v -> submitGraduation() }
        val contact = requireView().findViewById<TextView>(R.id.contact)
        contact.setOnClickListener { v -> contactSupport() }
    }

    /**
     * With saved state, a date is restored only if gradKey is present. Without saved state, the
     * property's current value is reused, for example when only the view was recreated.
     * Reassigning it runs the setter so the new view shows the date.
     */
    private fun restoreGraduationDate(savedInstanceState: Bundle?) {
        var date: Date? = null
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(gradKey)) {
                val millis = savedInstanceState.getLong(gradKey)
                date = Date(millis)
            }
        } else {
            date = graduationDate
        }

        // restore the date selected in a previous life
        if (date != null) {
            graduationDate = date
        }
    }

    private fun isFormComplete(): Boolean {
        return isSchoolFilled && isGraduationDateValid
    }

    private val isSchoolFilled: Boolean
        private get() {
            val school = requireView().findViewById<EditText>(R.id.school)
            return !Validator.isEmpty(school)
        }

    private val isGraduationDateValid: Boolean
        private get() {
            val now = GregorianCalendar.getInstance()
            // Moves the calendar to the first day of the current month at midnight. The cut-off
            // then sits at the start of the month, whatever the day and time are now.
            now[now[Calendar.YEAR], now[Calendar.MONTH], now.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0] = 0
            now[Calendar.MILLISECOND] = 0
            val beginningOfMonth: Calendar = now
            val graduationDate = graduationDate
            // A date passes when it is at or before that instant. Dates in earlier months pass and
            // dates in later months fail; a null date always fails.
            return graduationDate != null && graduationDate!!.compareTo(beginningOfMonth.time) <= 0
        }

    private fun submitGraduation() {
        // have to fill the form fully before submitting
        val helper: MetricsReporter? = metricsHelper3
        // The finish tap is logged before validation, so taps that fail validation are counted
        // too.
        if (helper != null) {
            helper.logEvent(null, "Verification2school_finish", screenName)
        }
        if (!isSchoolFilled) {
            showToastText("Enter the academic institution you graduated from")
            return
        }
        if (!isGraduationDateValid) {
            showToastText("Enter a valid date of graduation")
            return
        }
        // Locale.US keeps ASCII digits whatever the device locale. The sixth month of a year
        // formats as "06/" followed by the four-digit year.
        val formatter = SimpleDateFormat("MM/yyyy", Locale.US)
        val graduation = formatter.format(graduationDate!!)

        // save these values on the model
        val input = verifyInput
        val schoolView = requireView().findViewById<EditText>(R.id.school)
        // If verifyInput is null, nothing is stored and onRetry receives null.
        input?.school = Validator.trimmedText(schoolView)
        verifyInput?.graduation = graduation
        if (callbacks != null) {
            // In VerificationFlow this shows the progress dialog and submits the request.
            callbacks!!.onRetry(verifyInput)
        }
    }

    companion object {
        private const val gradKey = "PARAM_GRAD_DATE"
    }
}
