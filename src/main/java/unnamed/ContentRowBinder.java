/*
 * Binds an array of items to a horizontal LinearLayout row, one array element per child view,
 * where an element is a ContentItem, a Collection or null. bindTo sets which children and subviews
 * are visible and attaches per-child click listeners, then resets either layout state or load
 * state. onLoaded later fills images and text for the shown children, clearLoaded puts
 * placeholders back, and unbind removes the child listeners. All three read the per-child
 * ItemHolder that bindTo stores in each child's tag. Clicks pass through dispatchClick to the
 * optional RowClickListener.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.R;
import com.caltevik.android.api.content.Collection;
import com.caltevik.android.api.content.ContentItem;
import com.caltevik.android.api.content.ImageItem;
import com.caltevik.android.api.content.TextItem;

public class ContentRowBinder extends BaseImageBinder<Object[]> {
    private final RowClickListener listener;
    
    public ContentRowBinder(RowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindTo(Object[] _items, ItemHolder holder) {
        super.bindTo(_items, holder);
        
        Object[] items = _items;
        // Set once any child's visibility has changed
        boolean imageDone = false;
        
        LinearLayout row = (LinearLayout) holder.getItemView();
        for (int i = 0; i < row.getChildCount(); ++i) {
            View v = row.getChildAt(i);
            // Each child keeps its own ItemHolder in its tag, created on first bind. onLoaded,
            // clearLoaded and unbind read it back from the tag, so they depend on bindTo having
            // run.
            ItemHolder vh = (ItemHolder) v.getTag();
            if (vh == null) {
                vh = new ItemHolder(v);
                v.setTag(vh);
            }
            
            // Children past the array's end, or whose element is null, become INVISIBLE rather
            // than GONE, so they keep their space and the other children keep their size. For
            // example, a row of three children bound to a two-element array leaves the third slot
            // empty but laid out.
            if (i >= items.length || items[i] == null) {
                int previousVis = v.getVisibility();
                v.setVisibility(View.INVISIBLE);
                imageDone = imageDone || v.getVisibility() != previousVis;
                continue;
            }

            ImageView typeIcon = vh.findImageView(R.id.icon);
            ImageView moreImgIcon = vh.findImageView(R.id.icon_overflow);
            LinearLayout textPane = vh.findView(R.id.text);
            ImageView img = vh.findImageView(R.id.image);

            int previousVis = v.getVisibility();
            v.setVisibility(View.VISIBLE);
            imageDone = imageDone || v.getVisibility() != previousVis;
            // A new listener is made on each bind so it carries this bind's element. The click
            // reports the outer row holder, not the child's holder.
            v.setOnClickListener(new ItemClickListener(holder, items[i]));
            if (items[i] instanceof ContentItem) {
                ContentItem item = (ContentItem) items[i];

                if (item.isTextCase()) {
                    textPane.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                } else {
                    textPane.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                }

                // The overflow icon is shown only for paging cases.
                moreImgIcon.setVisibility(item.isPagingCase() ? View.VISIBLE : View.GONE);
                
                ImageViewCaseTypeKt.setCaseTypeIcon(typeIcon, item, SizeCategory.LARGE);
            } else if (items[i] instanceof Collection) {
                img.setVisibility(View.VISIBLE);
                textPane.setVisibility(View.GONE);
                typeIcon.setVisibility(View.GONE);
                moreImgIcon.setVisibility(View.GONE);
            }
            
        }
        
        // Any change in a child's visibility leads to resetLayoutState. A row whose children all
        // kept their visibility only gets resetLoadState.
        if (imageDone) {
            resetLayoutState(holder);
        } else {
            resetLoadState(holder);
        }
    }

    @Override
    protected void onLoaded(Object[] _items, ItemHolder holder) {
        super.onLoaded(_items, holder);
        
        Object[] items = _items;
        LinearLayout row = (LinearLayout) holder.getItemView();
        for (int i = 0; i < row.getChildCount(); ++i) {
            // The same skip rule as bindTo applies, so empty slots are never loaded.
            if (i >= items.length || items[i] == null) 
                continue;
            
            ItemHolder vh = (ItemHolder) row.getChildAt(i).getTag();
            ImageView img = vh.findImageView(R.id.image);
            // The measured view size is used here, so this depends on the row having been laid
            // out. A size of zero is passed unchanged to pickSize and to the request.
            int width = img.getWidth();
            int height = img.getHeight();

            if (items[i] instanceof ContentItem) {
                ContentItem item = (ContentItem) items[i];
                
                // Content items that are neither ImageItem nor TextItem get nothing loaded.
                if (item instanceof ImageItem) {
                    ImageItem imageItem = (ImageItem) item;
                    ImageSize size = ImageSize.pickSize(imageItem.getWidth(), imageItem.getHeight(), width, height);
                    ImageLoader2
                            .buildRequest(holder.getContext(), imageItem.getUrl(), size, width, height)
                            .centerCrop()
                            .into(img);
                } else if (item instanceof TextItem) {
                    TextView title = vh.findTextView(R.id.title);
                    TextView caption = vh.findTextView(R.id.caption);
                    TextItem textItem = (TextItem) item;
                    title.setText(textItem.getTitle());
                    caption.setText(textItem.getCaption());
                }
            } else if (items[i] instanceof Collection) {
                Collection collection = (Collection) items[i];
                // Collections always load at SIZE_THUMB, whatever the view's size.
                ImageLoader2
                        .buildRequest(holder.getContext(), collection.getImageLink(), ImageSize.SIZE_THUMB, width, height)
                        .centerCrop()
                        .into(img);
            }
        }
    }

    @Override
    protected void clearLoaded(ItemHolder holder) {
        super.clearLoaded(holder);
        
        LinearLayout row = (LinearLayout) holder.getItemView();
        for (int i = 0; i < row.getChildCount(); ++i) {
            // This runs over every child, hidden ones included. Each child's tag must already hold
            // an ItemHolder from bindTo, otherwise vh is null.
            ItemHolder vh = (ItemHolder) row.getChildAt(i).getTag();
            ImageView img = vh.findImageView(R.id.image);
            ImageLoader2.display(img);
            img.setImageResource(R.color.placeholder_image);
        }
    }

    @Override
    public void unbind(ItemHolder holder) {
        LinearLayout row = (LinearLayout) holder.getItemView();
        for (int i = 0; i < row.getChildCount(); ++i) {
            ItemHolder vh = (ItemHolder) row.getChildAt(i).getTag();
            // Only the per-child click listeners are cleared here, before the base unbind runs.
            vh.getItemView().setOnClickListener(null);
        }
        super.unbind(holder);
    }

    protected void dispatchClick(ItemHolder vh, Object value) {
        if (listener != null) {
            listener.onRowItemClick(vh, value);
        }
    }

    class ItemClickListener implements View.OnClickListener {
        private final ItemHolder holder;
        private final Object item;

        public ItemClickListener(ItemHolder holder, Object item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            ContentRowBinder.this.dispatchClick(holder, item);
        }
    }
    
    public interface RowClickListener {
        void onRowItemClick(ItemHolder holder, Object value);
    }
}
