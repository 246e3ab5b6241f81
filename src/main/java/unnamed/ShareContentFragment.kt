/*
 * Share sheet for a single item: the factory stores the content id, a help-out flag and a metrics
 * context as arguments. onCreate binds a ShareIntentHelper that logs each choice as a case share,
 * and loadShareLinks uses the flag to pick which API call fetches the links.
 */
package unnamed

import android.os.Bundle
import com.caltevik.android.api.content.ShareLinks

/**
 * An [BaseDialogFragment] that launches intents for sharing items external to the application
 */
class ShareContentFragment : ShareSheetFragment() {
    companion object Factory {
        private var contentIdKey = "PARAM_CONTENT_ID"
        private var metricsContextKey = "PARAM_METRICS_CONTEXT"
        private var helpOutKey = "PARAM_HELP_OUT"

        /**
         * @return A new instance of the `ShareContentFragment`
         */
        fun newInstance(contentID: String, helpOutShare: Boolean, metricsContext: String) : ShareContentFragment {
            val fragment = ShareContentFragment()
            val args = Bundle()
            args.putString(contentIdKey, contentID)
            args.putBoolean(helpOutKey, helpOutShare)
            args.putString(metricsContextKey, metricsContext)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = ProfileManager.getInstance().accountConfiguration
        val isHelpOutShare = requireArgs().getBoolean(helpOutKey)

        // Email is enabled for any share that is not help-out; a help-out share needs the
        // account's invite permission. For example, canInvite false with help-out true gives
        // false.
        val emailEnabled = config.canInvite || !isHelpOutShare
        setTitleResId(R.string.share_case_label)

        bindPresenter(ShareIntentHelper(requireActivity(), this, emailEnabled, onItemSelected = { option ->
            val contentId = requireArgs().getString(contentIdKey)
            val shareContext = requireArgs().getString(metricsContextKey)
            val context = requireContext()
            MetricsReporter(context).logCaseShared(contentId ?: "", shareContext ?: "", option.tag, isHelpOutShare)
        }))
    }

    /** Loads the [ShareLinks] from the API (the provided [callback] is invoked when the task completes) */
    override fun loadShareLinks(callback: ApiCallback<ShareLinks>) {
        val contentId = arguments?.getString(contentIdKey) ?: return
        // getBoolean returns false when the key is absent, so this only returns early when there
        // is no arguments bundle.
        val isHelpOutShare = arguments?.getBoolean(helpOutKey) ?: return
        // A regular share requests image links; a help-out share requests item links.
        if (!isHelpOutShare) {
            ApiHelper.getInstance().getShareLinksForImage(contentId, callback)
        } else {
            ApiHelper.getInstance().getShareLinksForItem(contentId, callback)
        }
    }
}
