/*
 * One shared instance, returned by getInstance, writes under one tag: reported errors at error
 * level with their trace, plain messages at info level and logged throwables at warning level.
 */
package unnamed

import android.util.Log

/** Records unexpected errors and diagnostic messages in the log. */
class ErrorReporter private constructor() {

    fun report(error: Throwable) {
        Log.e(TAG, "Reported error", error)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun log(error: Throwable) {
        Log.w(TAG, error)
    }

    companion object {
        private const val TAG = "ErrorReporter"
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
