/*
 * Base for share options whose icon and label come from app resources and whose package name is
 * fixed at construction.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

abstract class ResourceShareOption(tag: String, @DrawableRes private val iconResource: Int, @StringRes private val labelResource: Int, private val packageName: String) : ShareOption(tag) {

    override fun getPackageName() = packageName

    /**
     * Throws if the drawable lookup returns null.
     */
    override fun getIcon(context: Context): Drawable = ColorResolver.getDrawable(context, iconResource)!!

    override fun getLabel(context: Context): CharSequence = context.getString(labelResource)
}
