/*
 * Shows an image set as a horizontally paged gallery inside a feed item. The delegate forwards
 * attach, bind, detach, recycle and unbind to an inner ImageSetViewBinder, after its own base
 * class has handled them, and unwraps the ImageSet for bind. The binder sizes the ViewPager in
 * onAttached and installs an ImageSetPagerAdapter and a page listener. On bind it reloads the
 * adapter and restores the page index saved under "STATE_INDEX". Pages newly shown are reported to
 * the MetricsReporter, tagged with source.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.R;
import com.caltevik.android.api.content.FeedItem;
import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SetImage;

public class ImageSetDelegate extends BaseItemBinder<FeedItem> {

    /**
     * A single binder instance serves every holder of this delegate.
     */
    private final ImageSetViewBinder binder;
    private final MetricsReporter tracker;
    private final String source;

    public ImageSetDelegate(ContentItemListener listener, ParcelableMap parcelableMap, MetricsReporter tracker, String source) {
        binder = new ImageSetViewBinder(listener, parcelableMap);
        this.tracker = tracker;
        this.source = source;
    }

    @Override
    public void onAttached(ItemHolder holder) {
        super.onAttached(holder);
        binder.onAttached(holder);
    }

    @Override
    public void bindTo(FeedItem item, ItemHolder holder) {
        super.bindTo(item, holder);
        // The FeedItem must carry an ImageSet for this cast to succeed.
        binder.bindItem((ImageSet) item.getObject(), holder);
    }

    @Override
    public void onDetached(ItemHolder holder) {
        super.onDetached(holder);
        binder.onDetached(holder);
    }

    @Override
    public void onRecycled(ItemHolder holder) {
        super.onRecycled(holder);
        binder.onRecycled(holder);
    }

    @Override
    public void unbind(ItemHolder holder) {
        super.unbind(holder);
        binder.unbind(holder);
    }

    @Override
    protected String getContentKey() {
        // This is the same key that trackImageView passes to holder.getTag to read the FeedItem
        // back.
        return "__FEED_CONTENT";
    }

    class ImageSetViewBinder extends ContentItemViewHolder<ImageSet> {
        public ImageSetViewBinder(ContentItemListener listener, ParcelableMap parcelableMap) {
            super(listener, parcelableMap);
        }

        @Override
        public void onAttached(final ItemHolder holder) {
            super.onAttached(holder);
            final ViewPager pager = holder.findView(R.id.image_pager);
            View title = holder.findView(R.id.title);
            View desc = holder.findView(R.id.description);

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)holder.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            // A page is the screen width minus the pager's horizontal padding. For example, a
            // 1080px-wide screen with 32px padding on each side gives 1016px.
            int pageWidth = metrics.widthPixels - pager.getPaddingLeft() - pager.getPaddingRight();

            // The pager is made tall enough for one full page at that width, plus its vertical
            // padding.
            int pageHeight = measureHeight(holder, pageWidth);
            ViewGroup.LayoutParams params = pager.getLayoutParams();
            params.height = pageHeight + pager.getPaddingTop() + pager.getPaddingBottom();
            pager.setLayoutParams(params);
            pager.setPageMargin(holder.getContext().getResources().getDimensionPixelOffset(R.dimen.pager_margin));
            // With clipToPadding off, the pager draws into its padding, so neighbouring pages can
            // show at the edges.
            pager.setClipToPadding(false);

            ImageSetPagerAdapter.ImageClickListener pageClickHandler = new ImageSetPagerAdapter.ImageClickListener() {
                @Override
                public void onImageClicked(SetImage image, int index, float x, float y) {
                    onImageSelected(getItem(holder), holder, image, index);
                }
            };
            ImageSetPagerAdapter adapter = new ImageSetPagerAdapter(holder, callbacks, pageClickHandler);
            adapter.setImageWidth(pageWidth);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    ImageSet item = getItem(holder);
                    trackImageView(item, holder, position);
                    // The tracking call runs before the new index is saved, so it compares against
                    // the previous page. Saving the index lets a later bind restore it.
                    putState(item, "STATE_INDEX", position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Ignore
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Ingore
                }
            });

            // Taps on the title or description fire onItemExtraAction without a page index.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callbacks != null) {
                        callbacks.onItemExtraAction(holder, getItem(holder));
                    }
                }
            };

            title.setOnClickListener(listener);
            desc.setOnClickListener(listener);
        }

        private int measureHeight(ItemHolder holder, int pageWidth) {
            ViewPager pager = holder.findView(R.id.image_pager);
            LayoutInflater inflater = LayoutInflater.from(holder.getContext());
            // A sample page is inflated with the pager's layout params but not attached. It is
            // measured at exactly pageWidth with an unbounded height, which gives its natural
            // height.
            View layout = inflater.inflate(R.layout.content_view_set_page, pager, false);
            layout.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return layout.getMeasuredHeight();
        }


        @Override
        public void bindItem(ImageSet item, ItemHolder holder) {
            super.bindItem(item, holder);

            // Bind title
            TextView title = holder.findView(R.id.title);
            TextView description = holder.findView(R.id.description);
            ViewPager pager = holder.findView(R.id.image_pager);

            // Append closing text
            String closingText = item.closingText;
            // Without closing text, the plain title is shown.
            if (TextUtils.isEmpty(closingText)) {
                title.setText(item.getTitle());
            } else {
                String text = holder.getContext().getString(R.string.image_set_closer_text, item.getTitle(), closingText);
                Spannable spanned = new SpannableString(text);
                int color = ColorResolver.getColor(holder.getContext(), R.color.accent_color);
                // The span covers the last closingText.length() characters, which assumes the
                // formatted string ends with the closing text. For example, with "See more" the
                // final 8 characters are shown in the accent color.
                spanned.setSpan(new ForegroundColorSpan(color), spanned.length() - closingText.length(),
                        spanned.length(), 0);
                title.setText(spanned);
            }

            // Description
            description.setText(item.description);
            ((ImageSetPagerAdapter)pager.getAdapter()).bindImageSet(pager, item);

            // Actual bind and tracking
            Integer activePosition = (Integer) getState(item, "STATE_INDEX");
            // With no saved index, the pager stays on the page the adapter reload left it on.
            if (activePosition != null) {
                pager.setCurrentItem(activePosition, false);
            }
            // Runs on every bind. The first bind of an item has no saved index, so it logs the
            // current page. A later rebind that restored the saved index finds it equal and logs
            // nothing.
            trackImageView(item, holder, pager.getCurrentItem());
        }

        private void trackImageView(ImageSet item, ItemHolder holder, int position) {
            Integer activePosition = (Integer) getState(item, "STATE_INDEX");
            // Logs only when position differs from the stored index. A swipe from page 0 to page 2
            // logs 2, while binding the page that is already stored logs nothing.
            if (activePosition == null || activePosition != position) {
                FeedItem feedItem = (FeedItem) holder.getTag("__FEED_CONTENT");
                tracker.logImagePresented(item.getID(),
                        "ImageViewTypeFull",
                        source,
                        position,
                        -1,
                        feedItem != null ? feedItem.getAlgoQuery() : null);
            }
        }

        /**
         * Only a click that carries an image is forwarded, together with its page index.
         */
        protected void onImageSelected(ImageSet item, ItemHolder holder, SetImage image, int index) {
            if (callbacks != null && image != null) {
                callbacks.onItemExtraAction(holder, item, index);
            }
        }

        @Override
        protected void onLoaded(ImageSet item, ItemHolder holder) {
        }

    }
}
