/*
 * Lets the user pick a graduation month and year and saves them to the profile. onViewCreated
 * finds both pickers, configures them and keeps them in fields, and only after that can submit
 * read real values. Next or Done calls submit. It builds the first day of the chosen month, sends
 * it through updateProfile with the rest of the cached user profile, and on success copies it into
 * the cached user before telling the host. Years before the current one are not sent, but the host
 * is still told, so the flow goes on.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.Toast
import com.caltevik.android.api.content.User
import com.caltevik.android.ui.widgets.view.OffsetNumberPicker
import unnamed.ApiCallbacks.ApiCallback
import unnamed.ApiCallbacks.NoOpCallback
import java.util.Calendar
import java.util.GregorianCalendar

class GraduationDateFragment : BaseScreenFragment() {

    private var listener: Listener? = null

    /**
     * Both pickers stay null until onViewCreated runs. Until then submit falls back to -1 for each
     * of them.
     */
    private var monthPicker: OffsetNumberPicker? = null
    private var yearPicker: NumberPicker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? Listener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_graduation_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val monthPicker = view.findViewById<OffsetNumberPicker>(R.id.monthPicker)
        val yearPicker = view.findViewById<NumberPicker>(R.id.yearPicker)
        monthPicker.setupForMonth()
        this.monthPicker = monthPicker
        yearPicker.setupForGraduationYear()
        this.yearPicker = yearPicker
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_buttons_done_capitalized, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val doneMenuItem = menu.findItem(R.id.menuDoneCapitalized)
        val nextMenuItem = menu.findItem(R.id.menuNextCapitalized)
        val bundle = arguments
        // Without arguments there is no next step, so Done is shown.
        val hasNext = bundle?.getBoolean("PARAM_HAS_NEXT") ?: false
        nextMenuItem.isVisible = hasNext
        doneMenuItem.isVisible = !hasNext
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuNextCapitalized || item.itemId == R.id.menuDoneCapitalized) {
            submit()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        ApiHelper.getInstance().trackEvent("fragmentedReg_graduationDate", NoOpCallback)
    }

    private fun submit() {
        val currentYear = GregorianCalendar.getInstance()[Calendar.YEAR]
        val year = yearPicker?.value ?: -1
        // The offset value goes straight to GregorianCalendar, which counts months from zero, so 5
        // means June. A missing picker or a negative value is clamped to 0, which is January.
        val monthIndex = if (monthPicker != null) monthPicker!!.offsetValue else -1
        val month = if (monthIndex >= 0) monthIndex else 0
        // Only a graduation year from the current year on is saved
        if (year >= currentYear) {
            val user = Profile.getInstance().user
            // The day is fixed at 1, so with next year and month 5 the saved date is midnight on
            // the first of June of that year.
            val gradDate = GregorianCalendar(year, month, 1).time
            // Every other profile field is resent from the cached user. The gradDate object is
            // kept so that the same value can be stored locally on success.
            ApiHelper.getInstance().updateProfile(user.username, user.email, user.specialty, user.bio,
                    user.fullName, user.institution, user.link, "-1", "-1",
                    user.profileState, -1, DateTimeUtils.formatIso(gradDate), object : ApiCallback<User> {
                override fun onSuccess(result: User) {
                    // The cached user changes only after the server accepts the update, so a
                    // failed call leaves the old date in place.
                    user.gradDate = gradDate
                    listener?.onSaved()
                }

                override fun onFailure(exception: Exception) {
                    if (isAdded)
                        MessageHelper.showToast(requireContext(), R.string.error_generic_all, Toast.LENGTH_SHORT)
                }
            })
        } else
            listener?.onSaved()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Listener {
        fun onSaved()
    }

}
