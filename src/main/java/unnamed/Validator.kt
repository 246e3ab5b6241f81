package unnamed

import android.widget.EditText

/**
 * Checks on form fields.
 */
object Validator {

    /** True when the field holds nothing but whitespace. */
    @JvmStatic
    fun isEmpty(field: EditText): Boolean = field.text.isBlank()

    /** The field's text without leading and trailing whitespace. */
    @JvmStatic
    fun trimmedText(field: EditText): String = field.text.toString().trim()
}
