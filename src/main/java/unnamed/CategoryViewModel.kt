/*
 * Holds the category screen's state: the filter mode, a mirror of the shared UploadSession
 * selection, and one-shot category data loaded from CategoryCache. Selection changes are written
 * into the session and come back through its categories listener. That listener is registered in
 * init and removed in onCleared, with this instance as the key.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.caltevik.android.api.content.Category

class CategoryViewModel(private val sharedState: UploadSession,
                        private val categoriesHelper: CategoryCache) :  ViewModel() {

    val requests = MutableLiveData<SingleUse<CategoryData>>()

    private var loaded = false

    enum class FilterMode {
        ANATOMY,
        SPECIALTY
    }

    val mode: MutableLiveData<FilterMode> = MutableLiveData()
    val hasCategories = MutableLiveData<Boolean>()
    val selectedCategories = MutableLiveData<List<Category>>()

    init {
        mode.value = FilterMode.SPECIALTY

        sharedState.addCategoriesListener(this) {
            selectedCategories.value = it
            // An empty list sets hasCategories to false, which disables the fragment's toolbar
            // button.
            hasCategories.value = it.isNotEmpty()
        }
    }

    override fun onCleared() {
        super.onCleared()
        sharedState.removeListeners(this)
    }

    fun loadCategories() {
        // loaded turns true only in the result callback, so a call made while a load is still
        // pending starts another load.
        if (loaded) return

        categoriesHelper.load(false,
            object : ValueLoader.Callback<CategoryData> {
                override fun onResult(result: CategoryData) {
                    loaded = true
                    // postValue accepts calls from any thread and delivers the value on the main
                    // thread.
                    requests.postValue(SingleUse(result))
                }
            }
        )
    }

    fun addCategory(category: Category) {
        sharedState.categories.add(category)
        sharedState.notifyCategories()
    }

    fun removeCategory(category: Category) {
        sharedState.categories.remove(category)
        sharedState.notifyCategories()
    }

    fun setAnatomyMode() {
        mode.value = FilterMode.ANATOMY
    }

    fun setSpecialtyMode() {
        mode.value = FilterMode.SPECIALTY
    }
}
