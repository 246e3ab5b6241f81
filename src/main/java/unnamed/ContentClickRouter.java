/*
 * Routes the image-group click callbacks to two collaborators. Thumbnail opens go straight to the
 * DetailIntentBuilder, tagged "ImageViewTypeThumbnail" with the holder's position. User-list,
 * recent-activity, category, profile and search opens are passed to a ContentNavigator, which this
 * class builds from the same context, builder and metrics reporter.
 */
package unnamed;

import android.content.Context;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.ContentItem;

import unnamed.ImageGroupDelegate.ImageGroupListener;

public class ContentClickRouter implements ImageGroupListener {
    private final DetailIntentBuilder actionHandler;
    private final ContentNavigator navigator;

    public ContentClickRouter(Context context, DetailIntentBuilder actionHandler, MetricsReporter analytics) {
        this.actionHandler = actionHandler;
        // The navigator gets the same builder, so thumbnail opens and recent-activity opens both
        // launch through one DetailIntentBuilder.
        this.navigator = new ContentNavigator(context, actionHandler, analytics);
    }

    @Override
    public void openThumbnailWithLabel(ItemHolder it, ContentItem item, String detail) {
        actionHandler.launchItemWithHighlight(item, detail, "ImageViewTypeThumbnail", it.getPosition(), null);
    }

    @Override
    public void openThumbnail(ItemHolder it, ContentItem item) {
        actionHandler.launchItem(item, "ImageViewTypeThumbnail", it.getPosition(), null);
    }

    @Override
    public void openUserList(ItemHolder it, Object listener, String item) {
        // Goes to the navigator's long-click handler, which starts the notification user list with
        // item as its URL extra.
        navigator.onLinkLongClick(it, listener, item);
    }

    @Override
    public void openRecentActivity(ItemHolder it, Object listener) {
        navigator.onContentClick(it, listener);
    }

    @Override
    public void openCategory(Object it, ItemHolder holder, Category category) {
        navigator.openCategory(it, holder, category);
    }

    @Override
    public void openProfile(ItemHolder it, Object listener, String item) {
        // The navigator logs the profile view before starting the profile screen.
        navigator.onTextClick(it, listener, item);
    }

    @Override
    public void openSearch(ItemHolder it, Object listener, String item) {
        // The navigator returns without effect when there is no current user or restricted UX is
        // on.
        navigator.onLinkClick(it, listener, item);
    }
}
