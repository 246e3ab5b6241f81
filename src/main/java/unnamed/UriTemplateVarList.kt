/*
 * Expands the variable list of one template expression into a StringBuilder. The spec string is
 * parsed once into entries of name, prefix and explode flag. render() then walks these entries in
 * order, applying the operator's first string, separator, naming and reserved-character rules and
 * percent-encoding each value. A Collection or Array renders as one comma-joined value, or, when
 * exploded, as one entry per non-null item.
 */
package unnamed

import java.net.URLEncoder

/**
 * The comma-separated variables of an expression, each optionally with a prefix length (:n) or
 * explode (*). Undefined (null) variables are left out.
 */
class UriTemplateVarList(list: String) {
    private class VarSpec(val name: String, val prefix: Int, val explode: Boolean)

    private val specs = list.split(',').filter { it.isNotEmpty() }.map { spec ->
        when {
            spec.endsWith("*") -> VarSpec(spec.dropLast(1), -1, true)
            // A prefix that is not a number becomes -1, meaning no truncation; e.g. "name:3" with
            // "value" renders "val".
            spec.contains(':') -> VarSpec(spec.substringBefore(':'), spec.substringAfter(':').toIntOrNull() ?: -1, false)
            else -> VarSpec(spec, -1, false)
        }
    }

    fun render(result: StringBuilder, values: Map<String, *>, operator: UriTemplateOperator) {
        var first = true
        for (spec in specs) {
            // Undefined variables, and empty lists below, add nothing, not even a separator, so
            // operator.first goes before the first variable that actually renders.
            val value = values[spec.name] ?: continue
            val items = when (value) {
                is Collection<*> -> value.filterNotNull().map { it.toString() }
                is Array<*> -> value.filterNotNull().map { it.toString() }
                else -> null
            }
            if (items != null && items.isEmpty()) {
                continue
            }
            result.append(if (first) operator.first else operator.separator)
            first = false
            if (items == null) {
                val text = value.toString().let { if (spec.prefix >= 0 && it.length > spec.prefix) it.substring(0, spec.prefix) else it }
                appendNamed(result, spec.name, text, operator)
            } else if (spec.explode) {
                // Exploded items repeat the separator and, for named operators, the name. y=[a,b]
                // under ? gives ?y=a&y=b, while unexploded it gives ?y=a,b.
                items.forEachIndexed { i, item ->
                    if (i > 0) result.append(operator.separator)
                    appendNamed(result, spec.name, item, operator)
                }
            } else {
                // Items are encoded before joining so the joining commas stay literal, which is
                // why appendNamed is told not to encode again.
                appendNamed(result, spec.name, items.joinToString(",") { encode(it, operator.allowReserved) }, operator, false)
            }
        }
    }

    private fun appendNamed(result: StringBuilder, name: String, text: String, operator: UriTemplateOperator, encodeText: Boolean = true) {
        if (operator.named) {
            result.append(name)
            result.append(if (text.isEmpty()) operator.ifEmpty else "=")
        }
        result.append(if (encodeText) encode(text, operator.allowReserved) else text)
    }

    private fun encode(text: String, allowReserved: Boolean): String {
        val result = StringBuilder()
        var i = 0
        while (i < text.length) {
            val c = text[i]
            val pctTriplet = c == '%' && i + 2 < text.length && Character.digit(text[i + 1], 16) >= 0 && Character.digit(text[i + 2], 16) >= 0
            if (c.code < 128 && (c.isLetterOrDigit() || c in "-._~") || allowReserved && (c in RESERVED || pctTriplet)) {
                result.append(c)
                i++
            } else {
                // A surrogate pair is encoded as one code point so its UTF-8 bytes come out whole.
                // URLEncoder turns a space into +, hence the %20 replacement.
                val end = if (Character.isHighSurrogate(c) && i + 1 < text.length) i + 2 else i + 1
                result.append(URLEncoder.encode(text.substring(i, end), "UTF-8").replace("+", "%20"))
                i = end
            }
        }
        return result.toString()
    }

    companion object {
        private const val RESERVED = ":/?#[]@!$&'()*+,;="
    }
}
