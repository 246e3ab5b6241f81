/*
 * Fragment showing one category's content feed. The category arrives as a Parcelable argument, is
 * shown in the adapter header, and is paged from the server by CategoryCallback, which feeds each
 * loaded page into BrowseCategoryAdapter. The category field is shared by onCreate, createRequest
 * and the callback, and the callback overwrites it with every loaded page. A host implementing
 * BrowseListener is told of the category at creation and after each load. The swipe-refresh
 * indicator is repositioned below the header whenever a category is present.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.Link;
import com.caltevik.android.api.content.User;

public class BrowseFragment2 extends ContentListFragment implements CategoryTitleBinder.CategoryClickListener, CategoryItemBinder.OnCategoryClickListener {

    public interface BrowseListener {
        void onCategorySelected(Category category);
    }

    private Category category;
    private BrowseListener listener;
    private UploadLauncher shareHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BrowseListener) {
            listener = (BrowseListener)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected DataLoader.LoaderSource createDataProvider() {
        return createRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Read before super.onCreate because createRequest dereferences this field, so it must be
        // set before the data provider can be created.
        category = (Category) arguments.getParcelable("PARAM_CATEGORY");
        super.onCreate(savedInstanceState);

        shareHelper = new UploadLauncher(getActivity());
        getBrowseAdapter().setCategory(category);
        // listener is set only when the host implements BrowseListener, so this call is skipped
        // otherwise.
        if (listener != null) {
            listener.onCategorySelected(category);
        }

        // Screen views are tracked only on a fresh creation, not when restored from saved state.
        if (savedInstanceState == null) {
            AnalyticsTracker.Companion.getOrCreateInstance().trackScreen("Page_CategoryFeed");
            // The second screen name joins type and name, e.g. type "x" and name "y" give "x-y".
            AnalyticsTracker.Companion.getOrCreateInstance().trackScreen(category.type + "-" + category.name);
        }
    }

    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return createBrowseAdapter();
    }

    @Override
    public ContentItemAdapter2 getAdapter() {
        return getBrowseAdapter();
    }

    /**
     * This fragment is passed twice, once as the title click listener and once as the category
     * card click listener.
     */
    protected BrowseCategoryAdapter createBrowseAdapter() {
        return new BrowseCategoryAdapter(new ContentCardPresenter(getActivity(), this, "Browse"), this, this,
                stateCache, getColumnCount(), getMetricsHelper3());
    }

    protected CategoryCallback createRequest() {
        CategoryCallback callback = new CategoryCallback();
        // Prefers the category's "self" link; otherwise builds the URL from the base URL, e.g. ID
        // 42 gives base + "/categories/42".
        Link link = category.getFirstLinkOrNull("self");
        String path = link != null ? link.getHref() :
                getApiConfiguration2().getBaseUrl() + "/categories/" + category.getID();
        callback.setPageUrl(path);
        return callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is the first placement; onPageLoaded recomputes it after every page because the
        // header can change.
        updateRefreshOffset();
    }

    public BrowseCategoryAdapter getBrowseAdapter() {
        return (BrowseCategoryAdapter) super.getAdapter();
    }

    private void updateRefreshOffset() {
        // Guarded because getActivity() is needed for the resources below.
        if (isAdded()) {
            // Move the refresh indicator below the category header when one is shown
            int start = getBrowseAdapter().hasCategory() ?
                    getActivity().getResources().getDimensionPixelOffset(R.dimen.feed_min_header_height) :
                    0;
            // Example with start 120, size 40 and diameter 48: the indicator travels from 80 to
            // 128 pixels, and with no category it travels from -40 to 8.
            int size = getActivity().getResources().getDimensionPixelOffset(R.dimen.swiperefresh_progress_offset);
            int offset = getActivity().getResources().getDimensionPixelOffset(R.dimen.swiperefresh_progress_diameter);
            getSwipeRefresh().setProgressViewOffset(false, start - size, start + offset - size);
        }
    }

    @Override
    public void openCategoryIntent() {
        Bundle params = new Bundle();
        params.putParcelable("PARAM_CATEGORY", category);

        Intent intent = shareHelper.createIntent(params);
        // createIntent may return null, in which case nothing is launched.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCategoryClick(View view, Category category) {
        User user = ProfileManager.getInstance().getUser();
        // The tap is logged with the user's specialty before the link is opened as an external
        // view in a new task.
        getMetricsHelper3().logCategoryLinkTapped(category.name, category.getID(), category.categoryLink.link, user.getSpecialty());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(category.categoryLink.link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "Browse";
    }

    /**
     * Inner class, so it writes the fragment's category field and reaches its adapter and listener
     * directly.
     */
    class CategoryCallback extends FeedPageLoader<Category> {

        private CategoryCallback() {}

        @Override
        public void onPageLoaded(Category data, boolean sameUrl) {
            // Stored even when detached, so the field always holds the newest page; the UI updates
            // below require the fragment to be added.
            category = data;
            if (isAdded()) {
                CategoryCache.getInstance().setCategoryFollowing(category.getID(), category.isFollowing());
                getBrowseAdapter().setCategory(category);
                if (!data.isPageEmpty()) {
                    // sameUrl replaces the list with this page's images, otherwise they are
                    // appended; empty pages change only the header.
                    if (sameUrl) {
                        getBrowseAdapter().setItems(category.getImages());
                    } else {
                        getBrowseAdapter().addNewItems(category.getImages());
                    }
                }
                if (listener != null) {
                    listener.onCategorySelected(category);
                }
                updateRefreshOffset();
            }
        }

        @Override
        public Class<Category> getPageClass() {
            return Category.class;
        }

        @Override
        public void setReady(boolean ready, boolean notify) {
            super.setReady(ready, notify);
            // Only notifying calls reach the adapter; the ready flag becomes the filter flag, so
            // the title row shows while ready is true.
            if (notify) {
                getBrowseAdapter().setFilterEnabled(ready);
            }
        }
    }
}
