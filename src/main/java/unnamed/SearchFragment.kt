/*
 * Shows paged search results for a query under tabs for top results, cases, optional collections
 * and profiles. The first page loaded from the top search link is stored as searchFeed, and its
 * links give the URLs that each tab selection loads into the same SearchLoadDelegate before
 * reloading. Each tab selection disables the tabs until onPageLoaded fills the adapter and enables
 * them again. The three result binders report clicks back here, where details or activities are
 * opened and the tap is logged.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltevik.android.api.content.CaseSearchItem
import com.caltevik.android.api.content.CollectionSearchItem
import com.caltevik.android.api.content.SearchFeed
import com.caltevik.android.api.content.SearchItem
import com.caltevik.android.api.content.UserSearchItem
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity
import com.caltevik.android.ui.screens.profile.ProfileActivity
import com.google.android.material.tabs.TabLayout
import unnamed.DataLoader.LoaderSource

class SearchFragment : InfiniteListFragment<SearchAdapter, SearchItem>(), CaseResultBinder.CaseListener, CollectionResultBinder.CollectionListener, UserSearchItemAdapter.OnItemClickListener {
  private var query: String? = null
  /**
   * Stays null until the first page of a search arrives, and while it is null, tab selections load
   * nothing.
   */
  private var searchFeed: SearchFeed? = null
  private var titleView: TextView? = null
  private var tabLayout: TabLayout? = null
  private var containerEmptyView: View? = null
  private var keywordView: TextView? = null

  private var listener: SearchListener? = null
  override var screenName: String = "Search"

  override fun getListDataProvider(): DirectionalLoader {
    return pageLoader
  }

  override fun getDataProvider(): LoaderSource? = pageLoader

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Stays null if the host does not implement SearchListener, and the search button then does
    // nothing.
    listener = context as? SearchListener
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  override fun onCreate(icicle: Bundle?) {
    val args = arguments
    if (args != null && args.containsKey(PARAM_SEARCH_PARAM)) {
      query = args.getString(PARAM_SEARCH_PARAM)
    }
    super.onCreate(icicle)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_search, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    hideEmptyView()
    setupTabs(view)
    titleView = view.findViewById<TextView>(R.id.Search_Title)
    containerEmptyView = view.findViewById<View>(R.id.container_empty_view)
    val kw = view.findViewById<TextView>(R.id.Search_Keyword)
    kw.text = query
    keywordView = kw
    val fab = view.findViewById<TextView>(com.facebook.R.id.button)
    fab.setOnClickListener(View.OnClickListener { listener?.onSearchClicked() })
    // With pull-to-refresh off, loads start only from searchFor or from a tab selection.
    refreshLayout.setEnabled(false)
  }

  fun searchFor(query: String) {
    this.query = query
    // Clearing the feed lets onPageLoaded store the new search's first page. Selecting tab 0 fires
    // onTabSelected if another tab was active, but onLinkSelected returns early on the null feed,
    // so only the explicit URL and reload below fetch results.
    searchFeed = null
    tabLayout?.getTabAt(0)?.select()
    updateTitle(null)
    val self = ApiLinks.searchTopLink
    val href = self.getHref(mapOf("term" to this.query))
    pageLoader.setPageUrl(href)
    reload()
  }

  private fun setupTabs(view: View) {
    val tabs = view.findViewById<TabLayout>(R.id.Search_Tabs)
    // The top tab carries no tag, so selecting it passes null and loads the feed's self link; the
    // other tabs carry the link relation to follow. The collections tab exists only when the
    // feature flag is on, so tab positions vary.
    tabs.addTab(tabs.newTab().setText(R.string.top).setContentDescription("Search_Top"))
    tabs.addTab(tabs.newTab().setText(R.string.search_tab_cases).setContentDescription("Search_Cases").setTag(SearchItem.LINK_CASES))
    val profile = Profile.getInstance()
    if (profile.featureFlags.collectionsSearch) {
      tabs.addTab(tabs.newTab().setText(R.string.header_collections).setContentDescription("Search_Collections").setTag(SearchItem.LINK_COLLECTIONS))
    }
    tabs.addTab(tabs.newTab().setText(R.string.search_tab_profiles).setContentDescription("Search_Profiles").setTag(SearchItem.LINK_PROFILES))

    tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      public override fun onTabSelected(tab: TabLayout.Tab) {
        // tabs stay disabled until the selected page has loaded
        TabUtils.enableTabs(tabs, false)
        onLinkSelected(tab.tag)
      }

      public override fun onTabUnselected(tab: TabLayout.Tab) {

      }

      public override fun onTabReselected(tab: TabLayout.Tab) {

      }

    })
    tabLayout = tabs
  }

  private fun updateTitle(type: String?) {
    // Null and unrecognised types both show the top title.
    if (type == null) {
      titleView?.setText(R.string.title_activity_search_top)
      return
    }
    when (type) {
      SearchItem.LINK_COLLECTIONS -> titleView?.setText(R.string.title_activity_search_collections)
      SearchItem.LINK_PROFILES -> titleView?.setText(R.string.title_activity_search_profiles)
      SearchItem.LINK_CASES -> titleView?.setText(R.string.title_activity_search_cases)
      else -> titleView?.setText(R.string.title_activity_search_top)
    }
  }

  private fun onLinkSelected(link: Any?) {
    val feed = searchFeed
    // Selections made before any feed exists, and tags that are not strings, are ignored.
    if (feed == null || link != null && link !is String) {
      return
    }
    val rel = link as String?
    updateTitle(rel)
    if (rel != null) {
      // For example, the cases tab looks up LINK_CASES in the stored feed; if the feed has no such
      // link, a null href is set.
      val next = feed.getFirstLinkOrNull(rel)
      pageLoader.setPageUrl(next?.getHref())
    } else {
      val self = feed.getFirstLinkOrNull("self")
      pageLoader.setPageUrl(self?.getHref())
    }
    reload()
  }

  override fun createDefaultAdapter(): SearchAdapter {
    return SearchAdapter(this, this, this)
  }

  override fun createListDataProvider(): DirectionalLoader {
    val delegate = SearchLoadDelegate()
    delegate.setPageUrl(ApiLinks.searchTopLink.getHref(mapOf("term" to query)))
    return delegate
  }

  private fun updateViews() {
    containerEmptyView?.setVisibility(if (isAdapterEmpty) View.VISIBLE else View.INVISIBLE)
    keywordView?.setText(query)
  }

  /**
   * Relies on createListDataProvider returning a SearchLoadDelegate; otherwise the cast throws.
   */
  protected val pageLoader: SearchLoadDelegate
    get() = super.getListDataProvider() as SearchLoadDelegate

  override fun getRequestCount(isFirstPage: Boolean): Int {
    return if (isFirstPage) R.string.feed_count_first else R.string.feed_count_next
  }

  override fun onCaseClicked(caseItem: CaseSearchItem) {
    detailHelper2?.launchById(caseItem.id, "ImageViewTypeThumbnail", -1)
    metricsHelper3?.logSearchResultTapped(query, caseItem)
  }

  override fun onCollectionClicked(collectionItem: CollectionSearchItem) {
    val landingIntent = Intent(requireActivity(), CollectionLandingActivity::class.java)
    landingIntent.putExtra("PARAM_COLLECTION_ID", collectionItem.id)
    landingIntent.putExtra("PARAM_CONTEXT", "Search")
    activity?.startActivity(landingIntent)
    metricsHelper3?.logSearchResultTapped(query, collectionItem)
  }

  /**
   * The tap is logged even when the item carries no profile to open.
   */
  override fun onItemClick(userItem: UserSearchItem) {
    val profile = userItem.item
    if (profile != null) {
      val profileIntent = Intent(getActivity(), ProfileActivity::class.java)
      profileIntent.putExtra("PARAM_USERNAME", profile.username)
      startActivity(profileIntent)
    }
    metricsHelper3?.logSearchResultTapped(query, userItem)
  }

  /**
   * It is an inner class so it can store the first feed in the fragment's searchFeed and update
   * the fragment's adapter, tabs and views.
   */
  inner class SearchLoadDelegate : FeedPageLoader<SearchFeed>() {
    override fun getPageClass(): Class<SearchFeed> = SearchFeed::class.java

    public override fun onPageLoaded(result: SearchFeed, isFirstPage: Boolean) {
      // the first feed holds the links of the other tabs
      if (isFirstPage && searchFeed == null) {
        searchFeed = result
      }
      val profile = Profile.getInstance()
      // Without the flag, collection results are dropped, matching the missing collections tab.
      val feedItems = if (profile.featureFlags.collectionsSearch) {
        result.items
      } else {
        result.items.filter { it !is CollectionSearchItem }
      }
      // Adapter updates are skipped when the fragment is not added, but the tabs and views are
      // still updated.
      if (isAdded) {
        // Whether items are replaced or appended follows the loader's own isFirstPage property,
        // not the parameter.
        if (this.isFirstPage) {
          (adapter as SearchAdapter).setItems(feedItems)
        } else {
          (adapter as SearchAdapter).addNewItems(feedItems)
        }
      }
      tabLayout?.let{ TabUtils.enableTabs(it, true) }

      updateViews()
    }
  }

  interface SearchListener {
    fun onSearchClicked()
  }

  companion object {
    /**
     * The argument key that onCreate reads for the initial query.
     */
    val PARAM_SEARCH_PARAM = "PARAM_SEARCH"
  }
}
