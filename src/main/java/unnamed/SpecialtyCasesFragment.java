/*
 * Shows a paged feed of paging cases for one specialty, whose name comes from the fragment
 * arguments. The base search fragment asks for a default adapter. That request is answered by
 * createPresenter, which builds a PagingCasesFragment adapter from delegates, and several of the
 * callback roles are filled by this fragment itself. Each page is requested from ApiHelper's
 * specialty feed with that name. Clicks that open a case go through one lazily created
 * ContentActionHandler, which records an analytics event before launching. Errors are shown in a
 * simple alert dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.FeedItem;

import java.util.List;

/**
 * Shows list of paging cases for a specific specialty
 */
public class SpecialtyCasesFragment extends BaseSearchFragment {
    /**
     * Used as the filter for every page request in fetchPage.
     */
    private String specialtyName;

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return createPresenter();
    }

    /**
     * getAdapter returns the typed paging adapter, so callers get the PagingCasesFragment type
     * without casting.
     */
    @Override
    public FeedAdapter getAdapter() {
        return getPagingAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate, so the specialty name is already set for any
        // base-class work that runs during creation.
        specialtyName = getArguments().getString("PARAM_SPECIALTY_NAME");

        super.onCreate(savedInstanceState);
    }

    /**
     * This handler is created on first use and then reused.
     */
    private ContentActionHandler intentLauncher;

    @Override
    protected ContentActionHandler getDetailHelper2() {
        // Because the handler is cached, the thumbnail delegate and the click router built in
        // createPresenter share one handler instance.
        if (intentLauncher == null) {
            intentLauncher = new ContentActionHandler(getActivity(), "PagingCases") {
                @Override
                public void launch(Intent intent) {
                    // track the click before launching the case
                    AnalyticsTracker.getInstance().trackCategoryAction("Paging", "ClickBrowsePagingCase");

                    super.launch(intent);
                }
            };
        }

        return intentLauncher;
    }

    /**
     * Assembles the delegates and builds the adapter
     */
    @Override
    protected FeedAdapter createPresenter() {
        // The fragment passes itself in four callback slots. It also passes the shared stateCache
        // and the screen width, which the delegates use to lay out cards.
        return new PagingCasesFragment(this,
                new AlertDialogPresenter(getActivity(), this),
                this,
                new ThumbnailDelegate(getContext(), getDetailHelper2(), getMetricsHelper3()),
                new ContentClickRouter(getContext(), getDetailHelper2(), getMetricsHelper3()),
                this,
                this,
                this,
                stateCache,
                getScreenWidth(),
                getMetricsHelper3(),
                getContext()
        );

    }

    public PagingCasesFragment getPagingAdapter() {
        // The cast relies on the adapter having come from createDefaultAdapter, which returns the
        // PagingCasesFragment built by createPresenter.
        return (PagingCasesFragment) super.getAdapter();
    }

    /**
     * Retrieves a page of cases for the specialty.
     */
    @Override
    protected void fetchPage(ApiCallback<List<FeedItem>> callback, int pageNumber, int pageSize) {
        // The page number and page size are passed through unchanged. The callback receives that
        // page's feed items for the specialty.
        ApiHelper.getInstance().getSpecialtyFeed(pageNumber, pageSize, specialtyName, callback);
    }

    /**
     * Name of this screen
     */
    @Override
    public String getScreenName() {
        return "PagingCases";
    }

    /**
     * This is an inner class so its dialog can use the enclosing fragment's current activity.
     */
    public class AlertDialogPresenter extends CardCallbacks implements AlertDialogStateCallback {
        public AlertDialogPresenter(Activity activity, BaseFragment baseFragment) {
            super(activity, baseFragment);
        }

        @Override
        public void showErrorDialog() {
            // The close button has no listener, so tapping it only dismisses the dialog.
            new AlertDialog.Builder(SpecialtyCasesFragment.this.getActivity())
                    .setMessage(R.string.paging_cases_error)
                    .setNegativeButton(R.string.common_close, null)
                    .show();
        }
    }
}
