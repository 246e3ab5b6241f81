/*
 * Shows the certificate tracker screen. onCreateView creates the view model and the adapter and
 * observes certificates and credits, passing each new value to the adapter. Each onStart reloads
 * the certificates. While the screen is resumed, a navigation menu is hidden and the status bar is
 * recolored; onStop undoes both. A two-span grid places certificate tiles two to a row.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.caltevik.android.api.content.CmeCertificate

class CmeHubFragment2 : BaseFragment2() {

    private lateinit var binding: AppBarRecyclerBinding
    private lateinit var viewModel: CmeHubViewModel2
    private lateinit var recyclerViewAdapter: CertificateAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cme_tracker, container, false)
        viewModel = ViewModelProviders.of(this, ApiSessionViewModelFactory(requireContext())).get(CmeHubViewModel2::class.java)
        // Lets expressions in the layout observe LiveData on the view model.
        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)
        // LiveData delivers only once the view lifecycle has started, and setupRecyclerView has
        // assigned recyclerViewAdapter by then.
        observeViewModel()
        setupRecyclerView()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
        // Loading on every start refreshes the list each time the screen comes back into view.
        viewModel.loadCertificates()
    }

    override fun onResume() {
        super.onResume()
        // Hidden on resume and shown again on stop, so the menu is back whenever the screen is not
        // visible.
        activity?.findViewById<View>(R.id.navigationMenu)?.visibility = View.GONE
        updateStatusBar(true)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
        activity?.findViewById<View>(R.id.navigationMenu)?.visibility = View.VISIBLE
        updateStatusBar(false)
    }

    private fun setupRecyclerView() {
        recyclerViewAdapter = CertificateAdapter(this, emptyList())
        binding.recyclerView.adapter = recyclerViewAdapter
        binding.recyclerView.layoutManager = CertificateGridLayoutManager(recyclerViewAdapter, requireContext())
        // With no item animator, the full rebinds from notifyDataSetChanged are not animated.
        binding.recyclerView.itemAnimator = null
    }

    private fun updateStatusBar(visible: Boolean) {
        // Window.statusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        activity?.apply {
            val window: Window? = window
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // smart_blue is used while the screen is shown and purple after it stops.
            window?.statusBarColor = ContextCompat.getColor(this, if (visible) R.color.smart_blue else R.color.purple)
        }
    }

    private fun observeViewModel() {
        viewModel.certificates.observe(viewLifecycleOwner, Observer<List<CmeCertificate>> {
            if (it != null) {
                recyclerViewAdapter.setCertificates(it)
            }
        })
        viewModel.credits.observe(viewLifecycleOwner, Observer<Float> {
            if (it != null) {
                recyclerViewAdapter.setTotalCredits(it)
            }
        })
    }

    // Certificates share a row two by two; every other item spans the full width.
    class CertificateGridLayoutManager(
        adapter: CertificateAdapter,
        context: Context
    ) : GridLayoutManager(context, 2) {
        /**
         * Certificate positions take 1 of 2 spans and every other row takes both: with 3
         * certificates, positions 2 and 3 share a row, 4 sits alone at half width, and the FAQ row
         * at 5 fills the width.
         */
        init {
            spanSizeLookup = object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.getCertificateRange().contains(position)) 1 else 2
                }
            }
        }
    }
}
