package unnamed

/**
 * A URI template (RFC 6570, levels 1 to 3) as Link uses it: expansion() starts an expansion, whose
 * set(values) sets variables and expand() gives the expanded URI.
 */
class UriTemplate(template: String) {
    private val parts: List<UriTemplatePart> = Regex("\\{[^}]*\\}|[^{]+").findAll(template).map {
        if (it.value.startsWith("{")) UriTemplateExpression(it.value) else UriLiteral(it.value)
    }.toList()

    fun expansion(): Expansion = Expansion()

    inner class Expansion {
        private val values = HashMap<String, Any?>()

        fun set(values: Map<String, *>): Expansion {
            this.values.putAll(values)
            return this
        }

        fun expand(): String {
            val result = StringBuilder()
            for (part in parts) {
                part.render(result, values)
            }
            return result.toString()
        }
    }
}
