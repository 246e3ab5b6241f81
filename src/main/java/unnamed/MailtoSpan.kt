/*
 * A link span for a mailto address. On click it builds an ACTION_SENDTO intent carrying the
 * subject and body and hands it to the caller's action to start.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.text.style.URLSpan
import android.view.View

class MailtoSpan(
        emailAddress: String,
        private val subject: String,
        private val body: String,
        private val startActivityAction: (intent: Intent) -> Unit
) : URLSpan("mailto:$emailAddress") {

    override fun onClick(widget: View) {
        val uri = Uri.parse(url)
        val emailIntent = Intent(Intent.ACTION_SENDTO, uri).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
        startActivityAction.invoke(emailIntent)
    }
}
