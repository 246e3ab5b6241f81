/*
 * Shows a category browser in a RecyclerView backed by a CategoryFeedAdapter, which is filled by
 * the base list fragment's data loader. CategoriesLoader starts the category request and, for a
 * signed-in user, a paging-cases request. CategoryHandler and an anonymous ApiCallback push each
 * result into the adapter and then report success or failure to the shared LoadResultHandler. The
 * options menu holds a search view that starts expanded and hides the other menu items while it
 * stays open. Tapping a category, or a pending schema action, opens CategoryFeedActivity, while
 * the refresh gesture opens PagingCasesActivity instead of reloading.
 */
package unnamed

import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.Category
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.PagingCaseData
import com.caltevik.android.ui.screens.categories.CategoryFeedActivity
import com.caltevik.android.ui.screens.categories.PagingCasesActivity
import com.caltevik.android.ui.screens.search.SearchActivity

class BrowseFragment : SwipeListFragment(), TabContent,
    CategoryFeedAdapter.CategoryListener {
    override fun getMessageResId(): Int = R.string.categories_not_available

    override var screenName: String = "Browse"

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // The loader is started once per fragment creation, and onResume also calls refreshData
        // each time the fragment returns to the foreground.
        dataLoader.start()
    }

    /**
     * Several later casts of adapter to CategoryFeedAdapter rely on this type: onLoadingChanged,
     * CategoryHandler and the paging callback would throw ClassCastException if another adapter
     * were returned.
     */
    override fun createDefaultAdapter(): RecyclerView.Adapter<*>? {
        return createPresenter()
    }

    protected fun createPresenter(): CategoryFeedAdapter {
        return CategoryFeedAdapter(this)
    }

    override fun createDataProvider(): LoaderFactory.PagedLoader {
        return CategoriesLoader()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.feed_categories_content, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment may already be detached, and resources and setHasOptionsMenu need an
        // attached fragment.
        if (!isAdded) {
            return
        }
        // View elevation exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.elevation = resources.getDimension(R.dimen.appbar_elevation)
        }
        recyclerView?.setHasFixedSize(true)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        if (!isAdded) {
            return
        }
        // Users with restrictedUX get no menu at all, which means they also get no search.
        if (Profile.getInstance().user.restrictedUX) {
            return
        }

        // Inflate the menu
        inflater?.inflate(
            R.menu.menu_feed_home,
            menu
        )

        // Set up the search view in the menu
        if (menu != null) {
            setupSearchView(menu)
        }
    }

    /**
     * Each step checks for null and silently does nothing if the activity, SearchManager, menu
     * item or SearchView is missing. The searchable info is taken from SearchActivity's component,
     * so submitted queries go to that activity.
     */
    private fun setupSearchView(menu: Menu) {
        val context: Context? = activity
        val searchManager = (if (context != null) {
            context.getSystemService(Context.SEARCH_SERVICE)
        } else {
            null
        }) as? SearchManager
        if (searchManager != null) {
            val searchMenuItem = menu.findItem(R.id.item_menu_search)
            if (searchMenuItem != null) {
                val searchView =
                    searchMenuItem.actionView as? SearchView
                if (searchView != null) {
                    // Removing the width cap lets the search field take the full toolbar width.
                    searchView.maxWidth = Int.MAX_VALUE

                    searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(
                            ComponentName(
                                activity!!,
                                SearchActivity::class.java
                            )
                        )
                    )
                    searchView.setIconifiedByDefault(false) // Do not iconify the widget; expand by default
                    searchView.setOnQueryTextListener(
                        SearchQueryListener(searchView)
                    )
                    // The listener is registered before expandActionView, so that call already
                    // triggers onMenuItemActionExpand and the other items start out hidden.
                    searchMenuItem.setOnActionExpandListener(
                        MenuVisibilityListener(
                            menu
                        )
                    )
                    searchMenuItem.expandActionView()
                }
            }
        }
    }

    override fun onCategoryClick(holder: ItemHolder, category: Category) {
        val intent = Intent(activity, CategoryFeedActivity::class.java)
        intent.putExtra(
            "PARAM_CATEGORY",
            category
        )
        startActivity(intent)
    }

    /**
     * The loading flag is passed on unchanged as the adapter's sort-by-score switch.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        (adapter as CategoryFeedAdapter).setSortByScore(
            isLoading
        )
    }

    /**
     * Refresh does not reload any data here. It logs an analytics event and opens the paging
     * screen for the current user's specialty.
     */
    override fun onRefresh() {
        // Navigate to paging activity
        Analytics.getOrCreateInstance()
            .trackEvent("Paging", "ClickBrowsePaging")
        val intent = Intent(activity, PagingCasesActivity::class.java)
        intent.putExtra("PARAM_SPECIALTY_NAME",
            Profile.getInstance().user.specialty.uniqueName)
        startActivity(intent)
    }

    override fun onLogout() {
        // Do nothing
    }

    override fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Expanding the search item hides every other item in the same menu, and collapsing it shows
     * them again. Both handlers return true so that the expand or collapse goes ahead.
     */
    class MenuVisibilityListener(menu: Menu) :
        MenuItem.OnActionExpandListener {
        private val menu: Menu = menu

        // Shows or hides every menu item except the given one
        private fun setOthersVisible(
            item: MenuItem,
            visible: Boolean
        ) {
            // Items are walked by index up to the size read once at the start, so the loop assumes
            // the menu does not change during the walk.
            var i = 0
            val size = menu.size()
            while (i < size) {
                val current = menu.getItem(i)
                if (current != item) {
                    current.isVisible = visible
                }
                i++
            }
        }

        override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
            setOthersVisible(menuItem, false)
            return true
        }

        override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
            setOthersVisible(menuItem, true)
            return true
        }
    }

    /**
     * Empties the field after a submit without submitting again, because setQuery is called with
     * submit set to false.
     */
    class SearchQueryListener(view: SearchView) :
        SearchView.OnQueryTextListener {
        private val view: SearchView = view

        override fun onQueryTextSubmit(query: String): Boolean {
            this.view.setQuery("", false)
            // Returning false leaves the submit to SearchView itself.
            return false // False to perform the default query submit
        }

        /**
         * Returning false leaves text changes to SearchView, with no filtering here.
         */
        override fun onQueryTextChange(newText: String): Boolean {
            return false
        }
    }

    /**
     * Handles a category deep link only when the action's next page is "category", its id is
     * non-empty and the user is not restricted. The page step is consumed before navigating, and a
     * Category is built from the id alone. The base implementation runs in every case.
     */
    override fun applyPendingHighlight() {
        val action = schemaAction
        if (action != null && !Profile.getInstance().user.restrictedUX) {
            if (action.nextPage == "category" && !action.categoryId.isNullOrEmpty()) {
                action.consumePage()
                val category = Category(action.categoryId)
                val intent = Intent(activity, CategoryFeedActivity::class.java)
                intent.putExtra("PARAM_CATEGORY", category)
                startActivity(intent)
            }
        }
        super.applyPendingHighlight()
    }

    /**
     * The value returned is the number of requests started, and each request reports to handler
     * once. For example, when the user is CurrentUser.nullObject only categories load and 1 is
     * returned, while for a real user paging cases load as well and 2 is returned.
     */
    private inner class CategoriesLoader : unnamed.ContentLoader() {
        // Returns the number of requests started
        override fun load(
            handler: DataLoader.LoadResultHandler
        ): Int {
            CategoriesHelper.getInstance().load(
                true,
                CategoryHandler(handler)
            )
            var loading: Int = 1
            val user: CurrentUser = Profile.getInstance().user
            if (user != CurrentUser.nullObject) {
                loading = 2
                ApiHelper.getInstance().getPagingCases(
                    user.specialty.uniqueName,
                    object : ApiCallback<PagingCaseData> {
                        // The paging data reaches the adapter before success is reported, so the
                        // handler sees a completed update.
                        override fun onSuccess(result: PagingCaseData) {
                            handleResult(result)
                        }

                        private fun handleResult(result: PagingCaseData) {
                            (adapter as CategoryFeedAdapter).setPagingData(result)
                            handler.onSuccess()
                        }

                        override fun onFailure(e: Exception) {
                            handler.onFailure(e)
                        }
                    }
                )
            }
            return loading
        }
    }

    /**
     * Adapts category results to the shared handler, filling the adapter's groups and categories
     * before reporting success; an error is forwarded as a failure.
     */
    private inner class CategoryHandler(
        private val handler: DataLoader.LoadResultHandler
    ) : ValueLoader.ErrorCallback<CategoryData> {
        override fun onError(e: Exception) {
            handler.onFailure(e)
        }

        override fun onResult(data: CategoryData) {
            (adapter as CategoryFeedAdapter).setContent(data.groups, data.categories)
            handler.onSuccess()
        }
    }
}
