/*
 * Share option backed by an activity that the package manager resolved. Its icon and label come
 * from that resolution, and launching targets that exact activity.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable

class ResolvedShareOption(tag: String, val resolveIntent: Intent, private val info: ResolveInfo) : ShareOption(tag) {

    override fun getIcon(context: Context): Drawable = info.loadIcon(context.packageManager)

    override fun getLabel(context: Context): CharSequence = info.loadLabel(context.packageManager)

    override fun getPackageName() = info.activityInfo.packageName

    override fun startTarget(context: Context) {
        // Cloned so that setting the component does not change the intent shared with other
        // options from the same query.
        val intent = resolveIntent.clone() as Intent
        intent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
        context.startActivity(intent)
    }
}
