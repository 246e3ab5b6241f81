package com.caltevik.android.views;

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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageSize;
import unnamed.ScreenInfo;

public class ZoomInImageView extends ImageView {

    private Paint circlePaint = null;
    private boolean touchActive = false;
    private int imageWidth;
    private int imageHeight;

    private float viewportCenterX;
    private float viewportCenterY;

    private float scale;

    private final int borderPx;
    private final int scaledBorderPx;

    private View anchorView;
    private List<ViewPager> viewPagers;

    public ZoomInImageView(Context context, Drawable drawable, int borderDp, float scale, String imageFileName, int smallImageWidth, int smallImageHeight) {
        super(context);
        this.scale = scale;
        // Pixels per dp, e.g. 480 dpi gives 3.0.
        final float density = context.getResources().getDisplayMetrics().densityDpi / 160f;

        // Pivot at the top-left, so the scaled view grows right and down from its margin position.
        applyScaleAndPivot();

        setImageDrawable(drawable);

        setScaleType(ScaleType.FIT_XY);

        borderPx = (int) (borderDp * density);
        // Drawing happens before the view scale is applied, so the border is divided by it. E.g.
        // 50dp at density 3 is 150px; at scale 2 that is 75.
        scaledBorderPx = (int) (borderPx / this.scale);

        //size of the small image
        this.imageWidth = smallImageWidth;
        this.imageHeight = smallImageHeight;

        float smallImageAspectRatio = (float) smallImageWidth / smallImageHeight;

        //Calculate the size of the big image to load, keeping the original aspect ratio
        //and fitting it to the screen width.
        ScreenInfo screenInfo = new ScreenInfo(context);
        int maxScreenWidth = screenInfo.getWidth() - (2 * borderDp);

        // Keeps the aspect ratio within maxScreenWidth. E.g. 2000x1500 with a limit of 1000:
        // height 1000, width min(1333, 1000) = 1000, height 1000 / 1.333 = 750.
        int bigImageHeight = Math.min(smallImageHeight, maxScreenWidth);
        int bigImageWidth = (int) Math.min(bigImageHeight * smallImageAspectRatio, maxScreenWidth);
        bigImageHeight = (int) (bigImageWidth / smallImageAspectRatio);

        final ImageSize imageSize = ImageSize.SIZE_ORIGINAL;

        // With no file name, the drawable passed in stays as the image.
        if (!TextUtils.isEmpty(imageFileName)) {
            ImageLoader.load(getContext(), imageFileName, imageSize, bigImageWidth, bigImageHeight).build()
                    .into(ZoomInImageView.this);
        }
    }

    private void applyScaleAndPivot() {
        setScaleX(scale);
        setScaleY(scale);
        setPivotX(0f);
        setPivotY(0f);
    }

    public void updateViewport(View v, View parent, MotionEvent event) {
        anchorView = v;
        // Only DOWN and MOVE show the circle; any other action hides it at the next draw.
        touchActive = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE;
        //To capture view offsets relative to parent we walk up the parent tree
        int offsetX = getOffsetX(v, parent);
        int offsetY = getOffsetY(v, parent);

        // Get the view offsets from the event.getRawX and event.getRawY
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        float x = event.getRawX() - l[0];
        float y = event.getRawY() - l[1];

        // Edge zones in pixels. Within 20px of the left edge x snaps to 0; between 20 and 40 it is
        // stretched as 2 * (x - 20), which meets the normal range at x = 40.
        float marginDetectionLeft = 40f;
        float marginNotDetectedLeft = 20f;
        float marginDetectionRight = v.getWidth() - 40;
        float marginNotDetectedRight = v.getWidth() - 20;

        if (x < marginDetectionLeft) {
            if (x < marginNotDetectedLeft) {
                x = 0f;
            } else {
                x = 2 * (x - marginNotDetectedLeft);
            }
        }
        // Mirror of the left side. Past width - 20, x snaps to the width; between width - 40 and
        // width - 20, 2x - (width - 40) runs continuously up to the width.
        if (x > marginDetectionRight) {
            if (x > marginNotDetectedRight) {
                x = v.getWidth();
            } else {
                x = 2 * x - marginDetectionRight;
            }
        }

        //Keep the y position within the height of the view
        if (y < 0f) y = 0;
        if (y > v.getHeight()) y = v.getHeight();

        // Margins use the clamped x and y. setViewPortCenter needs the anchorView set above.
        positionViewport(v, parent, offsetX, offsetY, x, y);

        updateParentTouchIntercept(event.getAction());

        setViewPortCenter(x, y);
    }

