/*
 * Shows a magnifier circle over an image container that the host feeds with touches through
 * handleTouch. The view is scaled from its top-left corner and sized as the image plus a border.
 * handleTouch maps the finger into container coordinates, moves this view so that the circle sits
 * over the finger, blocks intercepts by the parent and by enclosing ViewPagers, and sets the
 * viewport centre. onDraw then paints one circle, filled by a shader built from the bitmap padded
 * with white.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageLoader2;
import unnamed.ImageSize;

/**
 * Magnifier that draws a scaled copy of the image as a circle of radius scaledBorderPx at the touch
 * point. It is placed by margins in a FrameLayout or RelativeLayout parent.
 */
public class ZoomInImageView extends AppCompatImageView {

    private final int borderPx;
    private final int scaledBorderPx;
    private final int imageWidth,imageHeight;
    private final float scale;
    private Paint paint = null;
    private boolean touching = false;
    private float viewPortCenterX;
    private float viewPortCenterY;
    private List<ViewPager> viewPagers;
    private View touchedView;

    public ZoomInImageView(Context context, Drawable drawable,int borderDp,float scale,String photo,int imageWidth,int imageHeight) {
        super(context);
        this.scale = scale;
        initTransform();
        setImageDrawable(drawable);
        setScaleType(ImageView.ScaleType.FIT_XY);
        float displayDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        float dpiScale = (displayDensityDpi / DisplayMetrics.DENSITY_DEFAULT);
        // Converts dp to px, so borderDp 50 at 320 dpi gives 100. Dividing by a scale of 2 gives a
        // radius of 50 unscaled pixels, which the view's scale turns back into 100 on screen.
        borderPx = (int) ((float) borderDp * dpiScale);
        scaledBorderPx = (int)(borderPx / scale);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        float widthToHeightRatio = (float) imageWidth / imageHeight;
        ImageLoader imageLoader = new ImageLoader(context);
        int maxImageWidth = imageLoader.getMaxImageSize();

        int maxWidth = maxImageWidth - (borderDp * 2);
        int maxHeight = Math.min(imageHeight, maxWidth);

        // Keeps the photo's aspect ratio inside the size limit: a 2000x1000 photo, a
        // getMaxImageSize of 1024 and borderDp 12 give maxWidth 1000, maxHeight 1000 and a
        // 1000x500 target.
        int targetWidth = (int) Math.min(widthToHeightRatio * maxHeight, maxWidth);
        int targetHeight = (int) (targetWidth / widthToHeightRatio);
        ImageSize imageSize = ImageSize.SIZE_ORIGINAL;
        // Nothing is requested when photo is empty, and the drawable passed in stays in use.
        if (!TextUtils.isEmpty(photo)) {
            ImageLoader2.buildRequest(getContext(),photo,imageSize,targetWidth,targetHeight).into(this);
        }
    }
    private void initTransform() {
        setScaleX(scale);
        setScaleY(scale);
        // A top-left pivot makes the scaled view grow right and down from its layout position, so
        // the margins place its top-left corner directly.
        setPivotX(0f);
        setPivotY(0f);
    }

    public void handleTouch(View imageContainer,View parent, final MotionEvent event){
        touchedView = imageContainer;
        int action = event.getAction();
        // getAction also carries pointer bits, so only a plain down or move counts as touching;
        // any other action hides the circle on the next draw.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touching = true;
        } else {
            touching = false;
        }
        int correctionX = getLeftOffset(imageContainer,parent);
        int correctionY = getTopOffset(imageContainer,parent);
        int[] absPositions = new int[2];
        imageContainer.getLocationOnScreen(absPositions);
        float x = event.getRawX() - absPositions[0];
        float y = event.getRawY() - absPositions[1];
        // у краев смещение растягивается, чтобы лупа доходила до границы
        if (x < 40) {
            if(x<20){
                x = 0;
            } else {
                x = (x - 20) * 2;
            }
        }
        // Right band, for a width of 400: above 380 becomes 400, and 360..380 stretches to
        // 360..400, so 370 becomes 380.
        if (x > imageContainer.getWidth()-20){
            x = imageContainer.getWidth();
        } else if (x > imageContainer.getWidth()-40){
            x = (x * 2) - (imageContainer.getWidth() - 40);
        }
        if (y < 0) y = 0;
        if (y > imageContainer.getHeight()) y = imageContainer.getHeight();

