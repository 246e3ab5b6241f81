/*
 * Shows one image of an upload batch in a progress view: an unselected image with bytes is
 * size-checked and uploaded, while a selected one is only loaded from its URI. This view is the
 * upload callback, so progress, the returned URL and errors flow back into it. After upload, the
 * returned file URL is loaded with a download callback that fills the last part of the progress
 * bar and then reveals the image. Every error calls the delete listener and then shows a dialog
 * chosen by error code. Views are looked up in onAttachedToWindow, so setImageSeries must not run
 * before the view is attached.
 */
package com.caltevik.android.ui.screens.upload.annotation.imageseries

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import com.caltevik.android.R
import com.caltevik.android.model.ConnectivityHelper
import com.caltevik.android.ui.widgets.view.ImageSeriesImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import unnamed.ImageSeries2
import unnamed.MediaRequestManager
import unnamed.SeriesCallback
import unnamed.UploadImage
import kotlin.coroutines.CoroutineContext

class UploadImageSeriesView : FrameLayout, CoroutineScope, MediaRequestManager.UploadCallback {
    private var imageSeries: UploadImage? = null

    /**
     * Parent job for coroutines launched here. Detach cancels only its children, so the job stays
     * active and the view can launch again after it is re-attached.
     */
    private val scope = Job()

    private lateinit var imageSeriesProvider: MediaRequestManager
    private lateinit var progressBar: ProgressBar
    private lateinit var imageSeriesView: ImageSeriesImageView
    private lateinit var deleteButton: ImageButton

    /**
     * Starts as a no-op, so errors and delete clicks do nothing until a listener is set.
     */
    private var onDeleteListener: () -> Unit = {}

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_upload_image_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_upload_image_view, this)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        imageSeriesProvider = MediaRequestManager.getInstance()

        deleteButton = findViewById(R.id.delete_button)
        imageSeriesView = findViewById(R.id.image_view)
        progressBar = findViewById(R.id.progress_bar)

        imageSeriesView.setImageClickable(false)
        imageSeriesView.setImageLongClickable(false)

        deleteButton.visibility = View.GONE
        deleteButton.setOnClickListener { onDeleteListener() }

        // Splits the bar into three 150-wide bands (max 450). Upload entries fill 150 to 300, and
        // the loaded URL jumps to 300. The download fills 300 to 450.
        progressBar.max = UPLOADING_PROGRESS * 3
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        scope.cancelChildren()
    }

    /**
     * An empty or null URL is ignored silently, leaving the progress bar as it was.
     */
    private fun loadImage(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            imageSeriesProvider.loadUrl(
                url,
                object : SeriesCallback {
                    override fun onProgress(
                        bytesRead: Long,
                        totalBytes: Long,
                    ) {
                        // Maps the download fraction into the top band. For example, 50 of 100
                        // bytes gives 75, plus 300 makes 375.
                        val progress = (bytesRead.toDouble() / totalBytes) * UPLOADING_PROGRESS
                        progressBar.progress = progress.toInt() + UPLOADING_PROGRESS * 2
                    }

                    override fun onLoaded(model: ImageSeries2) {
                        imageSeriesView.setModel(model, 0, true)
                        progressBar.visibility = View.GONE
                        // A delete button appears only for images uploaded here. Already selected
                        // images never get one.
                        deleteButton.visibility =
                            if (imageSeries?.selected == true) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    }

                    override fun onError(
                        i: Int,
                        error: Throwable,
                    ) {
                        onDeleteListener()
                        showErrorDialog(i)
                    }
                },
            )
        }
    }

    fun setImageSeries(imageSeries: UploadImage) {
        // Setting an image with the same URI path again is a no-op, so the upload is not
        // restarted.
        if (this.imageSeries?.uri?.path == imageSeries.uri.path) {
            return
        }

        this.imageSeries = imageSeries
        imageSeriesView.reset()

        val data = imageSeries.data
        if (!imageSeries.selected && data != null) {
            progressBar.visibility = View.VISIBLE
            // 20 MB upload limit
            if (data.size > 20971520) {
                onError(4, null)
            } else {
                imageSeriesProvider.uploadSeries(imageSeries.data, this)
            }
            return
        }

        loadImage(imageSeries.uri.toString())
    }

    fun setOnDeleteListener(listener: () -> Unit) {
        onDeleteListener = listener
    }

    override fun onEntry(
        current: Int,
        total: Int,
    ) {
        launch {
            // Puts upload progress in the middle band. Entry 1 of 3 gives (1 + 1/3) × 150 = 200.
            // The update runs on the main dispatcher through this view's scope, so detaching
            // cancels updates that are still pending.
            val progress = (1.0 + current.toDouble() / total.toDouble()) * UPLOADING_PROGRESS
            progressBar.progress = progress.toInt()
        }
    }

    override fun onSeriesUrl(
        url: String?,
        fileUrl: String?,
    ) {
        progressBar.progress = UPLOADING_PROGRESS * 2
        // Stores the returned url on the image as its filePath, while the separate fileUrl is what
        // gets downloaded for display.
        imageSeries?.filePath = url

        loadImage(fileUrl)
    }

    override fun onError(
        i: Int,
        exception: Exception?,
    ) {
        onDeleteListener()
        showErrorDialog(i)
    }

    private fun showErrorDialog(i: Int) {
        val message =
            when (i) {
                1 -> R.string.error_upload_code_1

                4 -> R.string.error_upload_code_4

                453 -> R.string.error_upload_code_453

                454 -> R.string.error_upload_code_454

                else -> if (!ConnectivityHelper(context).isConnected) {
                    R.string.error_upload_offline
                } else {
                    R.string.error_generic
                }
            }
        val builder =
            AlertDialog
                .Builder(context)
                .setTitle(R.string.upload_multiple_images_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
        builder.show()
    }

    companion object {
        private const val UPLOADING_PROGRESS = 150
    }
}
