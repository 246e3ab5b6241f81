/*
 * Shows one frame of an image series with a scroll wheel to pick the frame, a frame-counter label
 * and a first-use hint. Wheel changes reach setIndex through onPositionChanged, which asks the
 * model to load a frame; the model calls onFrameDecoded with the bitmap, which fills the image and
 * label. The model's executor is started by setModel and on attach, and stopped by reset and on
 * detach. Child views are looked up in onFinishInflate, so the inflated layout must contain them
 * before the other methods run.
 */
package com.caltevik.android.ui.widgets.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.R;

import unnamed.DrawableUtils;
import unnamed.ImageSeries2;
import unnamed.LongPressZoomListener;
import unnamed.PrefsHelper;

public class ImageSeriesImageView extends RelativeLayout implements ScrollWheelView.OnPositionChangedListener, ImageSeries2.FrameListener {
    private View indicator;
    private RatioedImageView imageView;
    private TextView label;
    private ScrollWheelView scrollWheel;
    private View imageTarget;
    private OnImageViewClickedListener listener;

    private ImageSeries2 model;
    private Bitmap currentBitmap;
    /**
     * Pixel width of the wheel, used both to push it aside in reset and as the optional top
     * margin.
     */
    private int wheelOffset;
    private OvershootInterpolator interpolator;
    /**
     * Index last requested through setIndex; -1 means none, so any valid index is loaded next.
     */
    private int currentIndex;
    private boolean pendingUpdate = false;
    /**
     * These initializers can call getContext and getResources because they run after the View
     * constructor has set the context.
     */
    private final PrefsHelper prefs = new PrefsHelper(getContext());
    private final Drawable placeholder = DrawableUtils.getDrawable(getResources(), R.drawable.image_series_placeholder, null);

    public ImageSeriesImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        indicator = findViewById(R.id.fte);
        imageView = findViewById(R.id.image);
        scrollWheel = findViewById(R.id.control);
        imageTarget = findViewById(R.id.touch_overlay);

        wheelOffset = getResources().getDimensionPixelSize(R.dimen.image_series_control_width);
        scrollWheel.setMinRatio(getResources().getDimensionPixelSize(R.dimen.image_series_pixel_ratio), 1f);
        scrollWheel.setOnPositionChangedListener(this);
        label = findViewById(R.id.frame_counter);

        interpolator = new OvershootInterpolator(1.5f);