        updateMargins(imageContainer,parent, correctionX, correctionY, x, y);
        updateParentIntercept(action);
        setViewPortCenter(x,y);
    }

    private void updateMargins(View imageContainer,View parent, int correctionX, int correctionY, float x, float y) {
        float scaleX = (getImageWidth() * scale - imageContainer.getWidth()) / imageContainer.getWidth();
        float scaleY = (getImageHeight() * scale - imageContainer.getHeight()) / imageContainer.getHeight();
        float newX,newY;
        // With this margin, the image point under the finger lands at about x plus correctionX on
        // screen. That point lies about borderPx plus x*imageWidth*scale/width into the scaled
        // view, and the margin subtracts exactly that minus x. One more borderPx vertically lifts
        // the circle's centre one radius above the finger.
        newX = (-x * scaleX - borderPx) + correctionX;
        newY = (-y * scaleY - borderPx - borderPx) + correctionY;
        // Near either side the view is shifted back, so the circle's centre stays borderPx from
        // that side and the whole circle stays inside the container's width.
        if (x - borderPx < 0) {
            newX -= (x - borderPx);
        }
        if (imageContainer.getWidth() - x < borderPx) {
            newX -= (borderPx - (imageContainer.getWidth() - x));
        }
        ViewGroup.MarginLayoutParams layoutParams = null;
        // New params, sized to the unscaled view, replace the old ones; any other kind of parent
        // leaves the layout as it was.
        if (parent instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(getViewWidth(),getViewHeight());
            ((FrameLayout.LayoutParams)layoutParams).setMargins((int) newX,(int) newY,0,0);
        } else if (parent instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(getViewWidth(),getViewHeight());
            ((RelativeLayout.LayoutParams)layoutParams).setMargins((int) newX,(int) newY,0,0);
        }
        if (layoutParams!=null) {
            setLayoutParams(layoutParams);
        }
    }


    public void setViewPortCenter(float x,float y) {
        // handleTouch must have set touchedView first.
        float imageScaleX = (float) getImageWidth() / (float) touchedView.getWidth();
        float imageScaleY = (float) getImageHeight() / (float) touchedView.getHeight();
        // Maps container coordinates to image pixels, so a container width of 500 and an
        // imageWidth of 1000 turn x 100 into 200.
        viewPortCenterX = imageScaleX * x;
        viewPortCenterY = imageScaleY * y;
        invalidate();
    }

    private void updateParentIntercept(int action) {
        // Every event blocks intercepts by the container's parent and by each ViewPager ancestor,
        // and only ACTION_UP or ACTION_CANCEL releases them. The ViewPager list is cached from the
        // first container seen.
        touchedView.getParent().requestDisallowInterceptTouchEvent(true);
        List<ViewPager> viewPagers = findViewPagers(touchedView);
        for (ViewPager viewPager : viewPagers) {
            viewPager.requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            touchedView.getParent().requestDisallowInterceptTouchEvent(false);
            for (ViewPager viewPager : viewPagers) {
                viewPager.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    private int getImageWidth() {return imageWidth;}

    private int getImageHeight() {return imageHeight;}

    /**
     * This is the unscaled size; on screen it appears multiplied by scale.
     */
    private int getViewWidth() {return imageWidth + (scaledBorderPx * 2);}

    private int getViewHeight() {return imageHeight + (scaledBorderPx * 2);}

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Dropping the paint makes onDraw rebuild the shader from the new bitmap.
        paint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            // Only a BitmapDrawable that holds a bitmap can feed the shader; otherwise nothing is
            // drawn. super.onDraw is never called, so only the circle appears, never the plain
            // image.
            if ((getDrawable() == null) || (!(getDrawable() instanceof BitmapDrawable)) || (((BitmapDrawable)getDrawable()).getBitmap() == null)) {
                Log.d(ZoomInImageView.class.getSimpleName(), "null drawable!!!");
                return;
            }
            // A white pixel stretched over the padded bitmap surrounds the image with a white band
            // scaledBorderPx wide. CLAMP extends that white beyond the bitmap, so the circle shows
            // white past the image edges.
            Bitmap bitmap = addBorder(createWhitePixel(), ((BitmapDrawable)getDrawable()).getBitmap());
            // The padded bitmap is exactly getViewWidth by getViewHeight and starts at the origin,
            // so shader coordinates equal view coordinates.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            paint.setShadowLayer(12, 0,0, 0xff000000);
        }
        if (touching) {
            // Offset by scaledBorderPx because the image sits that far inside the shader bitmap.
            canvas.drawCircle(viewPortCenterX + scaledBorderPx, viewPortCenterY + scaledBorderPx, scaledBorderPx, paint);
        }
    }

    private Bitmap addBorder(Bitmap canvasBitmap, Bitmap imageBitmap) {
        if (imageBitmap == null){
            Log.d(ZoomInImageView.class.getSimpleName(), "null image!!!");
            return null;
        }
        Bitmap bitmapRes = Bitmap.createBitmap(getImageWidth() + (scaledBorderPx * 2), getImageHeight() + (scaledBorderPx * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapRes);
        Rect rect = new Rect(0, 0, getImageWidth() + (scaledBorderPx * 2), getImageHeight() + (scaledBorderPx * 2));
        canvas.drawBitmap(canvasBitmap, null, rect, null);
        // The image is scaled into imageWidth by imageHeight whatever its own bitmap size, which
        // matches the image-pixel coordinates from setViewPortCenter.
        rect = new Rect(scaledBorderPx, scaledBorderPx, getImageWidth() + scaledBorderPx, getImageHeight() + scaledBorderPx);
        canvas.drawBitmap(imageBitmap, null, rect, null);
        // The one-pixel source is recycled once it has been stretched.
        canvasBitmap.recycle();
        return bitmapRes;
    }

    private Bitmap createWhitePixel(){
        Rect r = new Rect(0, 0, 1, 1);
        Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRect(r, p);
        return bitmap;
    }

    private List<ViewPager> findViewPagers(View view) {
        // Collects every ViewPager ancestor on the first call and returns the same list on every
        // later call.
        if (viewPagers != null) return viewPagers;
        viewPagers = new ArrayList<>();
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof ViewPager) viewPagers.add((ViewPager) parent);
            parent = parent.getParent();
        }
        return viewPagers;
    }

    private int getLeftOffset (View view,View root) {
        int x = 0;
        if (view!=null && root!=null) {
            // Adds each view's left edge and subtracts its parent's horizontal scroll until root
            // is reached, which gives the view's left in root's coordinates. A view at 16 inside a
            // child at 8 of root gives 24. A null argument gives 0.
            while (view != root) {
                int newLeft = view.getLeft();
                x += newLeft;
                if (view.getParent() instanceof View) {
                    int newOffset = ((View) view.getParent()).getScrollX();
                    x -= newOffset;
                }
                else break;
                view = (View) view.getParent();
            }
        }
        return x;
    }

    /**
     * Like getLeftOffset, sums top positions up to root, minus each parent's scrollY.
     */
    private int getTopOffset (View view,View root) {
        int y = 0;
        if (view!=null && root!=null) {
            while (view != root) {
                int newTop = view.getTop();
                y += newTop;
                // Ends the walk at the top of the hierarchy when root is not an ancestor.
                if (!(view.getParent() instanceof View)) break;
                y -= ((View) view.getParent()).getScrollY();
                view = (View) view.getParent();
            }
        }
        return y;
    }

}
