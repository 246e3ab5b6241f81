/*
 * Callback that receives the current descriptor list when expertise changes.
 */
package unnamed

import com.caltevik.android.api.content.Descriptor

interface ExpertiseDescriptorsListener {
    fun onExpertiseChanged(descriptors: List<Descriptor>)
}