    private void positionViewport(View v, View parent, int offsetX, int offsetY, float x, float y) {
        // How far the scaled image overruns the anchor, per anchor pixel. E.g. image 200 at scale
        // 3 is 600 against an anchor of 200, giving 2. At x = 100 the margin is -200, so image
        // point 100 (300 scaled) lands at 100, under the finger.
        float ratioW = (getImageWidth() * scale - v.getWidth()) / v.getWidth();
        float ratioH = (getImageHeight() * scale - v.getHeight()) / v.getHeight();

        // Set imageView's margins
        float marginL = (-ratioW * x) - borderPx + offsetX;
        // The border is subtracted twice vertically, lifting the magnifier one more border above
        // the finger.
        float marginT = (-ratioH * y) - borderPx - borderPx + offsetY;
        //make sure the border doesn't go over the edge of the thumbnail
        if (x - borderPx < 0) {
            marginL += -(x - borderPx);
        }
        if (v.getWidth() - x < borderPx) {
            marginL -= x + borderPx - v.getWidth();
        }

        ViewGroup.MarginLayoutParams lp = null;
        // Parents other than FrameLayout and RelativeLayout keep the previous layout params.
        if (parent instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(getViewWidth(), getViewHeight());
            ((FrameLayout.LayoutParams) lp).setMargins((int) marginL, (int) marginT, 0, 0);
        } else if (parent instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(getViewWidth(), getViewHeight());
            ((RelativeLayout.LayoutParams) lp).setMargins((int) marginL, (int) marginT, 0, 0);
        }
        if (lp != null) {
            setLayoutParams(lp);
        }
    }

    public void setViewPortCenter(float x, float y) {
        //Map the position on the anchor view to the coordinates of the image
        viewportCenterX = (imageWidth / (float) anchorView.getWidth()) * x;
        viewportCenterY = (imageHeight / (float) anchorView.getHeight()) * y;

        invalidate();
    }

