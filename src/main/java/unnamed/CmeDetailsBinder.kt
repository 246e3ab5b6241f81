/*
 * Binds the CME tracker screen to its CmeViewModel and turns the actions it emits into UI work:
 * finishing the activity, showing date pickers with bounds, scrolling to the certificates section
 * or opening the verification prompt. The date pickers read the model's current start and end
 * dates. Each picked date goes back through setStartDate or setEndDate, which reloads credits.
 */
package unnamed

import android.app.DatePickerDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import java.time.Instant
import java.time.ZoneId
import java.util.TimeZone
import kotlin.math.roundToInt

class CmeDetailsBinder(
        private val fragment: ContentFragment,
        binding: ContentBinding
) : BindingViewHolder<CmeViewModel, ContentBinding>(fragment, binding) {

    override fun bindViewModel(viewModel: CmeViewModel) {
        binding.viewModel = viewModel
    }

    override fun onViewBound() {
        // The observer is tied to the view lifecycle owner, so actions stop arriving once the
        // fragment's view is destroyed. Each enum value maps to exactly one handler.
        viewModel.actionEvents.observe(fragment.viewLifecycleOwner, FunctionObserver { action ->
            when (action) {
                CmeViewModel.Action.START_HUB -> finishActivity()
                CmeViewModel.Action.START_DATE_PICKER -> showStartDatePicker()
                CmeViewModel.Action.END_DATE_PICKER -> showEndDatePicker()
                CmeViewModel.Action.VIEW_CERTIFICATES -> scrollToSection()
                CmeViewModel.Action.VERIFY_BUTTON -> openTracker()
            }
        })
    }

    private fun finishActivity() {
        fragment.activity?.finish()
    }

    private fun scrollToSection() {
        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.recyclerView) ?: return
        val certificatesViewTop = fragment.view?.findViewById<View>(R.id.certificates_view)?.top
                ?: return
        fragment.view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(false, true)
        // The scroll distance is the certificates view's top minus a 10dp margin. For example, a
        // top of 800px at density 2 gives 800 - 20 = 780px of vertical scroll. If any of the three
        // views is missing, nothing happens.
        val offset = DensityUtils.dpToPx(10f, fragment.requireContext()).roundToInt()
        recyclerView.smoothScrollBy(0, certificatesViewTop - offset)
    }

    private fun openTracker() {
        VerifyPrompt.getInstance().showVerification(context, "CmeTracker")
    }

    private fun showStartDatePicker() {
        // Both dates stay null until the first credits load succeeds, so no picker is shown before
        // then. The start date can range from the fixed start limit up to the current end date.
        val startDate = viewModel.startDate.value ?: return
        val endDate = viewModel.endDate.value ?: return
        showDatePicker(startDate,
                toAdjustedMillis(CmeViewModel.startLimitDate),
                toAdjustedMillis(endDate)) {
            viewModel.setStartDate(it)
        }
    }

    private fun showEndDatePicker() {
        val startDate = viewModel.startDate.value ?: return
        val endDate = viewModel.endDate.value ?: return
        // The end date is bounded below by the current start date and above by the present moment.
        showDatePicker(endDate,
                toAdjustedMillis(startDate),
                Instant.now().toEpochMilli()) {
            viewModel.setEndDate(it)
        }
    }

    private fun showDatePicker(
            date: CalendarDate,
            minDate: Long,
            maxDate: Long,
            onDateSelected: ((CalendarDate) -> Unit)
    ) {
        val listener = DatePickerListener(onDateSelected)
        // The dialog's fields come from the date as seen in the device zone. The month is shifted
        // down by one because DatePickerDialog counts months from 0, so a monthValue of 3 becomes
        // 2.
        val localDate = date.atZone(ZoneId.systemDefault())
        val picker = DatePickerDialog(fragment.requireContext(),
                R.style.DatePickerTheme, listener,
                localDate.year, localDate.monthValue - 1, localDate.dayOfMonth)
        picker.datePicker.minDate = minDate
        picker.datePicker.maxDate = maxDate
        picker.show()
    }

    // Epoch millis shifted by the device's raw UTC offset, used as picker bounds
    private fun toAdjustedMillis(date: CalendarDate): Long {
        val toMillis = date.toEpochSecond() * 1000
        // For example, epoch second 86,400 gives 86,400,000 ms. At a raw offset of +3,600,000 ms
        // (UTC+1) the bound becomes 82,800,000. Daylight saving is not part of rawOffset.
        return toMillis - TimeZone.getDefault().rawOffset
    }
}
