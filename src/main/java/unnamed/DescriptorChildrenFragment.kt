/*
 * Lists the children of a descriptor fetched through ApiHelper and starts that load as soon as the
 * fragment is created. ChildrenLoader is the source BaseListFragment gets from createDataProvider.
 * Its load turns the adapter's loading state on and requests the descriptor list. The reply puts
 * result.children into the untitled primary group, clears loading and reports the outcome to the
 * DataLoader's handler.
 */
package unnamed

import android.os.Bundle
import com.caltevik.android.api.content.Descriptor

class DescriptorChildrenFragment : BaseListFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataLoader.load()
    }

    override fun createDataProvider(): DataLoader.LoaderSource {
        return ChildrenLoader()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ChildrenLoader : DefaultLoaderCondition() {
        override fun load(loadCallback: DataLoader.LoadResultHandler): Int {
            (listAdapter as DescriptorAdapter).setLoading(true)

            ApiHelper.getInstance().getDescriptorList(
                object : ApiCallbacks.ApiCallback<Descriptor> {
                    override fun onSuccess(result: Descriptor) {
                        // Children are written only while the fragment is attached, but loading is
                        // cleared and the handler is told of success either way.
                        if (isAdded) {
                            (listAdapter as DescriptorAdapter).updatePrimaryGroup(null, result.children)
                        }
                        (listAdapter as DescriptorAdapter).setLoading(false)
                        loadCallback.onSuccess()
                    }

                    override fun onFailure(e: Exception?) {
                        (listAdapter as DescriptorAdapter).setLoading(false)
                        loadCallback.onFailure(e)
                    }
                })

            // Returns as soon as the request is sent; the result arrives later through the
            // callback.
            return 1
        }

        override fun requiresAuth(): Boolean {
            return false
        }
    }

}
