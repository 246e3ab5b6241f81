/*
 * Shows descriptor search results inside the expertise wizard and keeps their checked state in
 * step with the wizard's current selection. While started, the fragment is registered as a
 * listener on the host activity, so every selection change is pushed into the adapter through
 * setItems. search runs the API query on this fragment's single background thread through an
 * AsyncTask. The result is handed to the adapter's primary group on the main thread, with a
 * progress view shown for the duration. A remembered query that came back empty lets any later
 * query starting with it skip the network.
 */
package com.caltevik.android.ui.screens.expertise

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.caltevik.android.R
import com.caltevik.android.api.content.Descriptor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import unnamed.ApiHelper
import unnamed.DescriptorAdapter
import unnamed.ExpertiseDescriptorsListener
import unnamed.RecyclerFragment

class ExpertiseSearchResultsFragment : RecyclerFragment<DescriptorAdapter>(), ExpertiseDescriptorsListener {

    /**
     * Created in onCreate and shut down in onDestroy. Because it has one thread, searches run one
     * after another in the order they were started, so results reach the adapter in that same
     * order.
     */
    private lateinit var executor: ExecutorService
    private var wizard: ExpertiseWizardActivity? = null
    private var progressView: View? = null

    // Used to optimize subsequent searches for a longer query.
    private var lastEmptyQuery: CharSequence? = null

    override fun createDefaultAdapter(): DescriptorAdapter {
        return createAdapter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves this null for any other host, and then onStart and onStop skip
        // listener registration.
        wizard = context as? ExpertiseWizardActivity
    }

    override fun onDetach() {
        super.onDetach()
        wizard = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        executor = Executors.newSingleThreadExecutor()
    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expertise_search_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressView = view.findViewById(R.id.view_progress)
    }

    protected fun createAdapter(): DescriptorAdapter {
        return DescriptorAdapter(wizard)
    }

    override fun onStart() {
        super.onStart()

        wizard?.addListener(this)
    }

    override fun onStop() {
        super.onStop()

        wizard?.removeListener(this)
    }

    override fun onExpertiseChanged(expertise: List<Descriptor>) {
        adapter?.setItems(expertise)
    }

    @SuppressLint("StaticFieldLeak")
    fun search(searchTerm: CharSequence) {
        progressView?.visibility = View.VISIBLE

        val query = searchTerm.toString()

        val task = object : AsyncTask<Void, Void?, List<Descriptor>?>() {
            override fun doInBackground(vararg params: Void?): List<Descriptor>? {
                // A query that starts with one that already returned no results can't return anything either,
                // so the request is skipped.
                if (lastEmptyQuery != null && TextUtils.indexOf(query, lastEmptyQuery) == 0) return null

                // Example: after "card" returns nothing, "cardio" has it at index 0 and is skipped
                // with a null result, while "acard" still goes to the server.
                return try {
                    val result = ApiHelper.getInstance().searchDescriptors(query)
                    if (result.isEmpty()) {
                        lastEmptyQuery = query
                    }
                    result
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

            }

            override fun onPostExecute(result: List<Descriptor>?) {
                super.onPostExecute(result)

                // The list, possibly null, is passed as the second argument; the first is null
                // here and in clearSearch.
                adapter.updatePrimaryGroup(null, result)

                progressView?.visibility = View.GONE
            }
        }

        task.executeOnExecutor(executor)
    }

    fun clearSearch() {
        // Leaves lastEmptyQuery and the progress view alone, so a search still running will post
        // its results after this call.
        adapter.updatePrimaryGroup(null, null)
    }
}
