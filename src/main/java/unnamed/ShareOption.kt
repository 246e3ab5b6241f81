/*
 * Base share target: launch first starts the target, then passes this option to the optional
 * selection callback.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable

abstract class ShareOption(val tag: String) {

    private var onSelected: ((ShareOption) -> Unit)? = null

    fun setOnSelected(onSelected: ((ShareOption) -> Unit)?) {
        this.onSelected = onSelected
    }

    fun launch(context: Context) {
        startTarget(context)
        onSelected?.invoke(this)
    }

    abstract fun getPackageName(): String
    abstract fun getIcon(context: Context): Drawable
    abstract fun getLabel(context: Context): CharSequence

    /**
     * Equality and hash use only the package name, so two options for different activities of one
     * package count as equal, for example in a set.
     */
    override fun hashCode(): Int {
        return getPackageName().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other is ShareOption) && getPackageName() == other.getPackageName()
    }

    protected abstract fun startTarget(context: Context)
}
