/*
 * Binds an ImageSet as a horizontal ViewPager with a caption and a position label. onAttached
 * sizes the pager once per holder from the display width and one measured sample page, then
 * installs a new adapter and a page listener. bindTo hands the set's images to the adapter and
 * restores the page saved in per-item state under STATE_INDEX. Each page change updates the
 * caption and label, may log a view, and stores the new index. Image taps go to callbacks along
 * with the tapped position.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SetImage;
import com.caltevik.android.ui.widgets.view.DotView;

public class ImagePagerBinder extends ContentItemViewHolder<ImageSet> {
    final private MetricsReporter metricsReporter;
    final private String referrer;

    public ImagePagerBinder(ContentItemListener contentItemListener, ParcelableMap parcelableMap, MetricsReporter metricsReporter, String referrer) {
        super(contentItemListener, parcelableMap);
        this.metricsReporter = metricsReporter;
        this.referrer = referrer;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        final ViewPager pager = holder.findView(R.id.pager);
        DotView dotView = holder.findView(R.id.dot_view);
        WindowManager windowManager = (WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The page width is the display width minus the pager's left and right padding. For
        // example, a 1080 px display with 48 px padding on each side gives 984.
        final int width = (displayMetrics.widthPixels - pager.getPaddingLeft()) - pager.getPaddingRight();
        int pageHeight = measurePagerHeight(holder, width);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        // The pager's height is one measured page at that width plus the vertical padding.
        layoutParams.height = pageHeight + pager.getPaddingTop() + pager.getPaddingBottom();
        pager.setLayoutParams(layoutParams);
        pager.setPageMargin(holder.getContext().getResources().getDimensionPixelOffset(R.dimen.pager_margin));
        // Turning off clipToPadding lets the neighbouring pages show inside the padding.
        pager.setClipToPadding(false);
        ImageSeriesPagerAdapter imageSeriesPagerAdapter = new ImageSeriesPagerAdapter();
        imageSeriesPagerAdapter.setWidth(width);
        imageSeriesPagerAdapter.setListener(new ImageSeriesPagerAdapter.ImageClickListener() {
            @Override
            public void onImageClick(SetImage setImage, int i, float f, float f2) {
                ImagePagerBinder.this.onImageClick(readValue(holder), holder, setImage, i);
            }
        });
        pager.setAdapter(imageSeriesPagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                ImageSet set = readValue(holder);
                TextView captionView = holder.findView(R.id.image_caption);
                TextView stepLabel = holder.findView(R.id.stepLabel);
                showCaption(set, holder, captionView, i);
                // The label is one-based: selecting index 2 of a five-image set gives the
                // arguments 3 and 5.
                stepLabel.setText(holder.getContext().getString(R.string.gallery_image_position, Integer.valueOf(i + 1), Integer.valueOf(set.imageSet.size())));
                trackView(set, holder, i);
                // The index is stored after trackView runs, so trackView still compares against
                // the previous index.
                putState(set, "STATE_INDEX", Integer.valueOf(i));
            }
        });
        dotView.setVisibility(View.GONE);
    }

    @Override
    public void bindTo(ImageSet imageSet, ItemHolder holder) {
        super.bindTo(imageSet, holder);
        ViewPager pager = holder.findView(R.id.pager);
        TextView captionView = holder.findView(R.id.image_caption);
        TextView stepLabel = holder.findView(R.id.stepLabel);
        ((ImageSeriesPagerAdapter) pager.getAdapter()).setImages(pager, imageSet);
        // Index 0 is used for the caption and label when no index has been saved for this set.
        int index = 0;
        Integer savedIndex = (Integer) getState(imageSet, "STATE_INDEX");
        if (savedIndex != null) {
            // Passing false jumps straight to the saved page without a scroll animation.
            pager.setCurrentItem(savedIndex, false);
        }
        if (savedIndex != null) {
            index = savedIndex;
        }
        showCaption(imageSet, holder, captionView, index);
        ContentTextFormatter.setTextOrHide(stepLabel, holder.getContext().getString(R.string.gallery_image_position, Integer.valueOf(index + 1), Integer.valueOf(imageSet.imageSet.size())));
        // trackView reads the pager's current item. After a restore this equals the saved index,
        // so a rebind does not log again. With nothing saved, it logs.
        trackView(imageSet, holder, pager.getCurrentItem());
    }

    private void showCaption(ImageSet imageSet, ItemHolder holder, TextView textView, int i) {
        SpannableString spannableString = new SpannableString(imageSet.imageSet.get(i).getCaption());
        LinkifyKt.linkifyMentionsAndHashTags(spannableString, imageSet, holder, callbacks);
        textView.setText(spannableString);
    }

    private void trackView(ImageSet imageSet, ItemHolder holder, int i) {
        Integer storedIndex = (Integer) getState(imageSet, "STATE_INDEX");
        // Logs when no index is stored or the stored index differs. For example, stored 2 and new
        // page 3 logs, while stored 2 and page 2 does not.
        if (storedIndex == null || storedIndex != i) {
            metricsReporter.logImagePresented(imageSet.getID(), "ImageViewTypeFull", "Detail", i, -1, referrer);
        }
    }

    private int measurePagerHeight(ItemHolder holder, int width) {
        ViewPager pager = holder.findView(R.id.pager);
        // The page is inflated against the pager to resolve its layout params but is not attached.
        // It is measured at the exact page width with an unspecified height, so its natural height
        // comes back.
        View page = LayoutInflater.from(holder.getContext()).inflate(R.layout.item_image_page, pager, false);
        page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return page.getMeasuredHeight();
    }

    protected void onImageClick(ImageSet imageSet, ItemHolder holder, SetImage setImage, int i) {
        // Does nothing unless both callbacks and setImage are non-null. The position is wrapped in
        // an Object array.
        if (callbacks != null && setImage != null) {
            callbacks.onItemExtraAction(holder, imageSet, new Object[]{Integer.valueOf(i)});
        }
    }
}
