/*
 * Shows a selectable list of survey categories, loads it from the API and submits the chosen
 * items. onCreate starts the data loader, and createDataProvider gives the base class a
 * CategoryLoader, which fetches survey items into the SurveySelectionAdapter. Tapping Next or Done
 * calls saveSelection. It reads the selected items back from that same adapter, records a tracking
 * event and submits the survey. The host activity learns of a successful save through Listener,
 * and screen views and select-all toggles are also tracked.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import com.caltevik.android.api.content.SurveyItem
import unnamed.ApiCallbacks.ApiCallback
import unnamed.ApiCallbacks.NoOpCallback

class CategoriesFragment : TitleSubtitleFragment() {

    /**
     * Set only while attached, and only when the host implements Listener. It stays null
     * otherwise, so a successful save is then not reported to anyone.
     */
    private var listener: Listener? = null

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
        getDataLoader().load()
    }

    override fun createDataProvider(): DataLoader.LoaderSource {
        return CategoryLoader()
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
        // Missing arguments or a missing flag give false, so Done shows. Exactly one of the two
        // menu items is visible.
        val hasNext = bundle?.getBoolean("PARAM_HAS_NEXT") ?: false
        nextMenuItem.isVisible = hasNext
        doneMenuItem.isVisible = !hasNext
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuNextCapitalized || item.itemId == R.id.menuDoneCapitalized) {
            saveSelection()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        ApiHelper.getInstance().trackEvent("fragmentedReg_categoriesOfInterest", NoOpCallback)
    }

    /**
     * Only turning the selection on is tracked. Deselecting all sends nothing.
     */
    override fun onToggled(selectAll: Boolean) {
        if (selectAll)
            ApiHelper.getInstance().trackEvent("fragmentedReg_categoriesOfInterest_selectAll", NoOpCallback)
    }

    private fun saveSelection() {
        val adapter = adapter as SurveySelectionAdapter
        val items = adapter.getSelectedItems()
        var isPrefilled = false
        // Stops at the first selected item that was preselected, so the event below fires at most
        // once per save and never for an empty selection.
        for (item in items) {
            if (item.preSelected) {
                isPrefilled = true
                break
            }
        }
        if (isPrefilled)
            ApiHelper.getInstance().trackEvent("fragmentedReg_categoriesOfInterest_deselectPrefilled", NoOpCallback)
        ApiHelper.getInstance().submitSurvey(items, object : ApiCallback<Void> {
            override fun onSuccess(result: Void?) {
                listener?.onCategoriesSaved()
            }

            override fun onFailure(exception: Exception) {
                // The callback can arrive after the fragment has been detached, when
                // requireContext would throw, so the toast is skipped then.
                if (isAdded)
                    MessageHelper.showToast(requireContext(), R.string.error_generic_all, Toast.LENGTH_SHORT)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface Listener {
        fun onCategoriesSaved()
    }

    private inner class CategoryLoader : DefaultLoaderCondition() {

        override fun load(handler: DataLoader.LoadResultHandler): Int {
            ApiHelper.getInstance().getSurveyItems(object : ApiCallback<List<SurveyItem>> {
                override fun onSuccess(result: List<SurveyItem>) {
                    (getAdapter() as SurveySelectionAdapter).setItems(result)
                    handler.onSuccess()
                }

                override fun onFailure(exception: Exception) {
                    handler.onFailure(exception)
                }
            })
            return 1
        }
    }
}
