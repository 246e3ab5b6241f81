/*
 * Shows one image of a series picked with a scroll wheel, together with a frame counter, a
 * first-use hint and a touch overlay for clicks and long-press previews. onFinishInflate looks up
 * the child views by id and wires the wheel and overlay to this view. setModel starts the model
 * and loads the first image. Wheel movement becomes selectIndex calls, which ask the model for an
 * image, and the model answers through onImageLoaded, which lays the bitmap under a fixed overlay
 * drawable. The model is stopped on detach or reset and restarted on attach while one is set.
 */
package com.caltevik.android.views;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltevik.android.R;

import unnamed.AppPreferences;
import unnamed.ImagePreviewTouchListener;
import unnamed.ImageSeriesModel;

public class ImageSeriesImageView extends FrameLayout implements
        ScrollWheelView.OnPositionChangedListener,
        ImageSeriesModel.OnImageLoadedListener {

    private ScrollWheelView scrollWheel;
    private RatioedImageView imageView;
    /**
     * Latest loaded bitmap; the long-press preview wraps it in a new drawable each time.
     */
    private Bitmap currentBitmap;

    private View touchOverlay;
    private ImageSeriesImageListener imageClickListener;
    private boolean isAnimating = false;
    /**
     * Index last selected; set to -1 by setModel and reset, so any valid index then passes the
     * duplicate check in selectIndex.
     */
    private int currentIndex;

    private TextView frameCounter;

    private View hintView;
    private final AppPreferences hintTracker;

    private ImageSeriesModel model;
    private int controlWidth;
    private OvershootInterpolator interpolator;
    private final Drawable overlayDrawable;

    public interface ImageSeriesImageListener {
        void onImageClicked(ImageSeriesImageView imageSeriesImageView);

        void onImageIndexChanged(ImageSeriesImageView imageSeriesImageView, int index);
    }

    public ImageSeriesImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        hintTracker = AppPreferences.getInstance(getContext());
        overlayDrawable = getResources().getDrawable(R.drawable.image_overlay);
    }


    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must provide these ids, with a RatioedImageView and a
        // ScrollWheelView for the casts.
        hintView = findViewById(R.id.fte);
        imageView = (RatioedImageView) findViewById(R.id.image);
        scrollWheel = (ScrollWheelView) findViewById(R.id.control);
        touchOverlay = findViewById(R.id.touch_overlay);

        controlWidth = getResources().getDimensionPixelSize(R.dimen.image_series_control_width);

        scrollWheel.setMinRatio(
                getResources().getDimensionPixelSize(R.dimen.image_series_pixel_ratio),
                1f);
        scrollWheel.setOnPositionChangedListener(this);
        frameCounter = (TextView) findViewById(R.id.frame_counter);

        interpolator = new OvershootInterpolator(1.5f);

        touchOverlay.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                notifyImageClicked();
            }
        });
        // A single listener serves both long clicks and raw touches on the overlay; its preview
        // shows the current bitmap at this view's size, with no title.
        ImagePreviewTouchListener listener = new ImagePreviewTouchListener(getContext(), touchOverlay, new ImagePreviewTouchListener.PreviewProvider() {
            @Override public Drawable getPreviewDrawable() {
                return new BitmapDrawable(ImageSeriesImageView.this.getContext().getResources(), currentBitmap);
            }

            @Override public int getPreviewWidth() {
                return ImageSeriesImageView.this.getWidth();
            }

            @Override public int getPreviewHeight() {
                return ImageSeriesImageView.this.getHeight();
            }

            @Override public String getPreviewTitle() {
                return null;
            }
        });
        touchOverlay.setOnLongClickListener(listener);
        touchOverlay.setOnTouchListener(listener);
    }

    public void setModel(ImageSeriesModel model, int position, boolean animate) {
        this.model = model;
        currentIndex = -1;

        if (model != null) {
            this.model.start();
            this.model.setListener(this);
            scrollWheel.setCount(this.model.getCount());
            scrollWheel.setPosition(position);

            // A hint not yet dismissed starts transparent and is faded in below, or is set
            // straight to full alpha when not animating.
            if (!hintTracker.isImageSeriesHintShown()) {
                hintView.setVisibility(View.VISIBLE);
                hintView.setAlpha(0f);
            } else {
                hintView.setVisibility(View.GONE);
            }

            // The wheel slides from the offset set by reset back to 0 after 300 ms, over 800 ms
            // with an overshoot.
            if (animate) {
                scrollWheel.animate()
                        .setInterpolator(interpolator)
                        .translationX(0)
                        .setStartDelay(300)
                        .setDuration(800L);
                if (hintView.getVisibility() == View.VISIBLE) {
                    hintView.animate().alpha(1f);
                }
            } else {
                scrollWheel.setTranslationX(0);
                hintView.setAlpha(1f);
            }
            // Loads the image for position directly; currentIndex stays -1 until selectIndex runs.
            this.model.loadImage(position);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void selectIndex(int index, boolean userAction) {
        // Ignores calls with no model, an index outside 0 to count - 1, or the index already
        // selected.
        if (model == null || index < 0 || index >= model.getCount() || index == currentIndex) return;
        currentIndex = index;
        model.loadImage(currentIndex);
        // The first user-driven change records the hint as shown in preferences and fades the hint
        // out, taking it out of layout once the fade ends.
        if (userAction && !hintTracker.isImageSeriesHintShown()) {
            hintTracker.setImageSeriesHintShown();
            hintView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    hintView.setVisibility(GONE);
                }
            });
        }
        notifyIndexChanged();
    }

    @Override
    public void onPositionChanged(ScrollWheelView view, float position, boolean isAnimating) {
        if (model == null) return;
        // Truncates the wheel position and clamps the end: with 5 images, 3.7 selects 3 and 5.0
        // selects 4. The wheel's isAnimating flag is passed on as userAction.
        int index = (int) position;
        if (index == model.getCount()) {
            index = model.getCount() - 1;
        }
        selectIndex(index, isAnimating);
    }

    @Override
    public void onImageLoaded(int index, Bitmap bitmap) {
        currentBitmap = bitmap;
        updateFrameCounter(index);
        // The bitmap is the bottom layer, with the shared overlay drawable drawn over it.
        Drawable[] layers = new Drawable[]{
                new BitmapDrawable(getResources(), bitmap),
                overlayDrawable
        };
        LayerDrawable overlaidBitmap = new LayerDrawable(layers);
        imageView.setImageDrawable(overlaidBitmap);
    }

    private void updateFrameCounter(int index) {
        if (model != null) {
            // The counter is 1-based: index 0 of 5 images formats with 1 and 5.
            String frameCount = getContext().getString(R.string.image_series_frame_counter,
                    index + 1, model.getCount());
            frameCounter.setText(frameCount);
        }
    }

    public void setRatio(int h, int w) {
        imageView.setRatio(h, w);
    }

    public void reset() {
        currentBitmap = null;
        currentIndex = -1;
        // Moves the wheel out by the control width; setModel slides it back to 0.
        scrollWheel.setTranslationX(controlWidth);
        scrollWheel.setCount(0);
        imageView.setImageDrawable(null);
        scrollWheel.animate().cancel();
        frameCounter.setText(null);
        if (model != null) {
            model.stop();
        }
        hintView.setVisibility(View.GONE);
        // With the model cleared, a later attach starts nothing until setModel is called again.
        model = null;
    }

    public RatioedImageView getRawImageView() {
        return imageView;
    }

    public int getImageRatio(int targetWidth) {
        return imageView.getHeightForWidth(targetWidth);
    }

    public void setOnImageViewClickedListener(ImageSeriesImageListener listener) {
        this.imageClickListener = listener;
    }

    protected void notifyImageClicked() {
        if (imageClickListener != null) {
            imageClickListener.onImageClicked(this);
        }
    }

    protected void notifyIndexChanged() {
        if (imageClickListener != null) {
            imageClickListener.onImageIndexChanged(this, currentIndex);
        }
    }

    public void setImageClickable(boolean clickable) {
        touchOverlay.setClickable(clickable);
    }

    public void setImageLongClickable(boolean longClickable) {
        touchOverlay.setLongClickable(longClickable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here pairs with the start in onAttachedToWindow.
        super.onDetachedFromWindow();
        if (model != null)
            model.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (model != null)
            model.start();
    }
}
