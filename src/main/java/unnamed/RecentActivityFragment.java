package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.RecentActivity;
import com.caltevik.android.ui.screens.collections.CollectionLandingActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;
import com.caltevik.android.ui.widgets.itemdecoration.DividerItemDecoration;

import java.util.List;

/**
 * Notifications tab. It pages recent activity, may reload on new-notification broadcasts while
 * resumed, and clears the unread count after a load while the tab is marked seen.
 */
public class RecentActivityFragment extends BaseListFragment2 implements RecentActivityBinder.RecentActivityClickListener, TabContent {
    @Override
    protected RecyclerView.Adapter createDefaultAdapter() {
        return newAdapter();
    }

    private ItemActions itemActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set if the base class calls back into
        // this fragment during onCreate.
        itemActions = new ItemActions(getContext(), getNavigator(), getTracker());
        super.onCreate(savedInstanceState);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that arrives with no list view is ignored.
                RecyclerView rv = getRecyclerView();
                if (rv != null) {
                    // Assumes a LinearLayoutManager; any other manager type throws
                    // ClassCastException here.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                    int count = ((RecentActivityAdapter) getAdapter()).getItemCount();
                    // Reloads only when the list is empty or findFirstVisibleItemPosition() reports 0; otherwise the current
                    // rows are kept.
                    if (count == 0 || layoutManager.findFirstVisibleItemPosition() == 0) {
                        refreshData();
                    }
                }
            }
        };
        // The screen is tracked only on first creation, not when it is recreated from saved state.
        if (savedInstanceState == null) {
            AnalyticsTracker.getInstance().trackScreen("Page_Notifications");
        }
    }

    @Override
    protected LoaderFactory.PagedLoader createDataProvider() {
        return new RecentActivityPageLoader();
    }

    public class RecentActivityPageLoader extends BaseListFragment2<RecentActivityAdapter, RecentActivity>.ResultCallback {
        protected RecentActivityPageLoader() {
            super();
        }

        @Override
        protected void requestItems(ApiCallback.Callback<List<RecentActivity>> callback, int requestID, int count) {
            ApiHelper.Companion.getInstance().getRecentActivities(requestID, count, callback);
        }
    }

    @Override
    protected int getRequestCount(boolean fromStart) {
        return R.string.recent_activity_count;
    }

    @Override
    protected int getMessageResId() {
        return R.string.recent_activity_empty;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DividerItemDecoration decor = new DividerItemDecoration(getActivity(), null);
        decor.setDividerColor(DrawableUtils.getColor(getResources(), R.color.list_divider, null));
        decor.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.list_divider_height));
        getRecyclerView().addItemDecoration(decor);
    }

    protected RecentActivityAdapter newAdapter() {
        return new RecentActivityAdapter(this, getTracker());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts are handled only while
        // resumed. The two calls must stay paired, because unregistering a receiver that is not
        // registered throws.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The foreground flag is cleared here only if markAsSeen set it.
        if (resumed) {
            NotificationHelper.INSTANCE.setInForeground(false);
        }
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Marks the tab as seen: it flags notifications as in the foreground and reloads. resumed is
     * what lets a later successful load mark activity read in onErrors.
     */
    public void markAsSeen() {
        this.resumed = true;
        NotificationHelper.INSTANCE.setInForeground(true);
        refreshData();
    }

    /**
     * Reverses markAsSeen, so later loads no longer mark activity read.
     */
    public void unmarkAsSeen() {
        NotificationHelper.INSTANCE.setInForeground(false);
        this.resumed = false;
    }

    /**
     * Refreshes the current user, then sets the stored unread activity count to 0 if still signed
     * in. On failure nothing happens and the count stays.
     */
    private void markActivitiesRead() {
        getActivity();
        ApiHelper.Companion.getInstance().refreshCurrentUser(new ApiRequest.ResultCallback<CurrentUser>() {
            @Override
            public void onSuccess(CurrentUser user) {
                clearUnreadActivity(user);
            }

            public void clearUnreadActivity(CurrentUser user) {
                if (AuthManager.Companion.getInstance().isSignedIn()) {
                    CurrentUser currentUser = ProfileManager.getInstance().getUser();
                    currentUser.setUnreadActivityCount(0);
                    ProfileManager.getInstance().updateUser(currentUser);
                }
            }

            @Override
            public void onFailure(Exception error) {
            }
        });
    }

    @Override
    public void onActivityClick(ItemHolder holder, RecentActivity activity) {
        // User notifications open a profile, collection notifications open the collection, and
        // everything else opens the image with its comment ids.
        if (RecentActivity.isUserNotification(activity.notificationType)) {
            Intent intent = new Intent(getContext(), ProfileActivity.class);
            intent.putExtra("PARAM_USERNAME", activity.getUsername());
            startActivity(intent);
        } else if (RecentActivity.isCollectionNotification(activity.notificationType)) {
            Intent intent = new Intent(getActivity(), CollectionLandingActivity.class);
            intent.putExtra("PARAM_COLLECTION_ID", activity.collection.getID());
            // Passes "Notification" as PARAM_CONTEXT, the same value getScreenName returns.
            intent.putExtra("PARAM_CONTEXT", "Notification");
            getActivity().startActivity(intent);
        } else {
            String imageId = activity.getContentID();
            getNavigator().launchWithComments(imageId, activity.imageType, false, activity.commentID, CollectionBundles.toArrayList(activity.commentIDs),
                    "ImageViewTypeThumbnail", holder.getLayoutPosition());
        }
    }

    @Override
    public void onTextClick(ItemHolder holder, Object item, String text) {
        itemActions.onTextClick(holder, item, text);
    }

    @Override
    public void onLinkClick(ItemHolder holder, Object item, String link) {
        itemActions.onLinkClick(holder, item, link);
    }

    @Override
    public void onLinkLongClick(ItemHolder holder, Object item, String link) {
        itemActions.onLinkLongClick(holder, item, link);
    }

    @Override
    public void onContentClick(ItemHolder holder, Object view) {
        itemActions.onContentClick(holder, view);
    }

    @Override
    public void onCategoryItemClick(Object item, ItemHolder holder, Category category) {
        itemActions.openCategory(item, holder, category);
    }

    @Override
    public void onErrors(int error, List items) {
        super.onErrors(error, items);
        // Only when error is 0, the fragment is added and the tab is marked seen, is the system
        // notification cancelled and the unread count cleared.
        if ((error == 0) && (isAdded() && resumed)) {
            Context context = getContext();
            NotificationHelper.INSTANCE.cancelNotification(context);
            markActivitiesRead();
        }
    }

    /**
     * Rows are cleared before every load, so a reload never mixes old and new items.
     */
    @Override
    public void onLogout() {
        ((RecentActivityAdapter) getAdapter()).clearItems();
    }

    @Override
    public void scrollToTop() {
        RecyclerView rv = getRecyclerView();
        if (rv != null) {
            // With rows present the view is told smoothScrollToPosition(0); with none, data is requested again.
            if (((RecentActivityAdapter) getAdapter()).getItemCount() > 0) {
                rv.smoothScrollToPosition(0);
            } else {
                refreshData();
            }
        }
    }

    @Override
    public String getScreenName() {
        return "Notification";
    }

    private BroadcastReceiver receiver;
    private final IntentFilter filter;
    /**
     * Set only by markAsSeen and unmarkAsSeen, not by onResume or onPause.
     */
    private boolean resumed;

    {
        // The receiver matches only ACTION_NEW_NOTIFICATION broadcasts.
        filter = new IntentFilter("ACTION_NEW_NOTIFICATION");
    }
}