        imageTarget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClicked();
            }
        });

        LongPressZoomListener longPressListener = new LongPressZoomListener(getContext(), imageTarget, new LongPressZoomListener.ZoomImageSource() {
            @Override
            public Drawable getPlaceholder() {
                // Long-press zoom shows the last decoded bitmap, at this view's own width and
                // height.
                return new BitmapDrawable(getContext().getResources(), currentBitmap);
            }

            @Override
            public int getZoomWidth() {
                return getWidth();
            }

            @Override
            public int getZoomHeight() {
                return getHeight();
            }

            @Override
            public String getImageUrl() {
                return null;
            }
        });
        imageTarget.setOnLongClickListener(longPressListener);
        imageTarget.setOnTouchListener(longPressListener);
    }

    public void setModel(ImageSeries2 model, int index, boolean animate) {
        this.model = model;
        // Reset so a following setIndex for any valid index is not skipped as a repeat.
        currentIndex = -1;

        if (model != null) {
            model.startExecutor();
            model.setListener(this);

            scrollWheel.setCount(model.getFrameCount());
            scrollWheel.setPosition(index);

            // The hint is made visible at alpha 0 so it can fade in below.
            if (!prefs.isSeriesGestureLearned()) {
                indicator.setVisibility(View.VISIBLE);
                indicator.setAlpha(0);
            } else indicator.setVisibility(View.GONE);

            if (animate) {
                // The wheel slides back from its reset offset after 300 ms over 800 ms,
                // overshooting slightly.
                scrollWheel.animate().setInterpolator(interpolator).translationX(0).setStartDelay(300).setDuration(800);
                if (indicator.getVisibility() == View.VISIBLE)
                    indicator.animate().alpha(1);
            } else {
                scrollWheel.setTranslationX(0);
                indicator.setAlpha(1);
            }

            model.loadFrame(index);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setIndex(int index, boolean userSource) {
        // Missing model, out-of-range and repeated indices are ignored, so repeated wheel events
        // for one frame do not reload it.
        if (model == null || index < 0 || index >= model.getFrameCount() || index == currentIndex)
            return;
        currentIndex = index;
        model.loadFrame(currentIndex);

        // Only a user-driven change marks the gesture as learned and fades the hint; it becomes
        // GONE only after the fade ends.
        if (userSource && !prefs.isSeriesGestureLearned()) {
            prefs.setSeriesGestureLearned(true);
            indicator.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    indicator.setVisibility(View.GONE);
                }
            });
        }

        notifyIndexChanged();
    }

    @Override
    public void onPositionChanged(ScrollWheelView view, float position, boolean userSource) {
        // Positions are truncated, so 3.7 becomes 3; a position equal to the frame count is
        // clamped to the last frame, e.g. 10 frames at 10.0 gives index 9.
        if (model != null)
            setIndex((int) position == model.getFrameCount() ? model.getFrameCount() - 1 : (int) position, userSource);
    }

    /**
     * The label uses the decoded index reported by the model, not currentIndex.
     */
    @Override
    public void onFrameDecoded(int index, Bitmap bitmap) {
        currentBitmap = bitmap;
        updateLabel(index);

        // LayerDrawable draws in array order, so the placeholder layer is painted above the
        // bitmap.
        Drawable[] layerDrawables = {
                new BitmapDrawable(getResources(), bitmap),
                placeholder};
        LayerDrawable drawable = new LayerDrawable(layerDrawables);
        imageView.setImageDrawable(drawable);
    }

    private void updateLabel(int index) {
        if (model != null) {
            // Shown 1-based: index 0 of 12 frames reads as frame 1 of 12.
            String labelText = getContext().getString(R.string.image_series_frame_counter, index + 1, model.getFrameCount());
            label.setText(labelText);
        }
    }

    public void setRatio(int width, int height) {
        imageView.setRatio(width, height);
    }

    /**
     * Returns the view to empty: wheel pushed aside with no frames, image and label cleared,
     * executor stopped and model dropped, so setModel is needed before frames show again.
     */
    public void reset() {
        currentBitmap = null;
        currentIndex = -1;
        scrollWheel.setTranslationX(wheelOffset);
        scrollWheel.setCount(0);
        imageView.setImageDrawable(null);
        scrollWheel.animate().cancel();
        label.setText(null);
        if (model != null) model.stopExecutor();
        indicator.setVisibility(View.GONE);
        model = null;
    }

    public RatioedImageView getRawImageView() {
        return imageView;
    }

    public int getHeightForWidth(int width) {
        return imageView.getHeightForWidth(width);
    }

    public void setOnImageViewClickedListener(OnImageViewClickedListener listener) {
        this.listener = listener;
    }

    protected void notifyClicked() {
        if (listener != null)
            listener.onImageViewClicked(this);
    }

    protected void notifyIndexChanged() {
        if (listener != null)
            listener.onImageViewIndexChanged(this, currentIndex);
    }

    public void setShowTopMargin(boolean showTopMargin) {
        MarginLayoutParams params = (MarginLayoutParams) scrollWheel.getLayoutParams();
        // Reuses the wheel width as the top margin when asked, otherwise none.
        params.topMargin = showTopMargin ? wheelOffset : 0;
        scrollWheel.setLayoutParams(params);
    }

    public interface OnImageViewClickedListener {
        void onImageViewClicked(ImageSeriesImageView view);

        void onImageViewIndexChanged(ImageSeriesImageView view, int index);
    }

    public void setImageClickable(boolean clickable) {
        imageTarget.setClickable(clickable);
    }

    public void setImageLongClickable(boolean clickable) {
        imageTarget.setLongClickable(clickable);
    }

    /**
     * Tying the executor to window attachment stops frame loading while the view is detached and
     * resumes it on reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (model != null) model.stopExecutor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (model != null) model.startExecutor();
    }
}
