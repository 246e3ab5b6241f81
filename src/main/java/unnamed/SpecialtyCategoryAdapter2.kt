/*
 * Binds SpecialtyCategory rows as headers and reports taps to a listener.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.caltevik.android.api.content.SpecialtyCategory

class SpecialtyCategoryAdapter2(val listener: OnCategorySelectedListener) : ContentSection<SpecialtyCategory>() {

    interface OnCategorySelectedListener {
        fun onCategorySelected(category: SpecialtyCategory)
    }

    override fun bindTo(content: SpecialtyCategory, holder: ItemHolder) {
        super<ContentSection>.bindTo(content, holder)
        holder.findView<TextView>(R.id.item_name).let {
            it.text = content.label
            it.contentDescription = "Specialty_Header_${content.uniqueName}"
        }
    }

    override fun onAttached(holder: ItemHolder) {
        super<ContentSection>.onAttached(holder)

        // The handler reads the holder's value through readValue at tap time, so a recycled row
        // reports the category it now shows; a null value is ignored.
        holder.getItemView<View>().setOnClickListener {
            readValue(holder)?.let { listener.onCategorySelected(it) }
        }
    }

}
