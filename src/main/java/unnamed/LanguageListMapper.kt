/*
 * Unwraps a parsed Languages object into its language list, setting commentsSupported to true on
 * every entry first.
 */
package unnamed

import com.caltevik.android.api.content.Language
import com.caltevik.android.api.content.Languages

class LanguageListMapper(
    outerCallback: ApiCallback<*>,
    callback: ApiCallback<in List<Language>>
) : ConvertingCallback<Languages, List<Language>>(callback) {
    override fun convert(result: Languages): List<Language> {
        for (language in result.languages) {
            // The flag is forced to true whatever the response contained.
            language.commentsSupported = true
        }
        return result.languages
    }
}
