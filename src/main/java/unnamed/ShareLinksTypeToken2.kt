/*
 * Second ShareLinks token; its captured type equals ShareLinksTypeToken's.
 */
package unnamed

import com.caltevik.android.api.content.ShareLinks
import com.google.gson.reflect.TypeToken

class ShareLinksTypeToken2 : TypeToken<ShareLinks>()
