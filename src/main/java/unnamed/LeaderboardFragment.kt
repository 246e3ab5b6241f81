/*
 * Screen fragment that shows a leaderboard chosen by its arguments, with pull-to-refresh.
 * Arguments are read in onCreate, so specialty, url and title are set before onCreateView builds
 * the binding and LeaderboardViewModel and starts the first load. Each leaderboard the model
 * publishes is sorted by rank into the adapter and ends any refresh spinner. Swiping calls
 * loadLeaderboard again with the same arguments.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caltevik.android.api.content.Leaderboard
import com.caltevik.android.ui.screens.leaderboard.LeaderboardActivity

class LeaderboardFragment : BaseScreenFragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var binding: RefreshListBinding
    private lateinit var viewModel: LeaderboardViewModel
    private lateinit var adapter: LeaderboardAdapter2

    private var title: String? = null
    private var url: String? = null
    private var specialty: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_leaderboard, container, false)

        val factory = ApiSessionViewModelFactory(requireContext())
        viewModel = ViewModelProviders.of(this, factory).get(LeaderboardViewModel::class.java)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // The observer is registered before the adapter exists. LiveData delivers values only once
        // the view lifecycle is started, which is after setupRecyclerView has run.
        observeLeaderboard()
        setupRecyclerView()
        setupRefresh()

        viewModel.loadLeaderboard(specialty, url)
        (activity as? LeaderboardActivity)?.setTitleText(title ?: "")
        return binding.root
    }

    /**
     * Removes this fragment as the refresh listener when it detaches.
     */
    override fun onDetach() {
        super.onDetach()
        binding.swipeRefreshLayout.setOnRefreshListener(null)
    }

    /**
     * requireArguments throws if the fragment was created without arguments.
     */
    private fun readArguments() {
        specialty = requireArguments().getString("leaderboardSpecialty")
        title = requireArguments().getString("leaderboardTitle")
        url = requireArguments().getString("leaderboardUrl")
    }

    private fun setupRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.brand_teal, R.color.progress_ring)
    }

    private fun setupRecyclerView() {
        adapter = LeaderboardAdapter2(this, emptyList())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    private fun observeLeaderboard() {
        viewModel.leaderboard.observe(viewLifecycleOwner, Observer {
            // A null value leaves the list unchanged but still stops the spinner below.
            if (it != null) {
                updateItems(it.items)
                // The data's own title is used only when no title was passed in the arguments.
                if (title == null) {
                    (activity as? LeaderboardActivity)?.setTitleText(it.formattedTitleDetail)
                }
            }
            binding.swipeRefreshLayout.isRefreshing = false
        })
    }

    private fun updateItems(items: List<Leaderboard.LeaderboardItem>) {
        // sortedWith returns a new sorted list, so setItems compares the incoming data in rank
        // order against the list it already holds.
        adapter.setItems(items.sortedWith(RankComparator()))
    }

    /**
     * Ignores swipes while the fragment is not added.
     */
    override fun onRefresh() {
        if (isAdded) {
            binding.swipeRefreshLayout.isRefreshing = true
            viewModel.loadLeaderboard(specialty, url)
        }
    }

    /**
     * Sorts by ascending rank, so ranks 1, 3, 2 end up as 1, 2, 3. compareValues places a null
     * before any value.
     */
    class RankComparator : Comparator<Leaderboard.LeaderboardItem> {
        override fun compare(a: Leaderboard.LeaderboardItem, b: Leaderboard.LeaderboardItem): Int {
            return compareValues(a.rank, b.rank)
        }
    }

    companion object {
    }
}
