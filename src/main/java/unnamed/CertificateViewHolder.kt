/*
 * Binds a certificate tile to its CertificateDownloadViewModel and acts on that model's outputs.
 * Failure events show a toast, and changes to the even/odd flag set the card's margins. PDF
 * results are written to the app cache and opened in a viewer through a FileProvider URI. Every
 * observer uses the fragment's view lifecycle, so delivery stops when the fragment's view is
 * destroyed rather than when the holder is recycled.
 */
package unnamed

import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CertificateViewHolder(
    private val fragment: BaseFragment,
    binding: ViewCertificateTileBinding
) : BindingViewHolder<CertificateDownloadViewModel, ViewCertificateTileBinding>(fragment, binding) {

    override fun bindViewModel(viewModel: CertificateDownloadViewModel) {
        binding.viewModel = viewModel
    }

    override fun onViewBound() {
        viewModel.downloadEvents.observe(fragment.viewLifecycleOwner, EventObserver<CertificateDownloadViewModel.DownloadEvent> { event ->
            when (event) {
                CertificateDownloadViewModel.DownloadEvent.DOWNLOAD_FAILED_TOAST -> makeErrorToast()
            }
        })
        viewModel.alternating.observe(fragment.viewLifecycleOwner, Observer<Boolean> {
            applyCardMargins()
        })
        viewModel.pdfResults.observe(fragment.viewLifecycleOwner, EventObserver<CertificateDownloadViewModel.PDF> { pdf ->
            openPdfFile(pdf)
        })
    }

    /**
     * A false flag gives a full gutter at the end; true or no value gives a half gutter. An even
     * index therefore gets the half gutter.
     */
    private fun applyCardMargins() {
        // The end margin depends on whether the card sits at an even or an odd position.
        binding.card.layoutParams =
            (binding.card.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                marginStart = fragment.resources.getDimensionPixelSize(R.dimen.default_gutter_minimal)
                marginEnd = fragment.resources.getDimensionPixelSize(
                    when {
                        viewModel.alternating.value == false -> R.dimen.default_gutter
                        else -> R.dimen.half_gutter
                    }
                )
            }
    }

    /**
     * No toast appears while the fragment has no context, for example when it is detached.
     */
    private fun makeErrorToast() {
        fragment.context?.let {
            Toast
                .makeText(
                    it,
                    fragment.resources.getString(R.string.cme_download_failed),
                    Toast.LENGTH_LONG
                )
                .show()
        }
    }

    /**
     * When writing fails, the user sees the same toast as for a failed download, and no intent is
     * sent.
     */
    private fun openPdfFile(pdf: CertificateDownloadViewModel.PDF) {
        val pdfFile: File? = writePdfToCache(pdf)
        if (null == pdfFile) {
            Log.e("CmeTracker", "Failed to write PDF to file")
            makeErrorToast()
            return
        }
        val intent: Intent = Intent(Intent.ACTION_VIEW).apply {
            // getUriForFile needs this authority and the cache directory to be set up for a
            // FileProvider; the read grant lets the receiving viewer open the content URI.
            setDataAndType(
                FileProvider.getUriForFile(context, "com.caltevik.android.provider", pdfFile),
                "application/pdf")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        fragment.startActivity(intent)
    }

    private fun writePdfToCache(pdf: CertificateDownloadViewModel.PDF): File? {
        fragment.context?.run {
            // Only the last path segment of the server-supplied name is used
            val pdfFile: File? = File(cacheDir, File(pdf.filename).name)
            try {
                // use closes the stream even when write throws; a file of the same name is
                // overwritten.
                FileOutputStream(pdfFile).use { it.write(pdf.data) }
            } catch (e: IOException) {
                return null
            }
            return pdfFile
        }
        // Reached only when the fragment has no context.
        return null
    }
}
