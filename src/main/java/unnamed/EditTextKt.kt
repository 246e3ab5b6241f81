/*
 * Reads an EditText's text with surrounding whitespace ignored, for emptiness checks and input.
 */
package unnamed

import android.text.TextUtils
import android.widget.EditText

val EditText.isEmpty: Boolean
    get() = TextUtils.getTrimmedLength(this.text) == 0

val EditText.trimmedInput: String
    get() = this.text.toString().trim()
