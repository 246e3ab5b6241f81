package unnamed;

import android.content.Context;

/**
 * The app's own URI scheme (the manifest's ApiUriScheme), used to build deep links.
 */
public class DeepLinkScheme {
    private final String scheme;

    public DeepLinkScheme(Context context) {
        scheme = new ApiEndpoints(context).getApiUriScheme();
    }

    public String getScheme() {
        return scheme;
    }
}
