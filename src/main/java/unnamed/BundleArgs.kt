/*
 * Checks that a Bundle exists and holds every listed key. Otherwise it throws
 * IllegalStateException, naming all the missing keys at once.
 */
package unnamed

import android.os.Bundle

fun Bundle?.requireArguments(vararg keys: String) {
    if (this == null) {
        throw IllegalStateException("Bundle is null")
    }
    val missingKeys = keys.filterNot(::containsKey)
    if (missingKeys.isNotEmpty()) {
        throw IllegalStateException("Expected bundle arguments are missing: $missingKeys")
    }
}
