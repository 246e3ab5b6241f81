/*
 * Binds Descriptor items into rows with a name, a checkbox and a loading view, and passes row
 * clicks and checkbox changes to a Listener. Listeners are set once per holder in onAttached and
 * look up the holder's current item through readValue each time they fire, while bindItem redraws
 * the row whenever new content is bound. userDescriptors must be assigned before the first bind or
 * checkbox change, since both read it.
 */
package unnamed

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.caltevik.android.api.content.Descriptor

open class DescriptorAdapter2(private val listener: Listener) : ContentSection<Descriptor>() {
    // Descriptors that are shown as checked
    lateinit var userDescriptors: List<Descriptor>

    interface Listener {
        fun onDescriptorClick(holder: ItemHolder, descriptor: Descriptor)
        fun onDescriptorChecked(holder: ItemHolder, descriptor: Descriptor, checked: Boolean)
    }

    override fun onAttached(holder: ItemHolder) {
        super.onAttached(holder)
        holder.getView<View>(R.id.descriptor_item).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val descriptor = readValue(holder)
                if (descriptor != null) {
                    listener.onDescriptorClick(holder, descriptor)
                }
            }
        })
        (holder.getView(R.id.checkbox) as CheckBox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val descriptor = readValue(holder)
                // Setting isChecked in bindItem also fires this listener, so the comparison with
                // userDescriptors filters out those echoes: binding a descriptor that is in
                // userDescriptors sets checked to true, contains is also true, and no callback is
                // made; only a state that differs from the list is reported.
                if (descriptor != null && userDescriptors.contains(descriptor) != isChecked) {
                    listener.onDescriptorChecked(holder, descriptor, isChecked)
                }
            }
        })
    }

    override fun bindItem(content: Descriptor, holder: ItemHolder) {
        super.bindItem(content, holder)

        val descriptorText = holder.getTextView(R.id.descriptor_name)
        val checkBox = holder.getView(R.id.checkbox) as CheckBox
        val progress = holder.getView<View>(R.id.loading)
        descriptorText.text = content.descriptorName
        // When canAdd is false the checkbox is hidden but keeps its space (INVISIBLE), the loading
        // view is shown instead, and the checked state is left as it was.
        if (content.canAdd) {
            checkBox.visibility = View.VISIBLE
            progress?.visibility = View.GONE
            checkBox.isChecked = userDescriptors.contains(content)
        } else {
            checkBox.visibility = View.INVISIBLE
            progress?.visibility = View.VISIBLE
        }
    }
}
