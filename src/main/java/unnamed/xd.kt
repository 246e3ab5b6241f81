package unnamed

/**
 * A URI template (RFC 6570, levels 1 to 3) as Link uses it: a() starts an expansion, whose a(values)
 * sets variables and a() gives the expanded URI.
 */
class xd(template: String) {
    private val parts: List<UriTemplatePart> = Regex("\\{[^}]*\\}|[^{]+").findAll(template).map {
        if (it.value.startsWith("{")) UriTemplateExpression(it.value) else UriLiteral(it.value)
    }.toList()

    fun a(): Expansion = Expansion()

    inner class Expansion {
        private val values = HashMap<String, Any?>()

        fun a(values: Map<String, *>): Expansion {
            this.values.putAll(values)
            return this
        }

        fun a(): String {
            val result = StringBuilder()
            for (part in parts) {
                part.render(result, values)
            }
            return result.toString()
        }
    }
}
