package unnamed;

import android.content.Context;

/**
 * The app's HTTP client: the dev-host transport with its default headers.
 */
public class Figure1HttpClient extends DevHostHttpClient {
    public Figure1HttpClient(Context context, Integer timeout) {
        super(context, timeout);
    }
}
