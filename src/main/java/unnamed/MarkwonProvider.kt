/*
 * Builds a Markwon renderer with the core markdown plugin and a theme. The theme sets the link
 * color to the secondary accent, a thematic break height of 0 and a code block margin of 4 dp.
 */
package unnamed

import android.content.Context
import androidx.core.content.ContextCompat
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.core.CorePlugin
import io.noties.markwon.core.MarkwonTheme
import kotlin.math.roundToInt

class MarkwonProvider {
    private var markwon: Markwon? = null

    /**
     * Each call with a context builds a new instance and replaces the stored one. A null context
     * returns null and leaves the stored instance unchanged.
     */
    fun getMarkwon(context: Context?): Markwon? {
        if (context != null) {
            markwon = buildMarkwon(context)
            return markwon
        }
        return null
    }

    private fun buildMarkwon(context: Context): Markwon {
        // 4 dp converted to pixels and rounded: at a density of 2.625 this is 10.5 px, which
        // becomes 11.
        val padding = DensityUtils.dpToPx(4f, context).roundToInt()


        return Markwon.builder(context)
                .usePlugin(CorePlugin.create() as MarkwonPlugin)
                .usePlugin(object : AbstractMarkwonPlugin() {
                    override fun configureTheme(builder: MarkwonTheme.Builder) {
                        builder.linkColor(ContextCompat.getColor(context, R.color.accent_secondary))
                        builder.thematicBreakHeight(0)
                        builder.codeBlockMargin(padding)
                    }
                }).build()
    }
}
