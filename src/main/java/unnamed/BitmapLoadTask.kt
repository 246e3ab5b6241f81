/*
 * Decodes an upload image off the main thread, crops it and draws its overlays, then stores the
 * result as the image's thumbnail on the main thread. ImageRenderer starts it and wraps it in a
 * TaskLoadHandle so the work can be cancelled.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.AsyncTask
import java.io.IOException

@SuppressLint("StaticFieldLeak")
class BitmapLoadTask(
    private val renderer: ImageRenderer,
    private val image: UploadImage
) : AsyncTask<Void, Bitmap, Bitmap?>() {
    override fun doInBackground(vararg params: Void?): Bitmap? {
        return decodeBitmap(*params)
    }

    override fun onPostExecute(result: Bitmap?) {
        deliverResult(result)
    }

    /**
     * Runs on the worker thread. An IOException while decoding returns null, so deliverResult
     * leaves the current thumbnail as it is.
     */
    protected fun decodeBitmap(vararg params: Void?): Bitmap? {
        return try {
            val maxImageSize = renderer.imageHelper.maxImageSize
            val bitmap = renderer.imageHelper.decodeSampledBitmap(image.uri, maxImageSize, maxImageSize)
            val crop = renderer.cropBitmap(bitmap, image)

            publishProgress(crop)
            renderer.drawOverlays(crop, image, renderer.imageHelper)
            crop
        } catch (e: IOException) {
            null
        }
    }

    protected fun deliverResult(bitmap: Bitmap?) {
        bitmap?.apply {
            image.thumbnail = this
        }
    }
}
