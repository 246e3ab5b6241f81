package unnamed

/**
 * The RFC 6570 operator that opens an expression (none, +, #, ., /, ;, ? or &) and how it expands.
 */
class UriTemplateOperator(expression: String) {
    private val operator: Char? = expression.firstOrNull()?.takeIf { it in "+#./;?&" }

    val first: String = when (operator) {
        null, '+' -> ""
        else -> operator.toString()
    }

    val separator: String = when (operator) {
        null, '+', '#' -> ","
        '?' -> "&"
        else -> operator.toString()
    }

    val named: Boolean = operator == ';' || operator == '?' || operator == '&'

    val ifEmpty: String = if (operator == '?' || operator == '&') "=" else ""

    val allowReserved: Boolean = operator == '+' || operator == '#'

    /**
     * Where the variable list starts in the expression.
     */
    fun startIndex(): Int = if (operator == null) 0 else 1
}
