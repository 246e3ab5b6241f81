/*
 * Holds an adapter created in onCreate and attaches it to the RecyclerView with id
 * android.R.id.list, which getRecyclerView finds lazily in the fragment view and caches until
 * onDestroyView. An EmptyStateObserver on the current adapter switches between the
 * android.R.id.empty view and the list whenever the adapter reports onChanged. onViewCreated adds
 * a scroll listener that forwards to the overridable onScrolled and onScrollStateChanged hooks,
 * installs the layout manager and turns off change animations. Subclasses supply the adapter by
 * overriding createAdapter or createDefaultAdapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.ui.widgets.layoutmanager.MyLinearLayoutManager;

/**
 * A Fragment that shows an adapter's items in a RecyclerView widget.
 *
 * Contains an optional empty state view.
 */
public abstract class RecyclerFragment<A extends RecyclerView.Adapter<ItemHolder>> extends BaseFragment2 {

    // Private

    private RecyclerView.Adapter adapter;
    private View emptyView;

    private RecyclerView recyclerView;

    private EmptyStateObserver dataObserver;
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        dataObserver = new EmptyStateObserver();
        // The observer must exist first, because setAdapter registers it on the new adapter.
        setAdapter(createAdapter(sis));
    }

    protected A createAdapter(Bundle sis){
        return createDefaultAdapter();
    }

    protected A createDefaultAdapter(){
        // Thrown during onCreate when a subclass overrides neither factory method.
        throw new RuntimeException("createAdapter() or createAdapter(Bundle) must be implemented");
    }

    public A getAdapter(){
        return (A) adapter;
    }

    // View setup

    @Override
    public void onViewCreated(View rootView, Bundle sis) {
        super.onViewCreated(rootView, sis);
        // Called for its side effect of finding, caching and attaching the list, so the empty-view
        // update below sees it.
        getRecyclerView();
        // Handle empty view
        emptyView = rootView.findViewById(android.R.id.empty);
        updateEmptyView();
        // Set up programmatic scroll listener
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                RecyclerFragment.this.onScrollStateChanged(rv, newState);
            }
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                RecyclerFragment.this.onScrolled(rv, dx, dy);
            }
        };
        getRecyclerView().addOnScrollListener(scrollListener);
        // Set up LayoutManager
        getRecyclerView().setLayoutManager(createLayoutManager()); // Required
        AnimatorSettings settings = new AnimatorSettings();
        settings.setSupportsChangeAnimations(false);
        getRecyclerView().setItemAnimator(settings);
    }

    protected RecyclerView.LayoutManager createLayoutManager(){
        return new MyLinearLayoutManager(getActivity());
    }

    protected void onScrollStateChanged(RecyclerView rv, int newState){
        // 1 is RecyclerView.SCROLL_STATE_DRAGGING, so onScrollStarted fires when a user drag
        // begins, not when the list is only settling.
        if (newState == 1) {
            onScrollStarted();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // A BaseItemAdapter stays set on the list but loses all observers, and only the
            // empty-state observer is registered again; any other adapter is detached from the
            // list instead.
            if (adapter instanceof BaseItemAdapter) {
                ((BaseItemAdapter) adapter).unregisterAllObservers();
                adapter.registerAdapterDataObserver(dataObserver);
            } else {
                recyclerView.setAdapter(null);
            }
            recyclerView.removeOnScrollListener(scrollListener);
            // Dropping the cached view makes the next getRecyclerView look it up again in the new
            // view.
            recyclerView = null;
        }
    }

    // Adapter data observer

    class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
        private EmptyStateObserver() {
        }

        @Override
        public void onChanged() {
            updateEmptyView();
        }
    }

    // Getters

    public synchronized RecyclerView getRecyclerView() {
        // Returns null while the fragment has no view or its layout lacks android.R.id.list.
        if (recyclerView == null) {
            View view = getView();
            if (view != null) {
                recyclerView = (RecyclerView) getView().findViewById(android.R.id.list);
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                    recyclerView.setFocusable(false);
                }
            }
        }
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            // The observer moves from the old adapter to the new one, so only the current adapter
            // drives the empty view.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        // Set the adapter if we already have a RecyclerView, otherwise wait until one is created in onViewCreated(View)
        RecyclerView rv = recyclerView;
        if (rv != null) {
            rv.setAdapter(this.adapter);
        }
        // Observe data
        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.registerAdapterDataObserver(dataObserver);
        }
        // Update state
        updateEmptyView();
    }

    protected void updateEmptyView() {
        // Does nothing until both the empty view and the list exist, i.e. before onViewCreated.
        if (emptyView != null && recyclerView != null) {
            if (isAdapterEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideEmptyView(){
        if (emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean isAdapterEmpty(){
        RecyclerView.Adapter currentAdapter = this.adapter;
        // A missing adapter counts as empty.
        return (currentAdapter == null || currentAdapter.getItemCount() == 0);
    }

    protected RecyclerView peekRecyclerView(){
        // Unlike getRecyclerView this never looks the view up, so it returns null after
        // onDestroyView.
        return recyclerView;
    }

    // Stubs

    protected void onScrolled(RecyclerView rv, int dx, int dy){

    }

    protected void onScrollStarted(){

    }
}
