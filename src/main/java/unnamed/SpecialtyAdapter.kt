/*
 * Shows Specialty items in a RecyclerView by pairing a list data holder with a binder that routes
 * the item_specialty layout to SpecialtyAdapter2, which receives the selection listener.
 */
package unnamed

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.Specialty

class SpecialtyAdapter(listener: SpecialtyAdapter2.OnSpecialtySelectedListener)
  : BindingAdapter() {

  /** The data source for the Specialty items */
  private val adapter = object : ListDataHolder(R.layout.item_specialty) {
    // Item IDs are the hash of uniqueName, so items with the same unique name share an ID.
    override fun getItemIdAt(position: Int): Int {
      val item = getItem(position) as Specialty
      return item.uniqueName.hashCode()
    }
  }

  init {
    dataHolder = adapter
    val db = StrategyDataBinder()
    db.registerStrategy(R.layout.item_specialty, SpecialtyAdapter2(listener))
    dataBinder = db
  }

  fun setSpecialties(specialties: List<Specialty>) {
    adapter.setItems(specialties)
  }

  /**
   * Scans the list in order and returns the first index whose uniqueName equals the given one, or
   * NO_POSITION (-1) when nothing matches or the list is empty.
   */
  fun findPositionByUniqueName(uniqueName: String): Int {
    val size = adapter.itemCount
    for (i in 0 until size) {
      val item = adapter.getItem(i) as Specialty
      if (TextUtils.equals(uniqueName, item.uniqueName)) {
        return i
      }
    }
    return RecyclerView.NO_POSITION
  }

}
