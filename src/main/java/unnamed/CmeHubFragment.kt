/*
 * Shows the hub list. It builds the binding and the hub view model, passes loaded items to the
 * card adapter, and rebinds the card rows when completion statuses arrive. The hub reloads on
 * every start and statuses reload on every resume. A tab view in the host activity is hidden from
 * resume until stop.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil as BindingInflater
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

class CmeHubFragment : BaseScreenFragment() {
    private lateinit var binding: CmeHubBinding
    private lateinit var viewModel: CmeHubViewModel

    private lateinit var recyclerViewAdapter: ActivityCardAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = BindingInflater.inflate<CmeHubBinding>(inflater, R.layout.fragment_cme_hub, container, false)
        viewModel = ViewModelHost.of(this, ApiSessionViewModelFactory(requireContext())).get(
            CmeHubViewModel::class.java
        )
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)
        observeViewModel()
        setupRecyclerView()

        metricsHelper?.logScreenView("CmeHub", "CmeHub")

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        viewModel.loadCmeHub()
    }

    override fun onResume() {
        super.onResume()
        (activity?.findViewById<View>(R.id.tab_view))?.visibility = View.GONE
        viewModel.loadCompletedStatuses()
    }

    override fun onStop() {
        super.onStop()
        (activity?.findViewById<View>(R.id.tab_view))?.visibility = View.VISIBLE
    }

    private fun setupRecyclerView() {
        // Starts with no cards, so only the tracker row shows until items load.
        recyclerViewAdapter = ActivityCardAdapter(this, listOf())
        binding.recyclerView.adapter = recyclerViewAdapter
        binding.recyclerView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // With no item animator, changed rows redraw in place instead of cross-fading on each
        // refresh.
        binding.recyclerView.itemAnimator = null
    }

    private fun observeViewModel() {
        viewModel.getItems().observe(viewLifecycleOwner, Observer { items ->
            if (items != null) {
                recyclerViewAdapter.setActivityCards(items)
            }
        })

        // This fires after statuses are written into the existing items, which setActivityCards
        // would treat as unchanged, so the card rows are rebound directly.
        viewModel.getNavigationEvent().observe(viewLifecycleOwner, FunctionObserver {
            recyclerViewAdapter.refreshCards()
        })
    }
}
