package unnamed

/**
 * Passes a converted result on to another callback; failures pass through unchanged.
 */
abstract class ConvertingCallback<From, To>(private val callback: ApiCallback<in To>) : ApiCallback<From> {
    protected abstract fun convert(result: From): To

    override fun onSuccess(result: From) {
        callback.onSuccess(convert(result))
    }

    override fun onFailure(e: Exception) {
        callback.onFailure(e)
    }
}
