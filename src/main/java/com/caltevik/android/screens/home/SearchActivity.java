/*
 * Shows search results for an ACTION_SEARCH launch. The screen title is the query, and the same
 * query is handed to a SearchFragment under PARAM_SEARCH.
 */
package com.caltevik.android.screens.home;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.caltevik.android.screens.BaseFragmentActivity;

import unnamed.SearchFragment;
import android.support.v4.app.Fragment;

public class SearchActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String search = null;

        Intent intent = getIntent();
        // Only an ACTION_SEARCH intent with a query gets a title. Any other launch
        // finishes right away.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search = intent.getStringExtra(SearchManager.QUERY);
        }

        if (search == null) {
            // super.onCreate still runs before finish, because Android requires every onCreate
            // override to call it.
            super.onCreate(savedInstanceState);
            finish();
        } else {
            setTitle(search);
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    protected Fragment createMainFragment() {
        // The query is read from the intent again here rather than kept from onCreate. If the
        // intent carries no query, PARAM_SEARCH is put as null.
        Intent intent = getIntent();
        String search = null;

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            search = intent.getStringExtra(SearchManager.QUERY);
        }

        SearchFragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString("PARAM_SEARCH", search);
        fragment.setArguments(arguments);
        return fragment;
    }

}
