/*
 * Holds a fixed stretch of URI template text. It renders the text unchanged, ignoring the template
 * values, and can check it against percent-encoding and unsafe-character rules.
 */
package unnamed

public class UriLiteral : UriTemplatePart {
    private val literal: String
    private val unsafeChars: String = " \"'<>\\^`{|}"
    
    constructor(literal: String) {
        this.literal = literal
    }
    
    fun isValidUrlLiteral(): Boolean {
        for (i in 0 until this.literal.length) {
            val c = this.literal[i]
            // A % must be followed by two hex digits inside the string. "a%2Fb" passes, but "a%2"
            // fails because 3 < 1 + 3.
            if (c == '%') {
                if (this.literal.length < i + 3 || !CharFilter.isHexDigit(this.literal[i + 1]) || !CharFilter.isHexDigit(this.literal[i + 2])) {
                    return false
                }
            }
            else if (this.unsafeChars.contains(c) || CharFilter.isUnsafe(c)) {
                return false
            }
        }
        return true
    }
    
    override fun render(result: StringBuilder, values: Map<String, *>) {
        result.append(this.literal)
    }
}
