/*
 * Produces thumbnails for upload images in one of two ways and returns a Resettable that can
 * cancel the work. Selected images go through an ImageLoader2 request into a target that stores
 * the loaded bitmap as is, with no crop or overlays. Other images are decoded by a BitmapLoadTask,
 * which calls cropBitmap and then drawOverlays. Both paths end by assigning UploadImage.thumbnail,
 * whose setter notifies that image's listeners.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import com.caltevik.android.app.Figure1Application
import com.squareup.picasso.Picasso

class ImageRenderer(internal val imageHelper: ImageLoader) {

    // Holds pending targets so they stay referenced until their load finishes.
    private val targets: MutableList<ImageTarget> = mutableListOf()

    fun load(image: UploadImage): Resettable {
        return if (image.selected) {
            loadFromCache(image)
        } else {
            loadAsync(image)
        }
    }

    /**
     * The request is bounded by maxImageSize on both sides. If buildRequest returns null, nothing
     * loads, but a handle is still returned.
     */
    private fun loadFromCache(image: UploadImage): Resettable {
        val maxImageSize = imageHelper.maxImageSize
        val target = object : ImageTarget {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                image.thumbnail = bitmap
                targets.remove(this)
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
                targets.remove(this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                targets.add(this)
            }
        }
        val request = ImageLoader2.buildRequest(
            Figure1Application.instance,
            image.uri.toString(),
            ImageSize.closestAtLeast(maxImageSize),
            maxImageSize,
            maxImageSize
        )

        request?.into(target)

        return ImageLoadHandle(target)
    }

    /**
     * The thread pool executor lets several images decode in parallel rather than queueing on
     * AsyncTask's default serial executor.
     */
    private fun loadAsync(image: UploadImage): Resettable {
        val task =
            BitmapLoadTask(
                this,
                image
            )
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        return TaskLoadHandle(task)
    }

    /**
     * Copies the crop rectangle into a new bitmap by drawing the source shifted by minus the
     * rectangle's top-left corner, then recycles the source, so the input must not be used
     * afterwards. For a rect (100, 50, 300, 250) the result is 200x200, and source pixel (100, 50)
     * lands at (0, 0). With no cropRect, the input is returned untouched.
     */
    internal fun cropBitmap(bitmap: Bitmap, image: UploadImage): Bitmap {
        val result = image.cropRect?.let {
            val result = Bitmap.createBitmap(it.width(), it.height(), bitmap.config)
            val canvas = Canvas(result)
            canvas.drawBitmap(bitmap, -it.left.toFloat(), -it.top.toFloat(), Paint())

            bitmap.recycle()
            result
        } ?: bitmap

        return result
    }

    internal fun drawOverlays(bitmap: Bitmap, image: UploadImage, helper: ImageLoader) {
        // The cropped flag gates detection, so faces are detected only on the first render of an
        // image. The resulting regions, all visible, persist through later renders and parceling.
        if (!image.cropped) {
            image.regions =
                helper.detectFaces(bitmap, 5).map {
                    UploadImage.Region2(
                        it,
                        true
                    )
                }
            image.cropped = true
        }

        if ((image.regions.isNotEmpty() && image.regionsAuto) || image.strokes.isNotEmpty()) {
            val canvas = Canvas(bitmap)
            if (image.strokes.isNotEmpty()) {
                val paint = Paint().apply {
                    isAntiAlias = true
                    style = Paint.Style.STROKE
                    strokeCap = Paint.Cap.ROUND
                    color = ColorResolver.resolveColor(Figure1Application.instance, R.color.primary)
                }

                for (stroke in image.strokes) {
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = stroke.radius
                    // drawLines reads four floats per segment, so starting at index 2 draws point
                    // 1 to point 2, then point 3 to point 4, and so on. The loop below puts
                    // circles as wide as the stroke at points 0, 2, 4 and so on.
                    canvas.drawLines(stroke.points, 2, stroke.count - 2, paint)

                    paint.style = Paint.Style.FILL
                    for (i in 0 until stroke.count step 4) {
                        canvas.drawCircle(
                            stroke.points[i],
                            stroke.points[i + 1],
                            stroke.radius / 2,
                            paint
                        )

                    }
                }
            }

            // Only regions whose visible flag is set are filled, in the darkTransparent colour,
            // directly into the thumbnail bitmap.
            if(image.regions.isNotEmpty() && image.regionsAuto) {
                val paint = Paint().apply {
                    color = ColorResolver.resolveColor(Figure1Application.instance, R.color.darkTransparent)
                    style = Paint.Style.FILL
                }

                for (region in image.regions) {
                    if (region.visible) {
                        canvas.drawRect(region.bounds, paint)
                    }
                }
            }
        }
    }
}
