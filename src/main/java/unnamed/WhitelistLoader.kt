/*
 * Reads the domain whitelist from a JSON asset on first use and parses it with the shared Gson.
 * The result is cached, and later calls return the cached domains.
 */
package unnamed

import android.content.Context
import com.caltevik.android.util.helpers.WhitelistDomains

object WhitelistLoader {
    private var cachedDomains: WhitelistDomains? = null
    fun loadDomains(context: Context): Set<String> {
        cachedDomains?.let {
            return it.domains
        }
        // This is only reached while nothing is cached. An error while opening or parsing throws
        // to the caller and leaves the cache empty.
        val inputStream = context.resources.assets.open("WhitelistDomains.json")
        // use closes the reader and its stream even if reading fails.
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        cachedDomains = GsonProvider.getGson().fromJson(jsonString, WhitelistDomains::class.java)
        return cachedDomains!!.domains
    }
}
