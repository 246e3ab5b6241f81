/*
 * Configures an HttpTransport for this app: a hostname verifier that accepts dev hosts directly
 * and passes every other host to the platform default verifier, one timeout value for both connect
 * and read, and a default-headers interceptor built from the context.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DevHostHttpClient
        extends HttpTransport
{
    public DevHostHttpClient(Context context, Integer timeout)
    {
        // patch the hostname verifier
        setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (isDevHost(hostname)) {
                    return true;
                } else {
                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, session);
                }
            }
        });

        setConnectTimeout(timeout);
        setReadTimeout(timeout);

        addInterceptor(new DefaultHeadersInterceptor(context));
    }

    private static boolean isDevHost(String hostname) {
        if (hostname == null) {
            return false;
        }
        String host = hostname.toLowerCase(Locale.ROOT);
        // Matching is case-insensitive. For example, "API.Dev.Service.Example" becomes
        // "api.dev.service.example" and matches through the suffix test, while
        // "notdev.service.example" matches neither test.
        return host.equals("dev.service.example") || host.endsWith(".dev.service.example");
    }
}
