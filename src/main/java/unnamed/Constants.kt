package unnamed

val LIMIT = 500

/**
 * Any code can read this, but only code in this file can assign it.
 */
var INITIAL_CHAR = 'A'
    private set
