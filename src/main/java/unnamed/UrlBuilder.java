/*
 * Appends the locale to the configured base URL with underscores turned into hyphens, so en_US
 * becomes en-US.
 */
package unnamed;

import java.util.Locale;

public class UrlBuilder {
    public String buildUrl() {
        return buildUrl(Locale.getDefault());
    }

    public String buildUrl(Locale locale) {
        return ApiHelper.Companion.getInstance().getConfig().getBaseUrl() + locale.toString().replace("_", "-");
    }
}