    private void updateParentTouchIntercept(int action) {
        //Keep the parent and any enclosing ViewPagers from intercepting the touch events
        //while the magnifier is in use.
        anchorView.getParent().requestDisallowInterceptTouchEvent(true);
        for (ViewPager pager : findViewPagers(anchorView)) {
            pager.requestDisallowInterceptTouchEvent(true);
        }

        //No longer intercepting touch event when user removes finger
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            anchorView.getParent().requestDisallowInterceptTouchEvent(false);
            for (ViewPager pager : viewPagers) {
                pager.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    private int getImageWidth() {
        return imageWidth;
    }

    private int getImageHeight() {
        return imageHeight;
    }

    //view width needs to take account the border width
    private int getViewWidth() {
        return imageWidth + scaledBorderPx * 2;
    }

    //view height needs to take account the border height
    private int getViewHeight() {
        return imageHeight + scaledBorderPx * 2;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Forces onDraw to rebuild the shader from the new bitmap, e.g. once the larger image is
        // loaded.
        circlePaint = null;
    }

    //Drawing a circular inner image into the imageView
    @Override
    protected void onDraw(Canvas canvas) {
        if (circlePaint == null) {
            // Nothing is drawn until the drawable is a BitmapDrawable with a bitmap.
            if (getDrawable() == null || !(getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) getDrawable()).getBitmap() == null) {
                Log.d("ZoomInImageView", "null drawable!!!");
                return;
            }
            Bitmap circleImage = addBorder(createWhiteBitmap(), ((BitmapDrawable) getDrawable()).getBitmap());
            BitmapShader shader = new BitmapShader(circleImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setShader(shader);
            circlePaint.setShadowLayer(12, 0, 0, Color.BLACK);
        }

        if (touchActive) {
            //The image is drawn inside a border of scaledBorderPx, so shift the circle centre by it.
            canvas.drawCircle(viewportCenterX + scaledBorderPx, viewportCenterY + scaledBorderPx,
                            scaledBorderPx, circlePaint);
        }
    }

    /**
     * Draws the background bitmap stretched over the whole area and the inner image inside it,
     * leaving a border of scaledBorderPx around the inner image.
     */
    private Bitmap addBorder(Bitmap bmp, Bitmap inner) {
        if (inner == null) Log.d("ZoomInImageView", "null image!!!");
        //create a new bitmap with a padding of scaledBorderPx around the outside of the
        //original image
        Bitmap output = Bitmap.createBitmap(getImageWidth() + scaledBorderPx * 2, getImageHeight() + scaledBorderPx * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        //fill the whole area with the background bitmap
        canvas.drawBitmap(bmp, null, new Rect(0, 0, getImageWidth() + scaledBorderPx * 2, getImageHeight() + scaledBorderPx * 2), null);
        //now draw in the underlying image in the center of this rectangle
        canvas.drawBitmap(inner, null, new Rect(scaledBorderPx, scaledBorderPx, getImageWidth() + scaledBorderPx, getImageHeight() + scaledBorderPx), null);
        //free up the bmp memory
        bmp.recycle();

        return output;
    }

    private Bitmap createWhiteBitmap() {
        //Create a 1x1 white pixel (ARGB format)
        final Rect r = new Rect(0, 0, 1, 1);
        int bitmapWidth = r.width();
        int bitmapHeight = r.height();
        // The single pixel is stretched over the whole output, forming the white ring around the
        // image.
        Bitmap whiteBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(whiteBitmap);
        //Create a paint object to colour the bitmap white
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        //Let the canvas repaint the transparent bitmap white
        canvas.drawRect(r, paint);
        return whiteBitmap;
    }


    private List<ViewPager> findViewPagers(View view) {
        // Computed once; later calls return the same list.
        if (viewPagers != null) return viewPagers;
        viewPagers = new ArrayList<ViewPager>();
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof ViewPager) {
                viewPagers.add((ViewPager) parent);
            }
            parent = parent.getParent();
        }
        return viewPagers;
    }


    /**
     * Determine the x offset of a view relative to an ancestor
     *
     * @param child the view whose x offset is to be determined
     * @param ancestor the ancestor view whose x is to be taken as 0
     * @return x offset in pixels
     */
    private int getOffsetX(View child, View ancestor) {
        int offsetX = 0;
        if (child == null || ancestor == null) return offsetX;

        View currentView = child;
        while (currentView != ancestor) {
            offsetX += currentView.getLeft();
            // Parent scroll is subtracted at each level. If the chain ends before reaching the
            // ancestor, the sum so far is returned.
            if (currentView.getParent() instanceof View) {
                offsetX -= ((View) currentView.getParent()).getScrollX();
                currentView = (View) currentView.getParent();
            } else {
                break;
            }
        }
        return offsetX;
    }

    /**
     * Determine the y offset of a view relative to an ancestor
     *
     * @param child the view whose y offset is to be determined
     * @param ancestor the ancestor view whose y is to be taken as 0
     * @return y offset in pixels
     */
    private int getOffsetY(View child, View ancestor) {
        int offsetY = 0;
        if (child == null || ancestor == null) return offsetY;

        View currentView = child;
        int top;
        while (currentView != ancestor) {
            top = currentView.getTop();
            offsetY += top;
            // As in getOffsetX, parent scroll is subtracted at each level.
            if (currentView.getParent() instanceof View) {
                offsetY -= ((View) currentView.getParent()).getScrollY();
                currentView = (View) currentView.getParent();
            } else {
                break;
            }
        }
        return offsetY;
    }
}
