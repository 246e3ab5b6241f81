/*
 * Lists specialty categories fetched from the API without requiring sign-in, and forwards the one
 * the user picks to the host. The base list fragment drives loading through the SpecialtyLoader
 * returned by createDataProvider. The loader fills the adapter, then reports success or failure to
 * the result handler. The adapter calls back into onCategorySelected, which passes the category on
 * when the host implements OnSpecialtySelectedListener.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.SpecialtyCategory

class SpecialtyCategoryFragment : BaseListFragment(), SpecialtyCategoryAdapter2.OnCategorySelectedListener {

    private var listener: OnSpecialtySelectedListener? = null

    override fun createDefaultAdapter(): RecyclerView.Adapter<*> = newAdapter()
    /**
     * The fragment itself is passed to the adapter as its selection callback.
     */
    protected fun newAdapter() = SpecialtyCategoryAdapter(this)

    override fun createDataProvider(): LoaderFactory.PagedLoader {
        return SpecialtyLoader()
    }

    inner class SpecialtyLoader : ContentLoader() {

        override fun requiresAuth(): Boolean {
            return false
        }

        override fun load(callback: DataLoader.LoadResultHandler): Int {
            ApiHelper.getInstance().getSpecialtyCategories(object : ApiCallback<List<SpecialtyCategory>> {
                // The cast below holds because createDefaultAdapter always builds a
                // SpecialtyCategoryAdapter. Categories are set before callback.onSuccess, so the
                // list already has its data when success is reported.
                override fun onSuccess(result: List<SpecialtyCategory>) {
                    (adapter as SpecialtyCategoryAdapter).setCategories(result)
                    callback.onSuccess()
                }

                override fun onFailure(e: Exception?) {
                    // A failure passes straight through, and the adapter keeps whatever categories
                    // it already had.
                    callback.onFailure(e)
                }
            })
            return 1
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without the interface, listener stays null and category picks are dropped.
        listener = context as? OnSpecialtySelectedListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_specialty_category, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only the first one, so returning to this screen fetches the
        // categories again.
        refreshData()

        ApiHelper.getInstance().trackEvent("fragmentedReg_highLevelSpecialty", ApiCallback.NoOpCallback)
    }

    override fun onCategorySelected(specialtyCategory: SpecialtyCategory) {
        listener?.onSpecialtySelected(specialtyCategory)
    }

    interface OnSpecialtySelectedListener {
        fun onSpecialtySelected(specialtyCategory: SpecialtyCategory)
    }
}
