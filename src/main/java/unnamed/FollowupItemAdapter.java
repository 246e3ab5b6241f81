/*
 * Adapter for followup cases in which each content item is shown with either the text row or the
 * image row. Each layout id is registered as the view type for its binder, and the clicks each
 * binder receives go to the listener given to it.
 */
package unnamed;

import com.caltevik.android.api.content.ContentItem;

public class FollowupItemAdapter extends IdListAdapter<ContentItem> {

    public FollowupItemAdapter(ImageItemBinder.ImageItemListener imageItemListener, TextItemBinder.TextItemListener textItemListener) {
        ImageItemBinder imageItemBinder = new ImageItemBinder(imageItemListener);
        TextItemBinder textItemBinder = new TextItemBinder(textItemListener);

        getContentAdapter().registerStrategy(R.layout.system_row_image, imageItemBinder);
        getContentAdapter().registerStrategy(R.layout.system_row_text, textItemBinder);
    }

    @Override
    protected int viewTypeOf(Object item) {
        ContentItem contentItem = (ContentItem) item;
        return contentItem.isTextCase() ? R.layout.system_row_text : R.layout.system_row_image;
    }
}
