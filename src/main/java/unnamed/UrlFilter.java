package unnamed;

import android.net.Uri;

/**
 * The decision can depend on both the URL and its request context.
 */
public interface UrlFilter {

    /**
     * Checks the supplied URL together with its request context.
     *
     * @param uri The URL in question.
     * @param requestContext The request context.
     * @return True if the URL passes the filter
     */
    boolean matches(Uri uri, RequestContext requestContext);
}
