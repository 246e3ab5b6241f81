/*
 * Share sheet for a collection: the factory stores the collection id, links URL and metrics
 * context as fragment arguments, onCreate binds a ShareIntentHelper whose selections are logged as
 * collection shares, and loadShareLinks fetches the share links from the stored URL.
 */
package unnamed

import android.os.Bundle
import com.caltevik.android.api.content.ShareLinks

/**
 * An [BaseDialogFragment] that launches intents for sharing a collection external to the application
 */
class ShareCollectionFragment : ShareSheetFragment() {
    companion object Factory {
        private var collectionIdKey = "PARAM_COLLECTION_ID"
        private var linksUrlKey = "PARAM_LINKS_URL"
        private var metricsContextKey = "PARAM_METRICS_CONTEXT"

        /**
         * @return A new instance of the `ShareCollectionFragment`
         */
        fun newInstance(collectionID: String, linksUrl: String, metricsContext: String) : ShareCollectionFragment {
            val fragment = ShareCollectionFragment()
            val args = Bundle()
            args.putString(collectionIdKey, collectionID)
            args.putString(linksUrlKey, linksUrl)
            args.putString(metricsContextKey, metricsContext)
            // The values live in the arguments bundle rather than in fields, so they are restored
            // when the fragment is recreated.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = ProfileManager.getInstance().accountConfiguration
        // Email sharing follows the account's invite permission; when this is false the helper
        // leaves out both the email and the other targets.
        val emailEnabled = config.canInvite

        setTitleResId(R.string.share_case_label)
        bindPresenter(ShareIntentHelper(requireActivity(), this, emailEnabled, onItemSelected = { option ->
            val contentId = requireArgs().getString(collectionIdKey)
            val shareContext = requireArgs().getString(metricsContextKey)
            val context = requireContext()
            MetricsReporter(context).logCollectionShared(contentId ?: "", shareContext ?: "", option.tag)
        }))
    }

    /** Loads the [ShareLinks] from the links url (the provided [callback] is invoked when the task completes) */
    override fun loadShareLinks(callback: ApiCallback<ShareLinks>) {
        // Missing arguments or a missing URL make this return without calling the callback, so the
        // links are never applied.
        val linksUrl = arguments?.getString(linksUrlKey) ?: return
        ApiHelper.getInstance().client.get(linksUrl, ShareLinks::class.java, callback)
    }
}
