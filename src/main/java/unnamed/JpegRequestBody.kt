/*
 * Uploads a bitmap as a single-part multipart form body: a part header with a fixed boundary, the
 * bitmap compressed to JPEG at quality 50 and written straight into the stream, and a closing
 * boundary. Because the size is only known after compression, the body reports a length of -1.
 */
package unnamed

import android.graphics.Bitmap
import android.util.Log
import java.io.OutputStream
import java.nio.charset.Charset

class JpegRequestBody(private val bitmap: Bitmap): RequestBody {
    companion object JpegRequestBodyCompanion {
        private const val BOUNDARY = "----WebKitFormBoundarycC4YiaUFwM44F6rT"
    }

    override fun contentType(): String {
        return "multipart/form-data; boundary=$BOUNDARY"
    }

    override fun contentLength(): Int {
        return declaredLength
    }

    override fun writeTo(stream: OutputStream) {
        try {
            val header = ("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"rawimage\"; filename=\"picture.jpg\"\r\n"
                    + "Content-Type: image/jpg\r\n\r\n").toByteArray(Charset.forName("UTF-8"))
            stream.write(header)
            // A false result from compress becomes a RuntimeException; every failure here is
            // logged and rethrown unchanged.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)) {
                throw RuntimeException("Could not write image to request")
            }
            val footer = ("\r\n--" + BOUNDARY + "--\r\n").toByteArray(Charset.forName("UTF-8"))
            stream.write(footer)
        } catch (e: Exception) {
            Log.e("JPEGRequestBody", "Could not upload raw image", e)
            throw e
        }
    }

    private val declaredLength = -1
}
