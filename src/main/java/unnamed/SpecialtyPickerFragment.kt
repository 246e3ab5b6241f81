package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.SpecialtyCategory

/***
 * The Specialty picker lets the user pick a specialty within a category. When editing an
 * existing account the category of the given Specialty is loaded from the API.
 *
 * To create an instance for a new account pass a SpecialtyCategory
 * To create an instance for an existing account pass a Specialty
 *
 * <p/>
 * Since some specialties require a custom name, we will show an additional dialog
 * where users can provide custom names for these specialties
 *
 */
class SpecialtyPickerFragment : SwipeListFragment(), SpecialtyNameDialog.Listener,
    SpecialtyAdapter2.OnSpecialtySelectedListener {

  private var listener: Listener? = null

  /**
   * Arguments store the ordinal, so reordering these constants changes which mode an existing
   * Bundle selects.
   */
  enum class Mode(val layoutRes: Int) {
    /** A mode where the user is picking their specialty while creating an account,
     * with the specialty category argument set
     */
    CREATE_ACCOUNT(R.layout.fragment_create_account_specialty_list),
    /** A mode where the user is picking their specialty while editing the profile,
     * with the specialty argument set
     */
    EDIT_PROFILE(R.layout.fragment_edit_profile_specialty_list)
  }

  private var selectedSpecialty: Specialty? = null
  private lateinit var mode: Mode

  override fun createDataProvider(): DataLoader.LoaderSource {
    return createLoader()
  }

  override fun createDefaultAdapter(): RecyclerView.Adapter<*> {
    return createSpecialtyAdapter()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A host that does not implement Listener gets no selections, and they are dropped silently.
    listener = context as? Listener
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // get the category
    val category: SpecialtyCategory? = arguments?.getParcelable(PARAM_SPECIALTY_CATEGORY)
    // get the selected specialty if editing
    selectedSpecialty = arguments?.getParcelable(PARAM_SPECIALTY)

    // get the mode
    mode = Mode.values()[requireArguments().getInt(PARAM_MODE)]

    // bind the category to the adapter, otherwise load it up
    if (category != null) {
      // The create path has its category already. Otherwise the refresh runs CategoryLoader, which
      // fetches only when a specialty is set.
      bindCategory(category, selectedSpecialty)
    } else {
      refresher.refresh()
    }
  }

  /**
   * This relies on mode being set in onCreate, because the lateinit throws if it is read earlier.
   */
  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View = inflater.inflate(mode.layoutRes, container, false)

  override fun onResume() {
    super.onResume()
    if (mode == Mode.CREATE_ACCOUNT) {
      // This fires on every resume, not just once per screen.
      ApiHelper.instance()
          .trackEvent("fragmentedReg_lowLevelSpecialty", ApiCallbacks.NoOpCallback)
    }
  }

  protected fun createSpecialtyAdapter(): SpecialtyAdapter {
    return SpecialtyAdapter(this)
  }

  protected fun createLoader(): CategoryLoader {
    return CategoryLoader()
  }

  override fun onSpecialtySelected(specialty: Specialty) {
    // Customizable specialties need a name first; the dialog reports back through
    // onSpecialtyNamed.
    if (specialty.customizable) {
      showEditDialog(specialty)
    } else {
      notifySpecialtySelected(specialty)
    }
  }

  override fun onSpecialtyNamed(specialty: Specialty) {
    notifySpecialtySelected(specialty)
  }

  private fun showEditDialog(specialty: Specialty) {
    val fragment = SpecialtyNameDialog.newInstance(specialty)
    // The child manager makes this fragment the dialog's parentFragment, which resolveListener
    // checks first.
    fragment.show(childFragmentManager, "dialog")
  }

  private fun notifySpecialtySelected(specialty: Specialty) {
    listener?.onSpecialtySelected(specialty)
  }

  private fun bindCategory(specialtyCategory: SpecialtyCategory, specialty: Specialty?) {
    // set the data
    (adapter as SpecialtyAdapter).setSpecialties(specialtyCategory.specialties)

    // scroll to the selected specialty
    if (specialty != null) {
      val index = (adapter as SpecialtyAdapter).findPositionByUniqueName(
          specialty.uniqueName)
      // A negative index means the specialty is not in this category, so nothing scrolls.
      if (index >= 0) {
        // This is deferred so it runs after the new items are set. The view is re-read because it
        // may be destroyed by then.
        recyclerView?.post {
          recyclerView?.scrollToPosition(index)
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  interface Listener {
    fun onSpecialtySelected(specialty: Specialty)
  }

  inner class CategoryLoader : DefaultLoaderCondition() {
    override fun requiresAuth() = false

    /**
     * Returns 1 when a request was issued and 0 when there is no selected specialty to look up.
     */
    override fun load(loadCallback: DataLoader.LoadResultHandler): Int {
      val specialty = selectedSpecialty

      if (specialty != null) {
        ApiHelper.instance().getSpecialtyCategory(specialty.categoryName,
            object : ApiCallbacks.ApiCallback<SpecialtyCategory> {
              override fun onSuccess(result: SpecialtyCategory) {
                // The list is bound before success is reported to the loader.
                bindCategory(result, specialty)
                loadCallback.onSuccess()
              }

              override fun onFailure(e: Exception?) {
                loadCallback.onFailure(e)
              }
            })
        return 1
      }
      return 0
    }
  }

  companion object {
    private const val PARAM_MODE = "PARAM_MODE"

    private const val PARAM_SPECIALTY_CATEGORY = "PARAM_SPECIALTY_CATEGORY"

    private const val PARAM_SPECIALTY = "PARAM_SPECIALTY"

    fun newInstanceForCategory(specialtyCategory: SpecialtyCategory):
        SpecialtyPickerFragment {
      val spf: SpecialtyPickerFragment = SpecialtyPickerFragment()
      val args: Bundle = Bundle()
      // The mode is stored by ordinal; see Mode.
      args.putInt(PARAM_MODE, Mode.CREATE_ACCOUNT.ordinal)
      args.putParcelable(PARAM_SPECIALTY_CATEGORY, specialtyCategory)
      spf.arguments = args
      return spf
    }

    fun newInstanceForEdit(specialty: Specialty): SpecialtyPickerFragment {
      val spf: SpecialtyPickerFragment = SpecialtyPickerFragment()
      val args: Bundle = Bundle()
      args.putInt(PARAM_MODE, Mode.EDIT_PROFILE.ordinal)
      args.putParcelable(PARAM_SPECIALTY, specialty)
      spf.arguments = args
      return spf
    }
  }
}
