/*
 * A triage list of alerts, loaded page by page. createDataProvider makes an AlertLoader whose page
 * URL is the "PARAM_URL" argument, with includeSponsored=true added in sponsored mode. Loaded
 * pages fill an AlertAdapter: a first page replaces the rows and later pages append. Taps go to
 * AlertActions. The sponsored flag survives recreation through the saved state.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Alert;
import com.caltevik.android.api.content.AlertFeed;

import java.util.ArrayList;

/**
 * Triage tab listing an alert feed (flagged or reported cases). Each alert opens its case, and its
 * action buttons (unflag, approve, dismiss, delete) send the alert's action link and drop it.
 */
public class AlertFeedFragment extends InfiniteListFragment implements TabContent {

    private boolean sponsoredMode;

    /**
     * getDataProvider and getListDataProvider both return the one AlertLoader held by the base
     * class.
     */
    @Override protected DataLoader.LoaderSource getDataProvider() {
        return getLoader();
    }

    @Override protected DirectionalLoader getListDataProvider() {
        return getLoader();
    }

    @Override protected RecyclerView.Adapter createDefaultAdapter() {
        return new AlertAdapter(new AlertActions());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // The flag is read before super.onCreate runs, so a loader created during that call
        // already builds its URL in the right mode. A fresh start needs the arguments bundle.
        sponsoredMode = savedInstanceState == null ? getArguments().getBoolean("PARAM_SPONSORED_MODE")
                : savedInstanceState.getBoolean("PARAM_SPONSORED_MODE");
        super.onCreate(savedInstanceState);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PARAM_SPONSORED_MODE", sponsoredMode);
    }

    @Override protected DataLoader.LoaderSource createDataProvider() {
        AlertLoader loader = new AlertLoader();
        loader.setPageUrl(buildUrl());
        return loader;
    }

    protected AlertLoader getLoader() { return (AlertLoader) super.getListDataProvider(); }

    public void setSponsoredMode(boolean sponsoredMode) {
        // Changing the mode rebuilds the loader's page URL and then asks for fresh data under it.
        this.sponsoredMode = sponsoredMode;
        getLoader().setPageUrl(buildUrl());
        refreshData();
    }

    private String buildUrl() {
        String url = getArguments().getString("PARAM_URL");
        // For example, "/alerts?x=1" becomes "/alerts?x=1&includeSponsored=true".
        if (sponsoredMode) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("includeSponsored", "true").build().toString();
        }
        return url;
    }

    @Override public void onLogout() {
        ((AlertAdapter) getAdapter()).clearItems();
    }

    @Override public void scrollToTop() {
        RecyclerView listView = getRecyclerView();
        if (listView != null) {
            // With rows present the list scrolls to the top; an empty list is reloaded instead.
            if (getAdapter().getItemCount() > 0) {
                listView.smoothScrollToPosition(0);
            } else {
                refreshData();
            }
        }
    }

    @Override protected int getRequestCount(boolean forward) {
        // Returns string resource ids for the count message: one for newer items when loading
        // forward, one for older items otherwise.
        return forward ? R.string.firehose_new_feed_count : R.string.firehose_old_feed_count;
    }

    @Override protected int getMessageResId() { return R.string.feed_empty_message; }

    static class AlertAdapter extends IdListAdapter<Alert> {
        AlertAdapter(AlertListAdapter.AlertListener listener) {
            getContentAdapter().registerStrategy(R.layout.list_item_alert, new AlertListAdapter(listener));
        }

        /**
         * Every alert uses the single layout registered in the constructor, so that layout id is
         * also the only view type.
         */
        @Override protected int viewTypeOf(Object o) {
            return R.layout.list_item_alert;
        }
    }

    class AlertLoader extends FeedPageLoader<AlertFeed> {

        private AlertLoader() {}

        @Override public Class<AlertFeed> getPageClass() {
            return AlertFeed.class;
        }

        /**
         * An empty page clears the list only when it is the first page; an empty later page leaves
         * the rows as they are. Alerts go to the adapter in a new ArrayList.
         */
        @Override public void onPageLoaded(AlertFeed page, boolean firstPage) {
            AlertAdapter adapter = (AlertAdapter) getAdapter();
            if (page.isPageEmpty()) {
                if (firstPage) adapter.clearItems();
            } else if (firstPage) {
                adapter.setItems(new ArrayList<>(page.getAlerts()));
            } else {
                adapter.addNewItems(new ArrayList<>(page.getAlerts()));
            }
        }
    }

    class AlertActions extends ContentNavigator implements AlertListAdapter.AlertListener {

        AlertActions() {
            super(getActivity(), getDetailHelper(), getMetricsHelper());
        }

        /**
         * Only alerts with a case link open anything. The comment id, when there is one, is passed
         * as the comment to show and as the only highlighted id, along with the tapped row's
         * position.
         */
        @Override public void onAlertClicked(ItemHolder holder, Alert alert) {
            if (alert.hasLink(Alert.LINK_CASE)) {
                ArrayList<String> highlight = new ArrayList<>();
                if (alert.getCommentId() != null) highlight.add(alert.getCommentId());
                getDetailHelper().launchUrlWithComments(alert.getFirstLink(Alert.LINK_CASE).getHref(), alert.getCommentId(),
                        highlight, "ImageViewTypeThumbnail", holder.getPosition());
            }
        }

        /**
         * The action name is also the link relation whose href is called. Both callbacks do
         * nothing once the fragment is detached. On success the adapter's selectById gets the
         * alert's id.
         */
        @Override public void onActionSelected(ItemHolder holder, final Alert alert, String action) {
            String url = alert.getFirstLink(action).getHref();
            ApiCallback<Void> callback = new ApiCallback<Void>() {
                @Override public void onSuccess(Void value) {
                    if (isAdded()) ((AlertAdapter) getAdapter()).selectById(alert.getID());
                }

                @Override public void onFailure(Exception e) {
                    if (isAdded()) Toast.makeText(getActivity(), R.string.triage_action_failed, Toast.LENGTH_SHORT).show();
                }
            };
            // The delete action goes out as HTTP DELETE and every other action as POST; both
            // expect no response body.
            if (Alert.LINK_DELETE.equals(action)) {
                ApiHelper.Companion.getInstance().getClient().delete(url, Void.class, callback);
            } else {
                ApiHelper.Companion.getInstance().getClient().post(url, Void.class, callback);
            }
        }
    }
}
