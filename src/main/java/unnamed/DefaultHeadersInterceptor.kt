/*
 * Adds Accept-Language and X-App-Version headers through HeaderInterceptor's dynamic headers. The
 * language is read on each request, so a locale change applies at once; the version is read once
 * at construction.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import java.util.Locale

/**
 * Sends the device language and the app version with every request.
 */
class DefaultHeadersInterceptor(context: Context) : HeaderInterceptor() {
    private val appVersion = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    init {
        setDynamicHeader("Accept-Language") { Locale.getDefault().toLanguageTag() }
        setDynamicHeader("X-App-Version") { appVersion }
    }
}
