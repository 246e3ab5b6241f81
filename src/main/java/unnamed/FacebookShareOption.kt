/*
 * Share option that opens the Facebook SDK share dialog for a link instead of launching a resolved
 * app intent. setLink must be called before launch, because startTarget reads the stored link.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.caltevik.android.api.content.ShareLinks

class FacebookShareOption : ResourceShareOption("facebook", R.drawable.ic_facebook, R.string.facebook, "com.facebook.katana") {

    private var link: ShareLinks.Link? = null

    fun setLink(link: ShareLinks.Link?) {
        this.link = link
    }

    override fun startTarget(context: Context) {

        // ShareDialog needs an Activity, so any other context fails here with an exception.
        val activityContext = context as? Activity ?: throw(IllegalArgumentException("Cannot launch a facebook dialog without an activity"))

        val shareDialog = ShareDialog(activityContext)

        shareDialog.show(ShareLinkContent.Builder().setContentUrl(Uri.parse(link!!.link)).build())
    }
}
