package unnamed

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import pl.droidsonroids.gif.GifDrawable
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * An asynchronous task used to download and show images.
 */
open class ImageLoadTask
/**
 * Constructor for ImageLoadTask.
 *
 * @param context  current Android application context
 * @param listener the callback that will handle load success and failure
 */
(context: Context, private val listener: Callback) : AsyncTask<Uri, Void, ByteArray>() {
    // A weak reference, so a pending download does not keep the Context alive. If the Context is
    // gone, an empty array is returned with no error set.
    private val contextRef: WeakReference<Context>
    private var loadError: Exception? = null

    interface Callback {
        fun onLoaded(gifDrawable: GifDrawable)

        fun onError(error: Exception)
    }

    init {
        this.contextRef = WeakReference(context)
    }

    override fun doInBackground(vararg uris: Uri): ByteArray {
        var imageByteBuffer = ByteArray(0) // Init to empty in case exception is thrown
        val context = contextRef.get()
        if (context == null) {
            return imageByteBuffer
        }
        try {
            val imageHelper = ImageHelper(context)
            imageByteBuffer = imageHelper.downloadBytes(uris[0].toString())
        } catch (e: IOException) {
            loadError = e
        }

        return imageByteBuffer
    }

    /**
     * When the download is complete, notify listener.
     *
     * @param byteBuffer the downloaded resource
     */
    override fun onPostExecute(byteBuffer: ByteArray) {
        // Attempt to open image
        if (null != loadError) {
            listener.onError(loadError!!)
            return
        }
        // With no recorded error, even an empty array reaches GifDrawable, and any exception it throws
        // goes to onError.
        try {
            val gifDrawable = GifDrawable(byteBuffer)
            listener.onLoaded(gifDrawable)
        } catch (e: Exception) {
            listener.onError(e)
        }

    }

}
