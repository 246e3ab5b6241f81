/*
 * Drives a RecyclerFragment's loading through a LoaderFactory built in onCreate from the
 * subclass's createDataProvider, and reflects load state in a progress view, a swipe-refresh
 * spinner, an empty message and a retry button. The factory is started on resume until
 * firstLoadDone is set and stopped on pause; refreshData, swipe-to-refresh and a Refresh schema
 * action all call its load. onErrors acts as the completion callback: its first call after view
 * creation sets hasLoaded and notifies a FirstLoadListener if set, then it swaps retry for
 * message, stops the spinner and later applies any pending highlight.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltevik.android.api.content.SchemaAction;
import com.caltevik.android.model.ConnectivityHelper;

import java.util.List;

/**
 * A RecyclerFragment that loads its data through a LoaderFactory.
 *
 * Contains a progress view, swipe-to-refresh and a message/retry view.
 */
public abstract class LoaderListFragment<A extends RecyclerView.Adapter<ItemHolder>>
        extends RecyclerFragment<A>
        implements SwipeRefreshLayout.OnRefreshListener, LoaderFactory.LoaderListener {

    public interface FirstLoadListener {
        void onFirstLoad();
    }

    // Private

    private ConnectivityHelper connectivity;
    private LoaderFactory refresher;

    private View progressView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView messageView;
    private View retryView;

    // Protected

    protected Handler handler;
    protected boolean firstLoadDone;

    private DataLoader.LoaderSource dataProvider;

    @Override
    public void onCreate(Bundle sis) {
        super.onCreate(sis);
        connectivity = new ConnectivityHelper(getActivity());
        setHasOptionsMenu(true);
        handler = new Handler();
        dataProvider = createDataProvider();
        // The factory lives as long as the fragment instance, not its view, and reports to this
        // fragment as its listener.
        refresher = new LoaderFactory(getActivity(), dataProvider);
        refresher.addListener(this);
    }

    protected DataLoader.LoaderSource getDataProvider(){
        return dataProvider;
    }

    // View setup

    @Override
    public void onViewCreated(View rootView, Bundle sis) {
        super.onViewCreated(rootView, sis);
        // Set up empty state
        progressView = rootView.findViewById(R.id.progress_view);
        // The progress view shows only while offline at view creation.
        updateEmptyState(!connectivity.isConnected());
        // Set up swipe-to-refresh
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.app_theme_primary_light,
                    R.color.app_theme_primary, R.color.app_theme_primary_dark);
        }
        // Set up message display and retry button
        retryView = rootView.findViewById(R.id.retryButton);
        messageView = rootView.findViewById(R.id.textEmpty);
        updateMessage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting with the view means a recreated view shows the retry button again until the
        // next load result arrives.
        hasLoaded = false;
        progressView = null;
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(null);
            swipeRefresh = null;
        }
    }

    // Pause / resume logic

    @Override
    public void onResume() {
        super.onResume();
        // Continue when coming back to view
        if (!firstLoadDone) {
            refresher.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from stop is ignored so pausing always completes.
        try { refresher.stop(); } catch (Exception ignored) {}
    }

    // Activity response

    @Override
    public void applyPendingHighlight() {
        SchemaAction action = getSchemaAction();
        if (action != null && action.actionType == SchemaAction.SchemaActionType.Refresh) {
            // Always refresh when requested
            refreshData();
        }
        super.applyPendingHighlight();
    }

    public void refreshData(){
        if (isAdded()) {
            // A fragment not attached to an activity ignores refresh requests.
            refresher.load();
        }
    }

    public LoaderFactory getRefresher() {
        return refresher;
    }

    public SwipeRefreshLayout getSwipeRefresh(){
        return swipeRefresh;
    }

    // Adapter data observer

    protected void updateEmptyState(boolean empty) {
        if (progressView != null) {
            // True shows the progress bar and, below, cancels any swipe spinner, so the two
            // indicators don't show together.
            int flag = empty ? View.VISIBLE : View.GONE;
            progressView.setVisibility(flag);
        }
        // Don't show swipe-to-refresh when we're showing the loading progress bar
        if (getSwipeRefresh() != null && empty) {
            getSwipeRefresh().setRefreshing(false);
        }
    }

    // Utility methods

    protected int getScreenWidth(){
        // Reads the default display's full width in pixels, not the fragment's own width.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    protected void updateMessage() {
        // Handle message
        if (messageView != null) {
            // Message and retry button are mutually exclusive. Retry shows before any load result,
            // the message after one that left the list empty. getString needs an attached
            // fragment, hence the isAdded check.
            int visibility = hasLoaded && isAdapterEmpty() ? View.VISIBLE : View.GONE;
            if (visibility == View.VISIBLE && isAdded()) {
                messageView.setText(getMessage());
            }
            messageView.setVisibility(visibility);
        }
        // Handle retry button
        if (retryView != null) {
            int visibility = hasLoaded ? View.GONE : View.VISIBLE;
            retryView.setVisibility(visibility);
        }
    }

    protected CharSequence getMessage() {
        return getString(getMessageResId());
    }

    protected int getMessageResId() {
        return R.string.label_no_results;
    }

    @Override
    public void onHighlightView(View view) {
        super.onHighlightView(view);
        // Clearing the pending action keeps the highlight from being applied again after the next
        // load.
        setSchemaAction((SchemaAction) null); // Clear intent
        // Only a view inside the list is scrolled into sight; a navigation button is not.
        if (peekRecyclerView().findContainingItemView(view) != null) {
            Rect rect1 = new Rect();
            view.getDrawingRect(rect1);
            peekRecyclerView().offsetDescendantRectToMyCoords(view, rect1);
            Rect rect2 = new Rect();
            peekRecyclerView().getDrawingRect(rect2);
            if (rect1.bottom > rect2.bottom) {
                // Example: a view bottom at 1250 against a list bottom at 1200 scrolls the list by
                // 150, leaving 100 px below the view.
                int offset = rect1.bottom - rect2.bottom + 100;
                peekRecyclerView().scrollBy(0, offset);
            }
        }
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.cell_highlight));
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        if (!connected) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }

    private boolean hasLoaded;

    @Override
    public void onErrors(int errorCount, List<Exception> exceptions) {
        // Captured before hasLoaded is set, so the listener fires only for the first result after
        // each view creation.
        boolean callPostLoad = !hasLoaded;
        hasLoaded = true;
        if (callPostLoad) {
            if (firstLoadListener != null) {
                firstLoadListener.onFirstLoad();
            }
        }
        updateMessage();
        // Check if we're still on screen
        if (isAdded()) {
            // Hide pull-to-refresh
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // Delay after finishing load
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        applyPendingHighlight();
                    }
                }
            }, 350);
        }
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadFinished() {
        // Check if we're still on screen
        if (isAdded()) {
            // Hide pull-to-refresh
            if (swipeRefresh != null) {
                // Unlike onErrors this leaves hasLoaded and the message untouched.
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    private FirstLoadListener firstLoadListener;

    protected abstract DataLoader.LoaderSource createDataProvider();
}
