/*
 * Loads the certificates and total credits and exposes them as LiveData for the hub fragment,
 * logging a screen view on start. A failed load empties the certificate list but leaves credits at
 * their last value.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.caltevik.android.api.content.CmeCertificate
import com.caltevik.android.api.content.CmeCertificates

class CmeHubViewModel2(
    private val apiHelper: ApiHelper,
    private val metricsHelper: MetricsHelper,
    private val profile: Profile
) : BaseViewModel2() {

    val certificates = MutableLiveData<List<CmeCertificate>>()
    val credits = MutableLiveData<Float>()

    init {
        // The list starts empty rather than null, so observers get a usable list before any load
        // finishes.
        certificates.value = emptyList()
    }

    override fun onStart() {
        super.onStart()
        metricsHelper.logScreenView("CmeTracker", "CmeTracker")
    }

    fun loadCertificates() {
        apiHelper.getCmeCertificates(object : ApiCallback<CmeCertificates> {
            override fun onSuccess(result: CmeCertificates) {
                certificates.value = result.items
                credits.value = result.totalCredits
            }

            override fun onFailure(e: Exception) {
                Log.i("CmeHubViewModel", "CmeHubViewModel.onFailure: Failed to load CME Hub Content")
                // With an empty list, the adapter shows only its fixed rows and disables the
                // toggle.
                certificates.value = emptyList()
            }
        })
    }
}
