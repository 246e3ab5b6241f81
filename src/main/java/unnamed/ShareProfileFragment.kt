/*
 * Share sheet for a profile: only a metrics context is passed as an argument, each choice is
 * logged as a colleague invite, and the links come from a call that takes no content id.
 */
package unnamed

import android.os.Bundle
import com.caltevik.android.api.content.ShareLinks

/**
 * Shares a profile
 */
class ShareProfileFragment : ShareSheetFragment() {
    companion object Factory {
        private var metricsContextKey = "PARAM_METRICS_CONTEXT"

        fun newInstance(metricsContext: String) : ShareProfileFragment {
            val fragment = ShareProfileFragment()
            val args = Bundle()
            args.putString(metricsContextKey, metricsContext)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = ProfileManager.getInstance().accountConfiguration
        // Email targets appear only when the account may invite; otherwise the helper also drops
        // the other targets.
        val emailEnabled = config.canInvite

        setTitleResId(R.string.share_label)

        bindPresenter(ShareIntentHelper(requireActivity(), this, emailEnabled, onItemSelected = { option ->
            val metricsContext = requireArgs().getString(metricsContextKey)
            MetricsReporter(requireContext())
                .logColleaguesInvited(metricsContext ?: "", option.tag)
        }))
    }

    /** Loads the [ShareLinks] from the API (the provided [callback] is invoked when the task completes) */
    override fun loadShareLinks(callback: ApiCallback<ShareLinks>) {
        // No arguments are read, so the request is always issued.
        ApiHelper.getInstance().getShareLinks(callback)
    }
}
