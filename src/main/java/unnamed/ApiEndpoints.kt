package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

/**
 * Provides access to the API endpoint information stored in Android Manifest as meta data.
 * <p>
 * See: <a href="https://developer.android.com/guide/topics/manifest/manifest-element.html">https://developer.android.com/guide/topics/manifest/manifest-element.html</a>
 */

class ApiEndpoints(context: Context) {
    /**
     * ApplicationInfo.metaData is null when the manifest declares no meta-data; assigning it to
     * the non-null Bundle then fails during construction.
     */
    private val metaData: Bundle = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData
    /**
     * Returns the API host name as defined by "ApiHostName" meta data elements stored in the application's AndroidManifest
     * file.
     *
     * @return The host name, or an empty string if the meta data element is not defined.
     */
        val apiHostName = metaData.getString("ApiHostName") ?: ""

        val dmHostName = metaData.getString("DMHostName") ?: ""

        val metricsHostName = metaData.getString("MetricsHostName") ?: ""
    /**
     * Returns the API URI scheme as defined by "ApiUriScheme" meta data elements stored in the application's AndroidManifest
     * file.
     *
     * @return The API URI scheme, or an empty string if the meta data element is not defined.
     */

        val apiUriScheme = metaData.getString("ApiUriScheme") ?: ""


        val outagePage = metaData.getString("OutagePage") ?: ""

        val termsOfService = metaData.getString("TermsOfService") ?: ""

        val communityGuidelines = metaData.getString("CommunityGuidelines") ?: ""

        val adjustEnvironment = metaData.getString("AdjustEnvironment") ?: ""

        val adjustAppToken = metaData.getString("AdjustAppToken") ?: ""

        val gaTrackingId = metaData.getString("GATrackingID") ?: ""

    val apiKey = metaData.getString("ApiKey") ?: ""

    val isOfflineMode = metaData.getBoolean("OfflineMode", false)

    fun isTriageEnabled() = metaData.getBoolean("TriageEnabled", false)

    val baseUrl: String get() = apiHostName

    val analyticsKey: String get() = gaTrackingId

    /**
     * Unlike the other entries, this stays null when the meta-data is missing instead of falling
     * back to "".
     */
    val spoofAuthorization = metaData.getString("SpoofAuthorization")

    /**
     * A fixed Authorization header value that replaces the signed-in one (the SpoofAuthorization meta-data).
     */
    val lastUsername: String? get() = spoofAuthorization

    /**
     * Evaluated once at construction, as a substring match on apiHostName.
     */
    val devEnvironment =  apiHostName.contains("dev.host.example")
    /**
     * Returns true if the supplied URI contains a schema with the expected API URI scheme.
     * The check is a case sensitive equivalence test against the value defined by "ApiUriScheme".
     *
     * @see apiUriScheme
     * @param uri The uri to be tested
     * @return True if the URI schema's value equals the API scheme "ApiUriScheme", false otherwise.
     */
     fun hasApiScheme (uri: Uri): Boolean {
         return uri.scheme == this.apiUriScheme
    }

    private val hostUri: Uri by lazy {
        Uri.parse(apiHostName)
    }
    private val dmHostUri: Uri by lazy {
        Uri.parse(dmHostName)
    }
    private val metricsHostUri: Uri by lazy {
        Uri.parse(metricsHostName)
    }

    /**
     * Returns true if the host of the supplied URI equals the host of the URI parsed from "ApiHostName",
     * "DMHostName" or "MetricsHostName". The check is a case sensitive equivalence test.
     *
     * @see apiHostName
     * @param uri The uri to be tested
     * @return True if the URI contains a matching host, false otherwise.
     */
    fun isKnownHost (uri: Uri): Boolean {
        // Hosts compare as nullable strings, so a URI without a host matches whenever any of the
        // three parsed hosts is also null.
        return when(uri.host) {
            hostUri.host -> true
            dmHostUri.host -> true
            metricsHostUri.host -> true
            else -> false
        }
    }

    fun matches(uri: Uri) = isKnownHost(uri)

    fun isOwnHost(uri: Uri) = uri.host == hostUri.host
}
