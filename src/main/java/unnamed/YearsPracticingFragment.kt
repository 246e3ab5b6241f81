/*
 * Lets the user pick how many years they have practised and saves that number to the profile.
 * onViewCreated configures the experience picker and stores it. The Next or Done menu item then
 * runs submit. It reads the picker's offset value and sends it through updateProfile with the
 * cached user's other fields. The host activity hears of completion through Listener, both after a
 * successful save and when nothing was sent.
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
import android.widget.Toast
import com.caltevik.android.api.content.User
import com.caltevik.android.ui.widgets.view.OffsetNumberPicker
import unnamed.ApiCallbacks.ApiCallback
import unnamed.ApiCallbacks.NoOpCallback

class YearsPracticingFragment : BaseScreenFragment() {

    private var listener: Listener? = null

    /**
     * Null until onViewCreated has run, and submit treats that as no value.
     */
    private var picker: OffsetNumberPicker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement Listener leaves this null, and the save then completes
        // without notifying anyone.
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
        return inflater.inflate(R.layout.fragment_years_practicing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val picker = view.findViewById<OffsetNumberPicker>(R.id.experience)
        picker.setupForExperience()
        this.picker = picker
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
        ApiHelper.getInstance().trackEvent("fragmentedReg_yearsPracticing", NoOpCallback)
    }

    /**
     * A missing picker or a negative offset value leaves result at -1. Nothing is sent then, but
     * onYearsPracticingSaved still fires, so the flow moves on without saving.
     */
    private fun submit() {
        var result = -1
        // The local copy allows the null check to smart-cast, which the mutable property itself
        // cannot do.
        val picker = picker
        if (picker != null) {
            result = picker.offsetValue
        }
        // Zero counts as a valid answer and is sent. Only negative values skip the call.
        if (result >= 0) {
            val user = Profile.getInstance().user
            ApiHelper.getInstance().updateProfile(user.username, user.email, user.specialty, user.bio,
                    user.fullName, user.institution, user.link, "-1", "-1",
                    user.profileState, result, null, object : ApiCallback<User> {
                override fun onSuccess(result: User) {
                    listener?.onYearsPracticingSaved()
                }

                override fun onFailure(exception: Exception) {
                    // On failure the host is not told, so nothing moves the flow on from here. The
                    // toast is skipped once the fragment is detached.
                    if (isAdded)
                        MessageHelper.showToast(requireContext(), R.string.error_generic_all, Toast.LENGTH_SHORT)
                }
            })
        } else
            listener?.onYearsPracticingSaved()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Listener {
        fun onYearsPracticingSaved()
    }

}
