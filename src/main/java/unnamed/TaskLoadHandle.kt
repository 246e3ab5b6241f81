/*
 * Cancels a BitmapLoadTask without interrupting its thread, so AsyncTask skips its onPostExecute.
 */
package unnamed

class TaskLoadHandle(private val task: BitmapLoadTask) : Resettable {
    override fun reset() {
        task.cancel(false)
    }

    override fun isReady(): Boolean {
        return task.isCancelled
    }

}
