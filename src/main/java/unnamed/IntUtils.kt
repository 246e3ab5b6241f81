package unnamed

import android.content.Context

/** Reads the ints that parcels store booleans as. */
object IntUtils {
    @JvmStatic
    fun isNonZero(value: Int) = value.isNonZero()
}

/** The int a parcel stores a boolean as: 1 or 0. */
fun booleanToInt(value: Boolean) = value.toInt()

@JvmName("booleanToIntOf")
fun Boolean.booleanToInt() = toInt()

fun Float.dpToPx(context: Context) = DensityUtils.dpToPx(this, context)

fun imageDisplayPath(imageUrl: String?): String? = ImageLoader2.imageDisplayPath(imageUrl)
