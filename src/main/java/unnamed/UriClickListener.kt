/*
 * The callback that receives the holder and the parsed URI of a clicked UriSpan.
 */
package unnamed

import android.net.Uri

interface UriClickListener {
    fun onUriClick(holder: ItemHolder, uri: Uri)
}
