/*
 * Splits one braced expression into its operator and its variable list, then renders by handing
 * the values and the operator to the variable list.
 */
package unnamed

public class UriTemplateExpression : UriTemplatePart
{
    private val tail: UriTemplateVarList
    private val head: UriTemplateOperator
    
    constructor(expression: String) {
        // Drops the first and last characters, so "{+path}" becomes "+path".
        val trimmed = expression.substring(1, expression.length - 1)
        this.head = UriTemplateOperator(trimmed)
        val tailStart = this.head.startIndex()
        this.tail = UriTemplateVarList(trimmed.substring(tailStart))
    }

    override fun render(result: StringBuilder, values: Map<String, *>) {
        this.tail.render(result, values, this.head)
    }
}
