/*
 * Shows one descriptor as two titled groups, its children and its siblings. The descriptor passed
 * in is shown first, then refreshed from the server by its ID. onCreate takes the descriptor and
 * keeps its ID for DescriptorLoader, binds it at once and starts a load whose result goes through
 * the same bindDescriptor. onSaveInstanceState stores the adapter's selectedDescriptor under the
 * same key, so a recreated fragment starts from that.
 */
package unnamed

import android.os.Bundle
import android.text.TextUtils
import com.caltevik.android.api.content.Descriptor

class DescriptorDetailFragment : BaseListFragment() {
    private lateinit var descriptorID: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over the arguments, so after recreation the descriptor stored by
        // onSaveInstanceState is used; if neither holds one, creation fails with
        // IllegalStateException.
        val descriptor = savedInstanceState?.getParcelable<Descriptor>(PARAM_CURRENT_DESCRIPTOR)
            ?: requireArguments().getParcelable<Descriptor>(PARAM_CURRENT_DESCRIPTOR)
            ?: throw IllegalStateException("Missing savedInstanceState argument $PARAM_CURRENT_DESCRIPTOR")

        this.descriptorID = descriptor.descriptorID

        bindDescriptor(descriptor)
        dataLoader.load()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val adapter = listAdapter as DescriptorAdapter
        // If selectedDescriptor is null, the restored bundle yields null and onCreate falls back
        // to the arguments.
        outState.putParcelable(PARAM_CURRENT_DESCRIPTOR, adapter.selectedDescriptor)
    }

    override fun createDataProvider(): DataLoader.LoaderSource {
        return DescriptorLoader()
    }

    private fun bindDescriptor(descriptor: Descriptor?) {
        // Results that arrive after the fragment is detached, or a null descriptor, are dropped;
        // getString below needs an attached fragment.
        if (!isAdded || descriptor == null)
            return

        val adapter = listAdapter as DescriptorAdapter
        adapter.addDescriptor(descriptor)
        (listAdapter as DescriptorAdapter).updatePrimaryGroup(
            getString(R.string.descriptor_children_section_title, descriptor.descriptorName),
            descriptor.children
        )
        (listAdapter as DescriptorAdapter).updateSecondaryGroup(
            getString(R.string.descriptor_siblings_section_title, descriptor.descriptorName),
            descriptor.siblings
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class DescriptorLoader : DefaultLoaderCondition() {
        override fun load(loadCallback: DataLoader.LoadResultHandler): Int {
            // An empty ID sends no request: it stops the swipe-refresh spinner and returns 0
            // instead of 1, and the handler is never called.
            return if (!TextUtils.isEmpty(descriptorID)) {
                (listAdapter as DescriptorAdapter).setLoading(true)
                ApiHelper.getInstance().getDescriptor(
                    descriptorID,
                    object : ApiCallbacks.ApiCallback<Descriptor> {
                        override fun onSuccess(result: Descriptor) {
                            (listAdapter as DescriptorAdapter).setLoading(false)
                            // The fresh result is added to the adapter again and both groups are
                            // replaced with its children and siblings.
                            bindDescriptor(result)
                            loadCallback.onSuccess()
                        }
                        override fun onFailure(e: Exception?) {
                            (listAdapter as DescriptorAdapter).setLoading(false)
                            loadCallback.onFailure(e)
                        }
                    }
                )
                1
            } else {
                swipeRefresh?.isRefreshing = false
                0
            }
        }

        override fun requiresAuth(): Boolean {
            return false
        }
    }

    companion object {
        const val PARAM_CURRENT_DESCRIPTOR = "PARAM_CURRENT_DESCRIPTOR"
    }

}
