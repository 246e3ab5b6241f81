package unnamed

/**
 * A piece of a URI template: literal text or an {expression}.
 */
interface UriTemplatePart {
    fun render(result: StringBuilder, values: Map<String, *>)
}
