package unnamed

/**
 * Character classes for URI literals, e-mail domains and ASCII filtering.
 */
object CharFilter {
    fun isAscii(c: Char): Boolean = c.code < 0x80

    fun isAsciiLetter(c: Char): Boolean = c in 'a'..'z' || c in 'A'..'Z'

    fun isAsciiDigit(c: Char): Boolean = c in '0'..'9'

    fun isHexDigit(c: Char): Boolean = isAsciiDigit(c) || c in 'a'..'f' || c in 'A'..'F'

    /** Control characters never stand in a URI. */
    fun isUnsafe(c: Char): Boolean = c.code < 0x20 || c.code == 0x7f
}
