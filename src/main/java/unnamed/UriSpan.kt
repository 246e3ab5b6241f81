/*
 * A clickable span that parses its raw URI once, lowercases the scheme, and passes the same URI to
 * its listener on every click.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import android.view.View
import java.util.Locale

class UriSpan(
        private val holder: ItemHolder,
        rawUri: String,
        private val listener: UriClickListener)
    : LinkStyleSpan(holder.getContext()) {
    private val uri: Uri

    init {
        var tmp = Uri.parse(rawUri)
        // Locale.US keeps the lowercasing independent of the device language, so HTTPS becomes
        // https. A missing scheme gives null, and the URI is kept as it is.
        val lower = tmp.scheme?.lowercase(Locale.US)
        if (!TextUtils.equals(tmp.scheme, lower)) {
            tmp = tmp.buildUpon().scheme(lower).build()
        }

        this.uri = tmp
    }

    override fun onClick(widget: View) {
        listener.onUriClick(holder, uri)
    }
}
