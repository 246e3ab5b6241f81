package unnamed

/**
 * Turns a model value into the string the API expects for it.
 */
interface Converter<in T> {
    fun convert(from: T): String
}
