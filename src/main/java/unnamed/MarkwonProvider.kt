package unnamed

import android.content.Context
import kotlin.math.roundToInt

class MarkwonProvider {
    private var markwon: Markwon? = null

    /**
     * Each call with a non-null context builds a new instance and replaces the stored one. A null
     * context returns null and leaves the stored one unchanged.
     */
    fun getMarkwon(context: Context?): Markwon? {
        if (context != null) {
            markwon = buildMarkwon(context)
            return markwon
        }
        return null
    }

    private fun buildMarkwon(context: Context): Markwon {
        // 4 dp converted to pixels and rounded, passed to the builder below.
        val padding = DensityUtils.dpToPx(4f, context).roundToInt()


        return Markwon.builder(context)
                .a(cvd.a() as cur)
                .a(object : cuk() {
                    override fun a(builder: cvf.a) {
                        builder.a(fs.c(context, 2131034214))
                        builder.g(0)
                        builder.e(padding)
                    }
                }).build()
    }
}
