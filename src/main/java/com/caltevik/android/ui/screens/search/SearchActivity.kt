/*
 * Runs a search from an ACTION_SEARCH intent. The SearchManager.QUERY extra becomes the
 * SearchFragment argument, and launches without a query are logged and finished. After creation a
 * SearchView is placed in the action bar, filled with the query. Submitting the view forwards the
 * new text to the fragment's searchFor. As the fragment's SearchListener, the activity clears and
 * focuses that field and forces the keyboard open when the fragment reports a search click.
 */
package com.caltevik.android.ui.screens.search

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import com.caltevik.android.R
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.BaseFragment
import unnamed.ErrorReporter
import unnamed.SearchFragment

class SearchActivity : BaseFragmentActivity(), SearchFragment.SearchListener {
    /**
     * This is assigned in onPostCreate. If onSearchClicked ran before that, it would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchView: SearchView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query: String? =
                if (Intent.ACTION_SEARCH == intent.action) intent.getStringExtra(SearchManager.QUERY) else null
        // The query is null either when the action is not ACTION_SEARCH or when the extra is
        // missing. The log records both the action and the raw extra so the two cases can be told
        // apart.
        if (query == null) {
            ErrorReporter.getInstance().log(
                    Exception(
                            "SearchActivity launched without query: " + intent.action + ":" + intent.getStringExtra(
                                    SearchManager.QUERY
                            )
                    )
            )
            finish()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        searchView = SearchView(this)
        searchView.setId(R.id.searchTextBox)
        searchView.setIconifiedByDefault(false)
        searchView.clearFocus()
        // Passing false fills the field without submitting, so no second search starts on
        // creation.
        searchView.setQuery(getIntent().getStringExtra(SearchManager.QUERY), false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // The cast assumes the main fragment is the SearchFragment built in
            // createMainFragment.
            override fun onQueryTextSubmit(query: String): Boolean {
                val searchFragment: SearchFragment = getMainFragment() as SearchFragment
                searchFragment.searchFor(query)
                // Returning false lets the SearchView also run its default submit handling after
                // the fragment has searched.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Typing does nothing, so searches only run on submit.
                return false
            }
        })
        supportActionBar?.setCustomView(searchView)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)
    }

    override fun createMainFragment(): BaseFragment {
        // This repeats the check in onCreate, so the fragment gets a null argument for non-search
        // intents.
        val query: String? =
                if (Intent.ACTION_SEARCH == intent.action) intent.getStringExtra(SearchManager.QUERY) else null
        val searchFragment: SearchFragment = SearchFragment()
        val arguments: Bundle = Bundle()
        arguments.putString(SearchFragment.PARAM_SEARCH_PARAM, query)
        searchFragment.setArguments(arguments)
        return searchFragment
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search
    }

    override fun onSearchClicked() {
        // A null query empties the field before focus moves to it.
        searchView.setQuery(null, false)
        searchView.requestFocus()
        val mgr: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
    }
}
