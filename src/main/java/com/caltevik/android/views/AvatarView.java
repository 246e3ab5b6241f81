/*
 * Draws up to three round avatar images as a diagonal stack of overlapping circles, each separated
 * from the ones below by a white ring. setAvatarUrls drops the previous images, lays out one
 * square per avatar and starts a load for each. A finished load stores its bitmap and shader under
 * the avatar's index and redraws. onDraw paints the squares from last to first, so the first
 * avatar ends up on top.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageResult;
import unnamed.ImageTarget;

public class AvatarView extends View {
    private final Paint ringPaint;
    private final Paint imagePaint;
    private final int borderWidth;
    private final Matrix shaderMatrix;
    private final RectF circleBounds;
    private List<RectF> circleRects;
    private final SparseArray<BitmapShader> shaders;
    private final SparseArray<Bitmap> bitmaps;

    /**
     * Holds the targets whose results are still wanted. A target no longer in this list ignores
     * its bitmap, so results from an earlier setAvatarUrls call never land in the new layout.
     */
    private List<ImageTarget> pendingTargets;
    private int avatarCount;
    private final int staggerOffset;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        borderWidth = getResources().getDimensionPixelOffset(R.dimen.avatar_border);
        staggerOffset = getResources().getDimensionPixelOffset(R.dimen.avatar_stagger_offset);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.FILL);

        imagePaint = new Paint();
        imagePaint.setStyle(Paint.Style.FILL);

        shaderMatrix = new Matrix();
        circleBounds = new RectF();
        circleRects = new ArrayList<>(4);
        shaders = new SparseArray<>();
        bitmaps = new SparseArray<>();
        pendingTargets = new ArrayList<>();
    }

    /**
     * Sets the avatars for this view
     * @param avatarUrls A set of urls to show as avatars for this view, of which at most three
     *                   are shown. The first element is drawn on top.
     */
    public void setAvatarUrls(String... avatarUrls) {
        // Drop the previous images
        bitmaps.clear();
        shaders.clear();
        pendingTargets.clear();
        invalidate();

        // Urls past the third are ignored, and an empty array leaves no circles, so onDraw returns
        // at once.
        avatarCount = Math.min(3, avatarUrls.length);
        layoutCircles();
        for (int i = 0; i < avatarCount && i < avatarUrls.length; i++) {
            final RectF rect = circleRects.get(i);
            final int index = i;
            ImageTarget target = new ImageTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, ImageResult.Source source) {
                    if (!pendingTargets.remove(this)) {
                        return;
                    }
                    bitmaps.put(index, bitmap);
                    shaders.put(index, new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    invalidate();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            pendingTargets.add(target);
            ImageLoader.load(getContext(), target, avatarUrls[i], (int) rect.width(), (int) rect.height());
        }
    }

    private void layoutCircles() {
        // Uses the layout params width, not the measured width, so the view needs layout params
        // with a pixel width before avatars are set. With width 120 and three avatars, the offset
        // is 120 / 5 = 24, giving squares (48,48)-(120,120), (24,24)-(96,96) and (0,0)-(72,72):
        // all 72 px, stepped 24 px toward the top left.
        int width = getLayoutParams().width;
        int offset = width / (avatarCount + 2);
        circleRects.clear();
        for (int i = 0; i < avatarCount; i++) {
            int next = (avatarCount - 1 - i) * offset;
            int right = width - (offset * i);
            RectF rect = new RectF(next, next, right, right);
            circleRects.add(rect);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (circleRects.isEmpty()) {
            return;
        }

        // First draw a border ring if we're selected
        if (isSelected()) {
            // When selected, full-size discs in the lava color are drawn under everything and show
            // as an outer border around the white rings.
            ringPaint.setColor(getResources().getColor(R.color.lava));
            for (RectF rect : circleRects) {
                canvas.drawOval(rect, ringPaint);
            }
            ringPaint.setColor(getResources().getColor(R.color.white));
        }

        // Now draw a border ring (this simulates a cut-out)
        ringPaint.setColor(getResources().getColor(R.color.white));
        for (int i = circleRects.size() - 1; i >= 0; i--) {
            RectF rect = circleRects.get(i);

            // Each circle is a white disc inset by one border width, with the image inset by one
            // more; the white disc covers the circles drawn before it. For a 72 px square and a 3
            // px border, the white disc is 66 px and the image 60 px.
            circleBounds.set(rect);
            circleBounds.inset(borderWidth, borderWidth);
            canvas.drawOval(circleBounds, ringPaint);

            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null) {
                BitmapShader shader = shaders.get(i);
                shaderMatrix.set(null);
                // Maps the bitmap onto the white disc's bounds before the second inset, so the
                // image circle shows the bitmap stretched to that size with its outer edge
                // cropped.
                shaderMatrix.postScale(circleBounds.width() / bitmap.getWidth(), circleBounds.height() / bitmap.getHeight());
                shaderMatrix.postTranslate(circleBounds.left, circleBounds.top);
                shader.setLocalMatrix(shaderMatrix);
                imagePaint.setShader(shader);
                circleBounds.inset(borderWidth, borderWidth);
                canvas.drawOval(circleBounds, imagePaint);
            }
        }
    }
}
