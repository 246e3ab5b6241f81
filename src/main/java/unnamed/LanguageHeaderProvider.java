/*
 * Builds a language header as the configured prefix plus the locale string with underscores as
 * hyphens, so en_US gives en-US.
 */
package unnamed;

import java.util.Locale;

public class LanguageHeaderProvider {

    public String getLanguageHeader() {
        return getLanguageHeader(Locale.getDefault());
    }

    public String getLanguageHeader(Locale locale) {
        return ApiHelper.Companion.getInstance().getConfig().getLanguagePrefix() + locale.toString().replace("_", "-");
    }
}
