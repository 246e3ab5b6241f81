/*
 * Binds an ImageSet as a ViewPager with a dot indicator, sizing the pager from the display width
 * and the set's first image. onAttached installs the adapter and a page listener that logs the
 * view, stores the page under STATE_INDEX and moves the selected dot. bindTo sets the adapter's
 * compact mode for quiz sets and center crop for new-quiz sets, restores the saved page and sets
 * the pager height. Image taps go to callbacks with the tapped position, view, number and point.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.caltevik.android.api.content.ImageSet;
import com.caltevik.android.api.content.SetImage;
import com.caltevik.android.ui.widgets.view.DotView;

/**
 * Pager with a dot indicator. An adapter is created for each holder this binder attaches, so no
 * two pagers share one.
 */
public class ImagePagerGridBinder extends ContentImageAdapter<ImageSet> {
    private final MetricsReporter metricsReporter;
    private final String referrer;

    public ImagePagerGridBinder(ContentItemListener listener, ParcelableMap parcelableMap, MetricsReporter metricsReporter, String referrer) {
        super(listener, parcelableMap);
        this.metricsReporter = metricsReporter;
        this.referrer = referrer;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        ViewPager pager = holder.findView(R.id.pager);
        final DotView dotView = holder.findView(R.id.dot_view);
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        adapter.setListener(new ImagePagerAdapter.ImageClickListener() {
            @Override
            public void onImageClick(SetImage setImage, int i, float f, float f2, View view, Integer num, Point point) {
                ImagePagerGridBinder.this.onImageClick(readValue(holder), holder, setImage, i, view, num, point);
            }
        });
        pager.setAdapter(adapter);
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
                // trackView runs before putState, so it still compares the new page with the
                // previously stored one.
                trackView(set, holder, i);
                putState(set, "STATE_INDEX", Integer.valueOf(i));
                // The layout may have no dot view, so every use of it is null-checked.
                if (dotView != null) {
                    dotView.setSelectedIndex(i);
                }
            }
        });
    }

    @Override
    public void bindTo(ImageSet set, ItemHolder holder) {
        super.bindTo(set, holder);
        ViewPager pager = holder.findView(R.id.pager);
        DotView dotView = holder.findView(R.id.dot_view);
        ImagePagerAdapter imagePagerAdapter = (ImagePagerAdapter) pager.getAdapter();
        imagePagerAdapter.setCompact(set.isQuiz());
        imagePagerAdapter.setImages(pager, set);
        Integer savedIndex = (Integer) getState(set, "STATE_INDEX");
        if (savedIndex != null) {
            // Passing false restores the saved page without a scroll animation.
            pager.setCurrentItem(savedIndex, false);
        }
        WindowManager windowManager = (WindowManager) holder.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int quizPadding = (int) holder.getContext().getResources().getDimension(R.dimen.quiz_padding);
        // Quiz sets lose quiz_padding from the display width. For example, 1080 px with 32 px
        // padding gives 1048, while non-quiz sets keep 1080.
        int width = displayMetrics.widthPixels - (!set.isQuiz() ? 0 : quizPadding);
        int pagerHeight = computeHeight(set, holder, width);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        layoutParams.height = pagerHeight;
        pager.setLayoutParams(layoutParams);
        // New-quiz sets get a 10 dp page margin and center-cropped pages. Other sets only turn
        // center crop off and leave the page margin as it is.
        if (set.getHasNewQuiz()) {
            pager.setPageMargin((int) DensityUtils.dpToPx(10.0f, holder.getContext()));
            imagePagerAdapter.setCenterCrop(true);
        } else {
            imagePagerAdapter.setCenterCrop(false);
        }
        // The adapter gets the same width and height the pager was just given.
        imagePagerAdapter.setSize(width, pagerHeight);
        if (dotView != null) {
            dotView.setDotCount(set.imageSet.size());
            dotView.setVisibility(View.VISIBLE);
        }
        // Checks the current item against the stored index. A restored page is not logged again;
        // with nothing stored, the view is logged.
        trackView(set, holder, pager.getCurrentItem());
    }

    private void trackView(ImageSet imageSet, ItemHolder holder, int i) {
        Integer storedIndex = (Integer) getState(imageSet, "STATE_INDEX");
        // Logs only when nothing is stored yet or the stored index differs from i.
        if (storedIndex == null || storedIndex != i) {
            metricsReporter.logImagePresented(imageSet.getID(), "ImageViewTypeFull", "Detail", i, -1, referrer);
        }
    }

    private int computeHeight(ImageSet imageSet, ItemHolder holder, int width) {
        // Only the first image's proportions decide the height of every page.
        SetImage setImage = imageSet.imageSet.get(0);
        float imageRatio = (float) setImage.getHeight() / setImage.getWidth();
        float heightRatio;
        float pageWidth;
        // Quiz sets use a fixed ratio, others the first image's ratio kept within 0.6..1.4
        if (imageSet.getHasNewQuiz()) {
            pageWidth = width;
            // New-quiz sets ignore the image shape. At 1080 px the height is 1080 × 0.78 = 842.4,
            // truncated to 842.
            heightRatio = 0.78f;
        } else {
            // Clamps height over width to the range 0.6 to 1.4. A 1000×800 image gives 0.8, so
            // 1080 px becomes 864. A 500×1000 portrait gives 2.0, clamped to 1.4, which is 1512
            // px.
            heightRatio = Math.max(Math.min(imageRatio, 1.4f), 0.6f);
            pageWidth = width;
        }
        return (int) (pageWidth * heightRatio);
    }

    protected void onImageClick(ImageSet imageSet, ItemHolder holder, SetImage setImage, int i, View view, Integer num, Point point) {
        // Does nothing unless both callbacks and setImage are non-null. Unlike the single-pager
        // binder, the extras are passed as separate arguments.
        if (callbacks != null && setImage != null) {
            callbacks.onItemExtraAction(holder, imageSet, Integer.valueOf(i), view, num, point);
        }
    }
}
