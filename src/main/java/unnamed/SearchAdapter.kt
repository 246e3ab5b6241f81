/*
 * Adapter for mixed search results: init registers one binder per result kind, and viewTypeOf maps
 * each item to its kind's view type by class. The view type values are layout resource ids, and
 * each is paired with its binder at registration.
 */
package unnamed

import com.caltevik.android.api.content.CaseSearchItem
import com.caltevik.android.api.content.CollectionSearchItem
import com.caltevik.android.api.content.SearchItem
import com.caltevik.android.api.content.UserSearchItem

class SearchAdapter(
  caseListener: CaseResultBinder.CaseListener,
  collectionListener: CollectionResultBinder.CollectionListener,
  userListener: UserSearchItemAdapter.OnItemClickListener
) : IdListAdapter<SearchItem>() {

  init {
    // Construction fails with a ClassCastException unless dataBinder is a DynamicDataBinder.
    val db = dataBinder as DynamicDataBinder
    db.registerStrategy(CASE_VIEW_TYPE, CaseResultBinder(caseListener))
    db.registerStrategy(USER_VIEW_TYPE, UserSearchItemAdapter(userListener))
    db.registerStrategy(COLLECTION_VIEW_TYPE, CollectionResultBinder(collectionListener))
  }

  protected override fun viewTypeOf(data: Any): Int {
    // Any other item type maps to -1, for which no binder is registered.
    return when (data) {
      is CaseSearchItem -> {
        CASE_VIEW_TYPE
      }
      is CollectionSearchItem -> {
        COLLECTION_VIEW_TYPE
      }
      is UserSearchItem -> {
        USER_VIEW_TYPE
      }
      else -> -1
    }
  }

  companion object {
    private var CASE_VIEW_TYPE = R.layout.recycler_item_search_case
    private var USER_VIEW_TYPE = R.layout.recycler_item_search_user
    private var COLLECTION_VIEW_TYPE = R.layout.item_search_collection
  }

}
