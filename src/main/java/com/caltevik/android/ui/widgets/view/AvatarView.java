/*
 * Draws up to three round avatar images stacked diagonally inside a square as wide as the view's
 * layout width. setAvatarUrls resets state, computes circle bounds with layoutCircles, then starts
 * one image load per circle through ContentTextFormatter. Each completed load stores a bitmap and
 * BitmapShader under its circle's index and redraws. onDraw paints circles from last to first,
 * each as a white border disc with its image scaled into an inner oval, plus a coloured disc
 * behind every circle when the view is selected.
 */
package com.caltevik.android.ui.widgets.view;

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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentTextFormatter;
import unnamed.DrawableUtils;
import unnamed.ImageTarget;
import com.caltevik.android.R;

public class AvatarView extends View {
    private final Paint backgroundPaint;
    private final Paint avatarPaint;
    private final Matrix shaderMatrix;
    private final RectF bounds;
    private final List<RectF> circleBounds;
    private final SparseArray<BitmapShader> shaders;
    private final SparseArray<Bitmap> bitmaps;

    private final int borderWidth;

    /**
     * Pending loads; a callback acts only while its target is still listed, so loads from an
     * earlier setAvatarUrls call are ignored after the clear. The list also keeps the targets
     * reachable while Picasso holds them weakly.
     */
    private final List<ImageTarget> targets;

    private int visibleCount;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderWidth = getResources().getDimensionPixelOffset(R.dimen.avatar_border);
        getResources().getDimensionPixelOffset(R.dimen.avatar_stagger_offset);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        avatarPaint = new Paint();
        avatarPaint.setStyle(Paint.Style.FILL);
        shaderMatrix = new Matrix();
        bounds = new RectF();


        circleBounds = new ArrayList<>(4);
        shaders = new SparseArray<>();
        bitmaps = new SparseArray<>();

        targets = new ArrayList<>();
    }

    public void setAvatarUrls(final String... avatarUrls) {
        targets.clear();
        bitmaps.clear();
        shaders.clear();
        invalidate();
        // At most three images are shown; an empty call leaves zero circles, and onDraw draws
        // nothing.
        visibleCount = Math.min(3, avatarUrls.length);
        // layoutCircles reads getLayoutParams().width, so layout params with a pixel width must be
        // set before this call.
        layoutCircles();
        for (int i = 0; i < visibleCount; i++) {
            if (i < avatarUrls.length) {
                RectF circle = circleBounds.get(i);
                final int index = i;
                final ImageTarget imageTarget = new ImageTarget() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if (!targets.remove(this)) {
                            return;
                        }
                        bitmaps.put(index, bitmap);
                        shaders.put(index, new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        invalidate();
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        targets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                targets.add(imageTarget);
                // Each image is requested at its circle's pixel size.
                ContentTextFormatter.loadImageTo(
                        getContext(),
                        imageTarget,
                        avatarUrls[i],
                        (int) circle.width(),
                        (int) circle.height());
            }
        }

    }

    /**
     * Example: width 120 and three circles give offset 24 and squares (48,48,120,120),
     * (24,24,96,96) and (0,0,72,72), each 72 px. Index 0 sits bottom-right and the last sits
     * top-left.
     */
    private void layoutCircles() {
        int size = getLayoutParams().width;
        int offset = size / (visibleCount + 2);

        circleBounds.clear();
        for (int i = 0; i < visibleCount; i++) {
            circleBounds.add(new RectF(offset * (visibleCount - 1 - i), offset * (visibleCount - 1 - i), size - offset * i, size - offset * i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!circleBounds.isEmpty()) {
            // When selected, the full outline of every circle is filled first, so the coloured
            // disc shows around the white borders drawn next.
            if (isSelected()) {
                backgroundPaint.setColor(DrawableUtils.getColor(getResources(), R.color.lava, null));

                for (RectF circle : circleBounds) {
                    canvas.drawOval(circle, backgroundPaint);
                }
                backgroundPaint.setColor(DrawableUtils.getColor(getResources(), R.color.white, null));
            }

            backgroundPaint.setColor(DrawableUtils.getColor(getResources(), R.color.white, null));
            // Reverse order draws circle 0, the bottom-right one, last and therefore on top.
            for (int i = circleBounds.size() - 1; i >= 0; i--) {
                RectF circle = circleBounds.get(i);

                bounds.set(circle);
                // The white disc is inset by borderWidth, leaving a ring of that width where the
                // selection colour shows.
                bounds.inset(borderWidth, borderWidth);
                canvas.drawOval(bounds, backgroundPaint);

                Bitmap bitmap = bitmaps.get(i);
                if (bitmap != null) {
                    BitmapShader shader = shaders.get(i);
                    // Width and height are scaled separately, so a non-square bitmap is stretched
                    // to fill the oval.
                    float scaleW = bounds.width() / bitmap.getWidth();
                    float scaleH = bounds.height() / bitmap.getHeight();
                    shaderMatrix.set(null);
                    shaderMatrix.postScale(scaleW, scaleH);
                    shaderMatrix.postTranslate(bounds.left, bounds.top);
                    shader.setLocalMatrix(shaderMatrix);

                    avatarPaint.setShader(shader);
                    // A second inset leaves a white ring of borderWidth around the image, while
                    // the shader still maps to the outer bounds, so the image's edges are cropped.
                    bounds.inset(borderWidth, borderWidth);
                    canvas.drawOval(bounds, avatarPaint);
                }
            }
        }
    }
}
