/*
 * Gives screens a RecyclerView found by the platform list id and keeps it paired with the current
 * adapter, whichever is set first. setAdapter applies to an already found view, and the lazy
 * lookup applies a stored adapter. onPostCreate forces the lookup after the subclass has set its
 * content.
 */
package com.caltevik.android.screens;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.RecyclerAdapter;

public class BaseRecyclerActivity extends BaseActivity {
    
    
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;

    public void setAdapter(RecyclerAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }
    
    /**
     * @return the RecyclerView, looked up on first use and given the current adapter.
     */
    public synchronized RecyclerView getRecyclerView() {
        if (recyclerView == null) {
           // The layout must contain a view with android.R.id.list, or the cast yields null and
           // the next line throws.
           recyclerView = (RecyclerView) findViewById(android.R.id.list);
           recyclerView.setAdapter(adapter);
       }
       
       return recyclerView;
    }
    
    public RecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		getRecyclerView(); // inits the recyclerview.
	}
}
