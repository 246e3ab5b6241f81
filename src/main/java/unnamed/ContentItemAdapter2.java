/*
 * Content-feed adapter that maps each ContentItem subtype to a layout and a binder. viewTypeOf
 * picks the layout, and the constructor registers one binder per layout on the inherited
 * StrategyDataBinder. Items with no layout are dropped before appending. Each attached card
 * showing a public image item is logged as an impression under the screen name given at
 * construction.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.ImageSeries;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SingleImage;
import com.caltevik.android.api.content.TextItem;
import com.caltevik.android.api.content.VideoItem;

import java.util.Iterator;
import java.util.List;

public class ContentItemAdapter2 extends IdListAdapter<ContentItem> {

    private final MetricsReporter analytics;
    private final String screenName;

    @Override
    public void onViewAttachedToWindow(ItemHolder holder) {
        // Attach events are routed to attachHolder so the impression is logged when the card
        // reaches the window.
        attachHolder(holder);
    }

    public ContentItemAdapter2(ContentItemListener listener, ParcelableMap savedState, int columns,
                               String screenName, MetricsReporter analytics) {
        this.screenName = screenName;
        this.analytics = analytics;

        SingleImageBinder imageBinder = new SingleImageBinder(listener, savedState, true, true);
        SimpleContentSource contentBinder = new SimpleContentSource(listener, false);
        ImageSeriesAdapter seriesBinder = new ImageSeriesAdapter(listener, savedState, true, columns);
        TextItemBinder3 textBinder = new TextItemBinder3(listener, savedState);
        VideoItemAdapter videoBinder = new VideoItemAdapter(listener, savedState, analytics);

        // Footers are switched on for the content, series and text binders.
        contentBinder.setFooterVisible(true);
        seriesBinder.setFooterVisible(true);
        textBinder.setFooterVisible(true);

        StrategyDataBinder dataBinder = getContentAdapter();
        // These four layouts are inflated inside list_item_empty's content_stub; the text layout
        // is not listed, so it is inflated directly.
        dataBinder.setViewFactory(new StubViewFactory()
                .addStub(R.layout.list_item_empty,
                        R.id.content_stub, R.layout.list_item_single_image, R.layout.list_item_image_3, R.layout.list_item_image_group, R.layout.list_item_video));

        dataBinder.registerStrategy(R.layout.list_item_single_image, imageBinder);
        dataBinder.registerStrategy(R.layout.list_item_image_3, contentBinder);
        dataBinder.registerStrategy(R.layout.list_item_image_group, seriesBinder);
        dataBinder.registerStrategy(R.layout.list_item_text_2, textBinder);
        dataBinder.registerStrategy(R.layout.list_item_video, videoBinder);
    }

    // Logs an impression for public image content when its card is attached
    @Override
    public void attachHolder(ItemHolder holder) {
        super.attachHolder(holder);

        int layoutId = holder.getItemViewType();
        if (layoutId == R.layout.list_item_single_image ||
                layoutId == R.layout.list_item_image_3 ||
                layoutId == R.layout.list_item_image_group ||
                layoutId == R.layout.list_item_text_2 ||
                layoutId == R.layout.list_item_video) {
            // The bound item is read from the holder's "__CONTENT" tag; only ImageItem values are
            // logged.
            Object value = holder.getTag("__CONTENT");
            if (value instanceof ImageItem) {
                ContentItem item = (ContentItem) value;

                if (item.isPublic()) {
                    analytics.logImagePresented(item.getID(), "ImageViewTypeFull",
                            screenName, (item instanceof ImageSet) ? 0 : -1, holder.getPosition(), null);
                }
            }
        }
    }

    @Override
    public <S extends ContentItem> void addNewItems(List<S> items) {
        // Removes unrenderable items from the caller's own list before super appends it; null is
        // passed on unchanged.
        if (items != null) {
            Iterator<S> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (viewTypeOf(iterator.next()) == -1) {
                    iterator.remove();
                }
            }
        }

        super.addNewItems(items);
    }

    @Override
    protected int viewTypeOf(Object item) {
        // The first matching type wins; -1 means no layout, and addNewItems drops such items.
        if (item instanceof SingleImage) {
            return R.layout.list_item_single_image;
        } else if (item instanceof ImageSet) {
            return R.layout.list_item_image_3;
        } else if (item instanceof ImageSeries) {
            return R.layout.list_item_image_group;
        } else if (item instanceof TextItem) {
            return R.layout.list_item_text_2;
        } else if (item instanceof VideoItem) {
            return R.layout.list_item_video;
        }

        return -1;
    }
}
