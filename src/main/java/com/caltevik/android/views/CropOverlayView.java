/*
 * Draws a movable crop rectangle over content. The area outside cropRect is dimmed, and white
 * marks show corner and edge handles. cropRect is kept inside contentRect, and every change
 * through setCropRect or a handle drag is clamped to it, reported to the listener and redrawn.
 * Touch handling picks one of eight Handle objects on the down event and feeds that pointer's
 * moves to it until the pointer lifts. Both rectangles are kept across state saves through
 * SavedState.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;

public class CropOverlayView extends View {
    /**
     * Bounds the crop may not leave; an empty rect until setContentRect is called.
     */
    private RectF contentRect = new RectF();
    /**
     * The current crop in view coordinates; handles edit its sides in place.
     */
    private RectF cropRect = new RectF();
    private final Paint paint;
    /**
     * Pixel size from resources. It sets the length of the handle marks, the half-width of the
     * touch zones, and a minimum crop side of twice this value.
     */
    private final int handleSize;
    private final List<Handle> handles;
    private Handle activeHandle;
    /**
     * A pointer id rather than an index, because a pointer's index can change as other fingers go
     * down or up.
     */
    private int activePointerId;
    private CropOverlayListener listener;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.TRANSPARENT);
        paint = new Paint();
        paint.setColor(Color.argb(127, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
        Resources res = getContext().getResources();
        handleSize = res.getDimensionPixelOffset(R.dimen.annotate_crop_handle_width);

        handles = new ArrayList<>();
        // Corners are listed before edges, so the down hit test, which stops at the first match,
        // prefers a corner. The arguments are (isLeft, isTop) for corners and (isVertical,
        // isStart) for edges.
        handles.add(new CornerHandle(true, true));
        handles.add(new CornerHandle(true, false));
        handles.add(new CornerHandle(false, true));
        handles.add(new CornerHandle(false, false));

        handles.add(new EdgeHandle(true, true));
        handles.add(new EdgeHandle(true, false));
        handles.add(new EdgeHandle(false, true));
        handles.add(new EdgeHandle(false, false));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), cropRect, contentRect);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState)state;
        // Replaces the rect objects with the restored ones rather than copying values into them.
        cropRect = savedState.cropRect;
        contentRect = savedState.contentRect;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    public void setContentRect(RectF rect) {
        // Copies the values, so the caller may reuse its rect.
        contentRect.set(rect);
        //Intersect so that we can't slide off the image.
        cropRect.intersect(contentRect);
        invalidate();
    }

    public void setCropRect(RectF rect) {
        //If it is too small to drag, grow it to the minimum draggable size
        rect.inset(Math.min(rect.width() - 2*handleSize, 0) / 2, Math.min(rect.height() - 2*handleSize, 0) / 2);
        cropRect.set(rect);
        //Intersect so that we can't slide off the image.
        cropRect.intersect(contentRect);
        // Unlike setContentRect, this reports the change to the listener.
        notifyListener();
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCropChanged();
        }
    }

    public void getCropRect(RectF rect) {
        // Copies into the caller's rect, so later edits to either rect do not affect the other.
        rect.set(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Color and style are set again on each pass because the handle drawing below leaves the
        // shared Paint in white stroke mode.
        paint.setColor(Color.argb(127, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
        // Four dim bands: full-width strips above and below the crop, and side pieces spanning
        // only the crop's height, so no area is painted twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, paint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, paint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //Draw the corner handles
        canvas.drawLine(cropRect.left, cropRect.top + handleSize, cropRect.left, cropRect.top, paint);
        // Each corner is an L of two lines, each handleSize long, running along the crop's sides.
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + handleSize, cropRect.top, paint);
        canvas.drawLine(cropRect.right, cropRect.top + handleSize, cropRect.right, cropRect.top, paint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - handleSize, cropRect.top, paint);
        canvas.drawLine(cropRect.left, cropRect.bottom - handleSize, cropRect.left, cropRect.bottom, paint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + handleSize, cropRect.bottom, paint);
        canvas.drawLine(cropRect.right, cropRect.bottom - handleSize, cropRect.right, cropRect.bottom, paint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - handleSize, cropRect.bottom, paint);

        //Draw the middle top and bottom handles if the area is wide enough
        if (cropRect.width() > 4 * handleSize) {
            // The middle mark is centered and up to 2*handleSize long, but stays 2*handleSize
            // clear of the corners. With handleSize 20 and left 0, width 200 gives 80 to 120,
            // while width 100 gives the shorter 40 to 60.
            float leftHandle = Math.max(cropRect.left + 2 * handleSize, cropRect.left + cropRect.width() / 2 - handleSize);
            float rightHandle = Math.min(cropRect.right - 2 * handleSize, cropRect.left + cropRect.width() / 2 + handleSize);
            canvas.drawLine(leftHandle, cropRect.top, rightHandle, cropRect.top, paint);
            canvas.drawLine(leftHandle, cropRect.bottom, rightHandle, cropRect.bottom, paint);
        }

        //Draw the middle left and right handles if the area is tall enough
        if (cropRect.height() > 4 * handleSize) {
            // Same centering and corner clearance as the top and bottom marks, along the vertical
            // axis.
            float topHandle = Math.max(cropRect.top + 2 * handleSize, cropRect.top + cropRect.height() / 2 - handleSize);
            float bottomHandle = Math.min(cropRect.bottom - 2 * handleSize, cropRect.top + cropRect.height() / 2 + handleSize);
            canvas.drawLine(cropRect.left, topHandle, cropRect.left, bottomHandle, paint);
            canvas.drawLine(cropRect.right, topHandle, cropRect.right, bottomHandle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled overlay lets touches pass through.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            for (Handle handle: handles) {
                if (handle.hitTest(event.getX(), event.getY())) {
                    activeHandle = handle;
                    // At ACTION_DOWN only one pointer is down, so index 0 is the one that hit.
                    activePointerId = event.getPointerId(0);
                    return true;
                }
            }
            // Returning false when no handle is hit means this view gets no more of the gesture,
            // so views beneath can take it.
            return false;
        }
        if (activeHandle != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Finds the tracked pointer's current index, since indices shift when other
                // pointers change.
                int pointerIndex = event.findPointerIndex(activePointerId);
                activeHandle.moveTo(event.getX(pointerIndex), event.getY(pointerIndex));
            } else if (action == MotionEvent.ACTION_UP) {
                activeHandle = null;
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // Other fingers lifting leave the drag running.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    //The user lifted the pointer that we're following records for
                    activeHandle = null;
                }
            }
            // Every event is consumed while a handle is active, including the one that ends the
            // drag.
            return true;
        }
        return false;
    }

    public void setCropOverlayListener(CropOverlayListener listener) {
        this.listener = listener;
    }

    /**
     * Hit zones and moves use view coordinates, the same space as cropRect.
     */
    interface Handle {
        public boolean hitTest(float x, float y);
        public void moveTo(float x, float y);
    }

    class EdgeHandle implements Handle {
        /**
         * Vertical means the left or right edge; start means the left or top one.
         */
        private final boolean isVertical;
        private final boolean isStart;

        public EdgeHandle(boolean isVertical, boolean isStart) {
            this.isVertical = isVertical;
            this.isStart = isStart;
        }

        @Override
        public boolean hitTest(float x, float y) {
            float left, right, top, bottom;
            if (isVertical) {
                // The zone extends handleSize either side of the edge line and leaves out
                // handleSize at each end, where the corner zones lie.
                top = cropRect.top + handleSize;
                bottom = cropRect.bottom - handleSize;
                if (isStart) {
                    left = cropRect.left - handleSize;
                    right = cropRect.left + handleSize;
                } else {
                    left = cropRect.right - handleSize;
                    right = cropRect.right + handleSize;
                }
            } else {
                left = cropRect.left + handleSize;
                right = cropRect.right - handleSize;
                if (isStart) {
                    top = cropRect.top - handleSize;
                    bottom = cropRect.top + handleSize;
                } else  {
                    top = cropRect.bottom - handleSize;
                    bottom = cropRect.bottom + handleSize;
                }
            }
            // Comparisons are strict, so a point exactly on the zone boundary misses.
            return left < x && x < right
                    && top < y && y < bottom;
        }

        @Override
        public void moveTo(float x, float y) {
            if (isVertical) {
                if (isStart) {
                    // Clamps so the crop never gets narrower than 2*handleSize: with right at 300
                    // and handleSize 20, left stops at 260.
                    cropRect.left = Math.min(cropRect.right - 2 * handleSize, x);
                } else  {
                    cropRect.right = Math.max(cropRect.left + 2 * handleSize, x);
                }
            } else {
                if (isStart) {
                    cropRect.top = Math.min(cropRect.bottom - 2 * handleSize, y);
                } else  {
                    cropRect.bottom = Math.max(cropRect.top + 2 * handleSize, y);
                }
            }
            //Intersect so that we can't slide off the image.
            cropRect.intersect(contentRect);
            notifyListener();
            invalidate();
        }
    }

    class CornerHandle implements Handle {
        private final boolean isLeft;
        private final boolean isTop;

        public CornerHandle(boolean isLeft, boolean isTop) {
            this.isLeft = isLeft;
            this.isTop = isTop;
        }

        public float getX() {
            // The corner's point comes from the two sides it joins.
            return isLeft ? cropRect.left : cropRect.right;
        }

        public float getY() {
            return isTop? cropRect.top : cropRect.bottom;
        }

        @Override
        public boolean hitTest(float x, float y) {
            // A square zone 2*handleSize wide, centered on the corner.
            float left = getX() - handleSize;
            float right = getX() + handleSize;
            float top = getY() - handleSize;
            float bottom = getY() + handleSize;
            return left < x && x < right
                && top < y && y < bottom;
        }

        @Override
        public void moveTo(float x, float y) {
            // Each axis is clamped on its own, with the same 2*handleSize minimum as the edges.
            if (isLeft) {
                cropRect.left = Math.min(cropRect.right - 2 * handleSize, x);
            } else  {
                cropRect.right = Math.max(cropRect.left + 2 * handleSize, x);
            }
            if (isTop) {
                cropRect.top = Math.min(cropRect.bottom - 2 * handleSize, y);
            } else  {
                cropRect.bottom = Math.max(cropRect.top + 2 * handleSize, y);
            }
            //Intersect so that we can't slide off the image.
            cropRect.intersect(contentRect);
            notifyListener();
            invalidate();
        }
    }

    /**
     * Parcelable holder for both rects alongside the superclass state.
     */
    static class SavedState extends View.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private final RectF cropRect;
        private final RectF contentRect;

        public SavedState(Parcelable superState, RectF cropRect, RectF contentRect) {
            super(superState);
            this.cropRect = cropRect;
            this.contentRect = contentRect;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Crop is written before content, and the parcel constructor must read them in that
            // order.
            dest.writeParcelable(cropRect, 0);
            dest.writeParcelable(contentRect, 0);
        }

        private SavedState(Parcel source) {
            super(source);
            // The RectF class loader is passed so the parcel can rebuild the rect.
            cropRect = source.readParcelable(RectF.class.getClassLoader());
            contentRect = source.readParcelable(RectF.class.getClassLoader());
        }
    }

    /**
     * Called after each crop change from setCropRect or a drag, but not from setContentRect.
     */
    public interface CropOverlayListener {
        public void onCropChanged();
    }
}
