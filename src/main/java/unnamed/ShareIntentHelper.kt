package unnamed

import android.app.Activity
import android.content.Intent
import com.caltevik.android.api.content.ShareLinks

/**
 * Builds the list of [ShareOption] instances used to share content externally; their intents are filled in
 * once the share links are applied
 */
class ShareIntentHelper(private val activity: Activity, private val fragment: BaseDialogFragment, isAdmin: Boolean, onItemSelected: ((ShareOption) -> Unit)?) : ShareItemBinder.ItemClickListener {
    /** The list of all [ShareOption] instances, without duplicates */
    private val shareItems: List<ShareOption>

    /** The metadata options to share to copy */
    private val copyIntentTargets: List<ResolvedShareOption>

    /** The metadata options to share via email (not created for non-admin users) */
    private var emailIntentTargets: List<ResolvedShareOption>? = null

    /** The metadata options to share via sms (will always be created) */
    private val smsIntentTargets: List<ResolvedShareOption>

    /** The metadata options to share to facebook (will always be created) */
    private val facebookIntentTargets: List<FacebookShareOption>

    /** The metadata options to share to twitter (will always be created) */
    private val twitterIntentTargets: List<ResolvedShareOption>

    /** The metadata options to share to whatsapp (will always be created) */
    private val whatsappIntentTargets: List<ResolvedShareOption>

    /** The metadata options to share to other external share targets (not created for non-admin users) */
    private var otherIntentTargets: List<ResolvedShareOption>? = null

    /** Configures a pending intent (will be launched later, after the required links are loaded) */
    private var pendingContent: ShareOption? = null

    /** Indicates whether or not the required share links have been loaded */
    private var linksLoaded = false

    /**
     * A tap before the links load is queued rather than launched. Only the latest tap is kept, and
     * applyLinks launches it.
     */
    override fun onItemClick(holder: ItemHolder, content: ShareOption) {
        if (linksLoaded) {
            // The share links have been loaded, so the intent can be immediately launched
            content.launch(activity)
            fragment.dismiss()
        } else {
            // The share links have not been loaded, queue this intent to be launched later
            pendingContent = content
        }
    }

    /** @return The [List] of all [ShareOption] instances that can be used to share content externally */
    fun getShareItems() : List<ShareOption> { return shareItems }

    /**
     * Targets are gathered in a fixed order (copy, email, sms, facebook, twitter, whatsapp, other)
     * before duplicates are removed. Email and other targets exist only when isAdmin is true; the
     * share fragments pass their email-enabled flag here.
     */
    init {
        val resolver = ShareTargetCatalog(activity.packageManager, onItemSelected)
        val allTargets = ArrayList<ShareOption>()

        // Generate the lists of intents organized by the type of action
        copyIntentTargets = resolver.copyOptions
        allTargets.addAll(copyIntentTargets)

        if (isAdmin) {
            emailIntentTargets = resolver.emailOptions
            // The list was assigned on the line above, so it is non-null here.
            allTargets.addAll(emailIntentTargets!!)
        }

        smsIntentTargets = resolver.SMSOptions
        allTargets.addAll(smsIntentTargets)

        facebookIntentTargets = resolver.facebookOptions
        allTargets.addAll(facebookIntentTargets)

        twitterIntentTargets = resolver.twitterOptions
        allTargets.addAll(twitterIntentTargets)

        whatsappIntentTargets = resolver.whatsAppOptions
        allTargets.addAll(whatsappIntentTargets)

        if (isAdmin) {
            otherIntentTargets = resolver.otherOptions
            allTargets.addAll(otherIntentTargets!!)
        }

        // Update the share items list to match
        shareItems = CollectionBundles.filterDuplicates(allTargets)
    }

    /**
     * Applies the loaded [links] to the intents of every share option and launches a pending selection
     */
    protected fun applyLinks(links: ShareLinks) {
        // This is set first so that taps from now on launch at once instead of being queued.
        linksLoaded = true
        val contentLinks = links.links

        // Copy, twitter, whatsapp and other targets all carry their text in EXTRA_TEXT.
        val copyExtra = Intent.EXTRA_TEXT
        for (option in copyIntentTargets) {
            val intent = option.resolveIntent
            intent.putExtra(copyExtra, contentLinks.copy.link)
        }

        // This is null when isAdmin was false, so email extras go only to options that were built.
        if (emailIntentTargets != null) {
            for (option in emailIntentTargets!!) {
                val intent = option.resolveIntent
                intent.putExtra(Intent.EXTRA_SUBJECT, contentLinks.email.subject)
                intent.putExtra(Intent.EXTRA_TEXT, contentLinks.email.body)
            }
        }

        // "sms_body" is the extra that SMS apps read as the message text; Intent has no constant
        // for it.
        val smsExtra = "sms_body"
        for (option in smsIntentTargets) {
            val intent = option.resolveIntent
            intent.putExtra(smsExtra, contentLinks.sms.body)
        }

        // Facebook options keep the link object instead of an intent extra.
        for (option in facebookIntentTargets) {
            option.setLink(contentLinks.facebook)
        }

        for (option in twitterIntentTargets) {
            val intent = option.resolveIntent
            intent.putExtra(copyExtra, contentLinks.twitter.body)
        }

        for (option in whatsappIntentTargets) {
            val intent = option.resolveIntent
            intent.putExtra(copyExtra, contentLinks.whatsapp.body)
        }

        if (otherIntentTargets != null) {
            for (option in otherIntentTargets!!) {
                val intent = option.resolveIntent
                intent.putExtra(copyExtra, contentLinks.other.body)
            }
        }

        // A queued option launches only while the fragment is still attached. Dismiss is skipped
        // when the fragment is not visible.
        if (pendingContent != null && fragment.isAdded) {
            // The share links have been loaded after a user has selected an item to share, launch the appropriate intent
            pendingContent!!.launch(activity)

            if (fragment.isVisible) {
                fragment.dismiss()
            }
        }
    }
}
