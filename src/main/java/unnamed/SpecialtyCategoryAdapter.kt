/*
 * Lists SpecialtyCategory items in the same item_specialty layout, with SpecialtyCategoryAdapter2
 * binding each row and holding the selection listener; each item ID is the hash of the category's
 * uniqueName, and setCategories replaces the whole list.
 */
package unnamed

import com.caltevik.android.api.content.SpecialtyCategory

class SpecialtyCategoryAdapter(listener: SpecialtyCategoryAdapter2.OnCategorySelectedListener) : BindingAdapter() {

  /** The data source for the SpecialtyCategory items */
  private val adapter = object : ListDataHolder(R.layout.item_specialty) {
    override fun getItemIdAt(position: Int): Int {
      val item = getItem(position) as SpecialtyCategory
      return item.uniqueName.hashCode()
    }
  }

  init {
    dataHolder = adapter
    val db = StrategyDataBinder()
    db.registerStrategy(R.layout.item_specialty, SpecialtyCategoryAdapter2(listener))
    dataBinder = db
  }

  fun setCategories(categories: List<SpecialtyCategory>) {
    adapter.setItems(categories)
  }



}
