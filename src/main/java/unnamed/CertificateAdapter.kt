/*
 * Drives a single RecyclerView list with a fixed shape: a details row at position 0, a toggle row
 * at position 1, one tile per certificate, then one FAQ row at the end. onCreateViewHolder
 * inflates and binds a layout for each view type. onBindViewHolder gets a view model for each row
 * from the fragment's ViewModelProvider, keyed by the row position, and fills it from the
 * adapter's state: the total credits, whether any certificates exist, or the certificate for that
 * row. setTotalCredits and setCertificates bring in new data and trigger rebinds.
 * getCertificateRange is also read by the grid layout manager to size spans.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.caltevik.android.api.content.CmeCertificate

/**
 * The fragment is used both as the ViewModelStore owner for every row and as the lifecycle host
 * handed to each holder.
 */
class CertificateAdapter(
    private val fragment: BaseFragment,
    private var certificates: List<CmeCertificate>
) : RecyclerView.Adapter<LifecycleViewHolder>() {

    /**
     * getItemViewType returns one of these values, and onCreateViewHolder and onBindViewHolder
     * branch on them.
     */
    companion object {
        const val TYPE_DETAILS = 0
        const val TYPE_TOGGLE = 1
        const val TYPE_CERTIFICATE = 2
        const val TYPE_FAQ = 3
    }

    /**
     * Row 0 shows 0 credits until setTotalCredits is first called.
     */
    private var totalCredits: Float = 0.0f

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LifecycleViewHolder {
        return when (viewType) {
            TYPE_DETAILS -> {
                // bind returns null when the inflated layout has no data binding, so that case
                // throws instead of producing a holder without views; the view is inflated without
                // attaching because RecyclerView attaches it itself.
                val binding: ContentCmeDetailsBinding = DataBindingUtil.bind<ContentCmeDetailsBinding>(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.include_cme_tracker_header, parent, false)
                ) ?: throw IllegalStateException("Failed to bind view")
                CmeDetailsBinder(fragment, binding)
            }
            TYPE_TOGGLE -> {
                val binding: ViewTogglePrintedBinding = DataBindingUtil.bind<ViewTogglePrintedBinding>(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.include_cme_tracker_certificate_header, parent, false)
                ) ?: throw IllegalStateException("Failed to bind view")
                ToggleViewHolder(fragment, binding)
            }
            TYPE_CERTIFICATE -> {
                val binding: ViewCertificateTileBinding = DataBindingUtil.bind<ViewCertificateTileBinding>(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.include_cme_tracker_certificate, parent, false)
                ) ?: throw IllegalStateException("Failed to bind view")
                CertificateViewHolder(fragment, binding)
            }
            TYPE_FAQ -> {
                val binding: ViewTwoTextBinding = DataBindingUtil.bind<ViewTwoTextBinding>(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.include_cme_tracker_faq, parent, false)
                ) ?: throw IllegalStateException("Failed to bind view")
                CmeFaqBodyBinder(fragment, binding)
            }
            else -> throw ArrayIndexOutOfBoundsException("Unsupported viewTYpe")
        }
    }

    override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int) {
        // Keying by position makes a rebind of the same position reuse the same fragment-scoped
        // model, so position 3 always asks for key "3"; a position whose row type changes asks for
        // another class under the same key.
        val UUID: String = position.toString()
        val viewModelFactory: ApiSessionViewModelFactory =
            ApiSessionViewModelFactory(holder.context)
        val viewModels: ViewModelProvider = ViewModelProviders.of(fragment, viewModelFactory)
        when (holder) {
            is CmeDetailsBinder -> {
                val viewModel: CmeViewModel = viewModels.get(UUID, CmeViewModel::class.java)
                viewModel.credits.value = totalCredits
                holder.bind(viewModel)
            }
            is ToggleViewHolder -> {
                val viewModel: ToggleViewModel = viewModels.get(UUID, ToggleViewModel::class.java)
                // The toggle is enabled only when at least one certificate is listed.
                viewModel.setEnabled(certificates.isNotEmpty())
                holder.bind(viewModel)
            }
            is CertificateViewHolder -> {
                val viewModel: CertificateDownloadViewModel = viewModels.get(UUID, CertificateDownloadViewModel::class.java)
                // Subtracting the two leading rows turns the adapter position into a list index,
                // so position 2 maps to index 0; the index also sets the tile's even/odd flag.
                viewModel.selectCertificate(certificates[position - 2], position - 2)
                holder.bind(viewModel)
            }
            is CmeFaqBodyBinder -> {
                val viewModel: CmeEmailSupportViewModel = viewModels.get(UUID, CmeEmailSupportViewModel::class.java)
                holder.bind(viewModel)
            }
        }
    }

    /**
     * FAQ rows are reset through initView when they leave the screen, so a reused holder starts
     * from its initial view state.
     */
    override fun onViewRecycled(holder: LifecycleViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is CmeFaqBodyBinder -> holder.initView()
        }
    }

    // Two leading rows, one row per certificate and one trailing row.
    override fun getItemCount() = certificates.size + 3

    /**
     * With 3 certificates the range is 2..4, the FAQ row sits at 5 and the count is 6; with none
     * the range is empty, its last is 1, and the FAQ row falls at 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_DETAILS
            1 -> TYPE_TOGGLE
            in getCertificateRange() -> TYPE_CERTIFICATE
            getCertificateRange().last + 1 -> TYPE_FAQ
            else -> throw ArrayIndexOutOfBoundsException("Unexpected position $position")
        }
    }

    /**
     * until excludes its end, so the range holds exactly certificates.size positions starting at
     * 2.
     */
    fun getCertificateRange(): IntRange {
        return 2.until(certificates.size + 2)
    }

    /**
     * Only row 0 shows the credits, so only that row is rebound.
     */
    fun setTotalCredits(credits: Float) {
        totalCredits = credits
        notifyItemChanged(0)
    }

    fun setCertificates(certificates: List<CmeCertificate>) {
        // List == compares elements, so an equal list passed again triggers no rebind.
        if (certificates != this.certificates) {
            this.certificates = certificates
            // The row count may change, and the toggle row's enabled state depends on the list,
            // so every row is rebound.
            notifyDataSetChanged()
        }
    }
}
