/*
 * Turns link-style taps from content views into screen launches. Most handlers build an explicit
 * Intent on the stored context and start it at once. Search and category opens first read the
 * current user from ProfileManager and do nothing when there is none or restricted UX is on.
 * Profile and user-list opens skip that check. Recent-activity taps go through DetailIntentBuilder
 * instead, and profile opens are reported to MetricsReporter before the launch.
 */
package unnamed;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.CurrentUser;
import com.caltevik.android.api.content.RecentActivity;
import com.caltevik.android.ui.screens.categories.CategoryFeedActivity;
import com.caltevik.android.ui.screens.notifications.NotificationUserListActivity;
import com.caltevik.android.ui.screens.profile.ProfileActivity;
import com.caltevik.android.ui.screens.search.SearchActivity;

public class ContentNavigator implements LinkActionListener {
    private final Context context;
    private final DetailIntentBuilder actionHandler;
    private final MetricsReporter analytics;

    public ContentNavigator(Context context, DetailIntentBuilder actionHandler, MetricsReporter analytics) {
        this.context = context;
        this.actionHandler = actionHandler;
        this.analytics = analytics;
    }

    @Override
    public void onTextClick(ItemHolder itemHolder, Object listener, String username) {
        // The report comes before startActivity, so it is recorded even if the launch throws.
        analytics.logProfileViewed(username);
        Intent i = new Intent(context, ProfileActivity.class);
        i.putExtra("PARAM_USERNAME", username);
        context.startActivity(i);
    }

    @Override
    public void onLinkClick(ItemHolder itemHolder, Object listener, String query) {
        CurrentUser user = ProfileManager.getInstance().getUser();
        // When there is no user or restricted UX is on, the tap has no effect and gives no
        // feedback; openCategory applies the same gate.
        if (user == null || user.getRestrictedUX()) {
            return;
        }
        // Combining ACTION_SEARCH with setClass targets SearchActivity directly while the query
        // still travels in the standard SearchManager.QUERY extra.
        Intent i = new Intent(Intent.ACTION_SEARCH);
        i.setClass(context, SearchActivity.class);
        i.putExtra(SearchManager.QUERY, query);
        context.startActivity(i);
    }

    @Override
    public void onLinkLongClick(ItemHolder it, Object listener, String item) {
        Intent i = new Intent(context, NotificationUserListActivity.class);
        i.putExtra("PARAM_URL", item);
        context.startActivity(i);
    }

    @Override
    public void onContentClick(ItemHolder it, Object listener) {
        // Any listener that is not a RecentActivity is ignored.
        if (listener instanceof RecentActivity) {
            RecentActivity activity = (RecentActivity) listener;
            // Both comment arguments use the same null-or-empty test, so they are set or unset
            // together. For example, commentIDs [a, b] passes a and the list [a, b], while a null
            // or empty list passes null for both.
            actionHandler.launchWithComments(activity.getContentID(), activity.imageType, true,
                    !CollectionUtils.isNullOrEmpty(activity.commentIDs) ? activity.commentIDs.get(0) : null,
                    !CollectionUtils.isNullOrEmpty(activity.commentIDs) ? CollectionBundles.toArrayList(activity.commentIDs) : null,
                    "ImageViewTypeLink", -1);
        }
    }

    @Override
    public void onCategoryItemClick(Object it, ItemHolder holder, Category category) {
        // Delegating means this callback and direct calls, such as those from ContentClickRouter,
        // share the same user gate.
        openCategory(it, holder, category);
    }

    public void openCategory(Object it, ItemHolder holder, Category category) {
        CurrentUser user = ProfileManager.getInstance().getUser();
        if (user == null || user.getRestrictedUX()) {
            return;
        }
        Intent i = new Intent(context, CategoryFeedActivity.class);
        i.putExtra("PARAM_CATEGORY", category);
        context.startActivity(i);
    }
}
