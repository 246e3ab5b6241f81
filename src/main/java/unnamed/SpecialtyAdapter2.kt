/*
 * Binds a Specialty to a list row and reports taps to the listener given at construction.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.caltevik.android.api.content.Specialty

class SpecialtyAdapter2 (private val listener: OnSpecialtySelectedListener) : ContentSection<Specialty>() {

    interface OnSpecialtySelectedListener {
        fun onSpecialtySelected(specialty: Specialty)
    }

    override fun bindTo(content: Specialty, holder: ItemHolder) {
        super<ContentSection>.bindTo(content, holder)

        holder.getContext().let { context ->
            holder.findView<TextView>(R.id.item_name).let { textView ->
                holder.getItemView<View>().contentDescription = "Specialty_Item_${content.uniqueName}"
                // Customizable specialties get a trailing ellipsis and the accent color; all
                // others use the dark color.
                textView.text = content.listLabel + (if (content.customizable) "\u2026" else "")
                // The click handler is rebound on every bind, so a recycled row reports the
                // specialty it currently shows.
                holder.getItemView<View>().setOnClickListener { listener.onSpecialtySelected(content) }
                textView.setTextColor(ContextCompat.getColor(context, if (content.customizable) R.color.blue_accent else R.color.figure1_dark))
            }
        }
    }
}
