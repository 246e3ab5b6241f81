/*
 * Adds a description line to DescriptorAdapter2 rows and makes the row itself unclickable, so that
 * only checkbox changes reach the listener.
 */
package unnamed

import android.view.View
import com.caltevik.android.api.content.Descriptor

class DescriptorWithDescriptionAdapter(listener: DescriptorAdapter2.Listener) : DescriptorAdapter2(listener) {
    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.getView<View>(R.id.descriptor_item).isClickable = false
    }

    override fun bindItem(content: Descriptor, holder: ItemHolder) {
        super.bindItem(content, holder)
        val description = holder.getTextView(R.id.descriptor_additional_information)
        // A null or empty description hides the line with GONE so it takes no space; the VISIBLE
        // reset is needed because rows are rebound.
        if (content.description.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.text = content.description
            description.visibility = View.VISIBLE
        }
    }
}
