/*
 * Holds the state of one certificate tile and downloads its PDF. selectCertificate stores the
 * certificate, clears the downloading flag and records whether the tile's index is even.
 * downloadCertificate calls the API and reports back only through observable values: downloading
 * while the call runs, a PDF result on success, or a failure event used for a toast.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.caltevik.android.api.content.CmeCertificate

class CertificateDownloadViewModel(
    private val apiHelper: ApiHelper,
    private val metricsHelper: MetricsHelper
) : BaseViewModel2() {
    enum class DownloadEvent {
        DOWNLOAD_FAILED_TOAST
    }

    companion object {
        private const val LOG_TAG = "CmeTracker"
    }

    val certificate = ObservableValue<CmeCertificate>()
    val downloadEvents = MutableLiveData<Event<DownloadEvent>>()
    val downloading = ObservableValue<Boolean>()
    val alternating = MutableLiveData<Boolean>()
    val pdfResults = MutableLiveData<Event<PDF>>()

    fun selectCertificate(certificate: CmeCertificate, index: Int) {
        this.certificate.value = certificate
        downloading.value = false
        // Index 0 gives true and index 1 gives false, so tiles alternate along the list.
        alternating.value = 0 == index % 2
    }

    fun downloadCertificate() {
        // The request starts only when the certificate has both an id and a legacyCertificate
        // value; otherwise nothing changes and downloading stays false.
        certificate.value?.id?.let { id ->
            certificate.value?.legacyCertificate?.let { legacy ->
                downloading.value = true
                apiHelper.downloadCertificate(
                    id,
                    legacy,
                    object : ResponseCallback<ByteArray>() {
                        // onSuccess uses whatever name onResponse has stored, or this default if
                        // no X-Filename header was present.
                        private var filename: String = "CME Certificate.pdf"

                        override fun onResponse(response: Response) {
                            filename = response.getHeader("X-Filename") ?: "CME Certificate.pdf"
                        }

                        override fun onSuccess(result: ByteArray) {
                            downloading.value = false
                            metricsHelper.logScreenView("CmeCertificate", LOG_TAG)
                            pdfResults.value = Event(PDF(filename, result))
                        }

                        // The flag is cleared on failure as well, so the tile does not stay in the
                        // downloading state.
                        override fun onFailure(e: Exception) {
                            Log.e(LOG_TAG, "Failed to download certificate $id: $e")
                            downloading.value = false
                            downloadEvents.value = Event(DownloadEvent.DOWNLOAD_FAILED_TOAST)
                        }
                    })
            }
        }
    }

    /**
     * Carries the server-chosen file name together with the raw bytes written to disk by the view
     * holder.
     */
    data class PDF(
        val filename: String,
        val data: ByteArray
    )
}
