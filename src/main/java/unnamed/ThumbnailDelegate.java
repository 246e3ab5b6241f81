/*
 * Forwards clicks from thumbnail-style grouped comment views: comment and content taps open the
 * detail screen in thumbnail view mode, and every other tap goes to an internal ContentNavigator.
 * Comment taps pass the source and filters on so the comment list opens filtered, while content
 * taps pass no algo query.
 */
package unnamed;

import android.content.Context;

import com.caltevik.android.api.content.Category;
import com.caltevik.android.api.content.ContentItem;

import java.util.List;

public class ThumbnailDelegate implements GroupedCommentsDelegate.GroupedCommentsListener {
    private final DetailIntentBuilder presenter;
    private final ContentNavigator itemDelegate;

    public ThumbnailDelegate(Context context, DetailIntentBuilder presenter, MetricsReporter metrics) {
        this.presenter = presenter;
        itemDelegate = new ContentNavigator(context, presenter, metrics);
    }

    @Override
    public void onCommentClicked(ItemHolder holder, ContentItem item, String source, List<String> filters) {
        presenter.launchItemWithCommentList(item, source, filters, "ImageViewTypeThumbnail", holder.getPosition());
    }

    @Override
    public void onContentClicked(ItemHolder holder, ContentItem item) {
        presenter.launchItem(item, "ImageViewTypeThumbnail", holder.getPosition(), null);
    }

    @Override
    public void onLinkLongClick(ItemHolder holder, Object item, String url) {
        itemDelegate.onLinkLongClick(holder, item, url);
    }

    @Override
    public void onContentClick(ItemHolder holder, Object item) {
        itemDelegate.onContentClick(holder, item);
    }

    @Override
    public void onCategoryItemClick(Object originalItem, ItemHolder holder, Category category) {
        // Category taps call openCategory directly rather than the navigator's listener method.
        itemDelegate.openCategory(originalItem, holder, category);
    }

    @Override
    public void onTextClick(ItemHolder holder, Object item, String url) {
        itemDelegate.onTextClick(holder, item, url);
    }

    @Override
    public void onLinkClick(ItemHolder holder, Object item, String url) {
        itemDelegate.onLinkClick(holder, item, url);
    }
}
