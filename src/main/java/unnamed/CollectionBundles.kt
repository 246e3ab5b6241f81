/*
 * Converts string-keyed maps to Android Bundles and back, one entry per key, for Parcelables,
 * Strings and Parcelable lists. Each converter turns null into null, and each reading direction
 * throws when a key gives back no value. It also drops list duplicates and counts nested items,
 * and the object at the end forwards everything as static members.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable

fun <T> toArrayList(collection: Collection<T>?): ArrayList<T>? {
    return when (collection) {
        null -> null
        is ArrayList<*> -> collection as ArrayList<T>
        else -> ArrayList(collection)
    }
}

fun <T : Parcelable> toParcelableBundle(map: Map<String, T>?): Bundle? {
    if (map == null) return null

    val bundle = Bundle()
    map.entries.forEach {
        bundle.putParcelable(it.key, it.value)
    }
    return bundle
}

fun <T : Parcelable> toParcelableMap(bundle: Bundle?): Map<String, T>? {
    if (bundle == null) return null

    val map: MutableMap<String, T> = mutableMapOf()
    bundle.keySet().forEach {
        // Bundle.getParcelable yields null for a missing key or a value of another type, and that
        // stops the whole conversion with an exception instead of skipping the key.
        val parcelable = bundle.getParcelable<T>(it)
                ?: throw IllegalStateException("Unable to get parcelable for value $it")
        map[it] = parcelable
    }
    return map
}

fun toStringBundle(map: Map<String, String>?): Bundle? {
    if (map == null) return null

    val bundle = Bundle()
    map.entries.forEach {
        bundle.putString(it.key, it.value)
    }
    return bundle
}

fun toStringMap(bundle: Bundle?): Map<String, String>? {
    if (bundle == null) return null

    val map: MutableMap<String, String> = mutableMapOf()
    bundle.keySet().forEach {
        val value = bundle.getString(it)
                ?: throw IllegalStateException("Unable to get parcelable for value $it")
        map[it] = value
    }
    return map
}

fun <T : Parcelable> toParcelableListBundle(map: Map<String, List<T>>?): Bundle? {
    if (map == null) return null

    val bundle = Bundle()
    map.entries.forEach {
        bundle.putParcelableArrayList(it.key, toArrayList(it.value))
    }
    return bundle
}

fun <T : Parcelable> toParcelableListMap(bundle: Bundle?): Map<String, List<T>>? {
    if (bundle == null) return null

    val map: MutableMap<String, List<T>> = mutableMapOf()
    bundle.keySet().forEach {
        val parcelable = bundle.getParcelableArrayList<T>(it)
                ?: throw IllegalStateException("Unable to get parcelable for value $it")
        map[it] = parcelable
    }
    return map
}

/**
 * Each of these two extensions compiles to a static method whose JVM signature matches its
 * top-level namesake, so a distinct JvmName keeps the two from clashing.
 */
@JvmName("bundleToParcelableListMap")
fun <T : Parcelable> Bundle?.toParcelableListMap(): Map<String, List<T>>? = toParcelableListMap(this)

@JvmName("mapToParcelableListBundle")
fun <T : Parcelable> Map<String, List<T>>?.toParcelableListBundle(): Bundle? = toParcelableListBundle(this)

fun <T> List<T>.filterDuplicates(): List<T> {
    val result = ArrayList<T>()
    val added = HashSet<T>()

    this.forEach {
        // Keeps the first occurrence by equals/hashCode and the original order, e.g. [a, b, a, c,
        // b] gives [a, b, c].
        if (!added.contains(it)) {
            result.add(it)
            added.add(it)
        }
    }
    return result
}

fun <T> Collection<T>.deepSize(getChildren: (T) -> Collection<T>?): Int {
    var size = this.size
    this.forEach {
        // Counts this level plus every descendant, with null children counting as zero; two roots,
        // one of them with three childless children, give 2 + 3 = 5.
        size += getChildren(it)?.deepSize(getChildren) ?: 0
    }
    return size
}

/**
 * The functions above as static members, for callers that name the class.
 */
object CollectionBundles {
    /**
     * The package-qualified call reaches the top-level function; an unqualified call would resolve
     * to this member and call itself.
     */
    @JvmStatic fun <T> toArrayList(collection: Collection<T>?) = unnamed.toArrayList(collection)
    @JvmStatic fun <T : Parcelable> toParcelableBundle(map: Map<String, T>?) = unnamed.toParcelableBundle(map)
    @JvmStatic fun <T : Parcelable> toParcelableMap(bundle: Bundle?) = unnamed.toParcelableMap<T>(bundle)
    @JvmStatic fun toStringBundle(map: Map<String, String>?) = unnamed.toStringBundle(map)
    @JvmStatic fun toStringMap(bundle: Bundle?) = unnamed.toStringMap(bundle)
    @JvmStatic fun <T : Parcelable> toParcelableListBundle(map: Map<String, List<T>>?) = unnamed.toParcelableListBundle(map)
    @JvmStatic fun <T : Parcelable> toParcelableListMap(bundle: Bundle?) = unnamed.toParcelableListMap<T>(bundle)
    @JvmStatic fun <T> filterDuplicates(list: List<T>) = list.filterDuplicates()
}
