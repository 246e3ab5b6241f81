/*
 * Draws a translucent shade outside a crop rectangle plus white guides at its corners and
 * mid-sides, and lets one pointer drag those corners or sides. Eight TouchHandle objects, four
 * corners then four edges, read and write the shared cropRect directly. On ACTION_DOWN the first
 * handle whose hit box holds the touch is grabbed, and later moves feed that handle until its
 * pointer lifts. Each change is clipped to contentRect, then the listener is told and the view is
 * redrawn. Both rectangles are saved and restored with the instance state.
 */
package com.caltevik.android.ui.widgets.view;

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

import androidx.annotation.Nullable;

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom view that implements a crop overlay for a bitmap, allowing users to touch the edges of the rectangle
 * to resize the bounds of the crop.
 */
public class CropOverlayView extends View {

    public interface CropOverlayListener {
        void onCropChanged();
    }

    private final Paint overlayPaint;
    private final List<TouchHandle> handles;
    /**
     * Pixel size that serves as the half-width of every hit box, the length of the corner guides,
     * and half the minimum crop side.
     */
    private final int handleSize;
    /**
     * Bounds the crop may not leave; it stays empty until setContentRect is called.
     */
    private RectF contentRect = new RectF();
    private RectF cropRect = new RectF();
    @Nullable private CropOverlayListener overlayListener;
    @Nullable private TouchHandle activeHandle;
    /**
     * Id of the pointer that grabbed the handle, used to find its coordinates in later
     * multi-pointer events.
     */
    private int activePointerId;

    public CropOverlayView(Context context) {
        this(context, null, 0);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.TRANSPARENT);

        overlayPaint = new Paint();
        // onDraw sets this shade colour again because it switches the paint to a white stroke
        // partway through.
        overlayPaint.setColor(Color.argb(127, 0, 0, 0));
        overlayPaint.setStyle(Paint.Style.FILL);

        Resources res = getContext().getResources();
        handleSize = res.getDimensionPixelOffset(R.dimen.image_crop_handle_size);

        handles = new ArrayList<>();
        // Add handles for all corners, as well as all edges
        handles.add(new CornerHandle(true, true));
        // Corners come first in the list, so ACTION_DOWN checks them before edges.
        handles.add(new CornerHandle(true, false));
        handles.add(new CornerHandle(false, true));
        handles.add(new CornerHandle(false, false));
        // Edge arguments are (isVerticalEdge, isLeftOrTop), giving left, right, top and bottom
        // edges in that order.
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
        SavedState ss = (SavedState)state;
        // The restored rectangles replace the field objects rather than being copied into them.
        cropRect = ss.cropRect;
        contentRect = ss.contentRect;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    public void setContentRect(RectF contentRect) {
        this.contentRect.set(contentRect);
        // RectF.intersect leaves cropRect unchanged if it does not overlap the new content. This
        // path does not notify the listener.
        cropRect.intersect(this.contentRect);
        invalidate();
    }

    /**
     * The passed rect itself is inset. A negative inset grows it about its centre until each side
     * is at least 2 × handleSize. For example, with handleSize 40 and width 50, min(50 − 80, 0) /
     * 2 = −15, which widens each side by 15 to a width of 80. Sides already 80 or more get an
     * inset of 0 and stay as they are.
     */
    public void setCropRect(RectF cropRect) {
        // Ensure crop doesn't get smaller than twice the handle size
        cropRect.inset(Math.min(cropRect.width() - handleSize * 2.f, 0.f) / 2.f,
                Math.min(cropRect.height() - handleSize * 2.f, 0.f) / 2.f);
        this.cropRect.set(cropRect);
        // Ensure crop is within content bounds
        this.cropRect.intersect(contentRect);
        notifyListener();
        invalidate();
    }

    private void notifyListener() {
        if(overlayListener != null) {
            overlayListener.onCropChanged();
        }
    }

    /**
     * Copies into the caller's rect, so the internal rectangle is never handed out.
     */
    public void getCropRect(RectF rect) {
        rect.set(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw a shadow over the areas invisible to the crop
        overlayPaint.setColor(Color.argb(127, 0, 0, 0));
        overlayPaint.setStyle(Paint.Style.FILL);
        // Draws four bands: full width above and below the crop, plus left and right strips
        // between its top and bottom. The crop area itself stays unshaded.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, overlayPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, overlayPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, overlayPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), overlayPaint);

        // Draw line guides at the corners of the crop area
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setStrokeWidth(6);
        overlayPaint.setStrokeCap(Paint.Cap.ROUND);
        // Each pair of lines draws an L of length handleSize at one corner, pointing into the
        // crop.
        canvas.drawLine(cropRect.left, cropRect.top + handleSize, cropRect.left, cropRect.top, overlayPaint);
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + handleSize, cropRect.top, overlayPaint);
        canvas.drawLine(cropRect.right, cropRect.top + handleSize, cropRect.right, cropRect.top, overlayPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - handleSize, cropRect.top, overlayPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom - handleSize, cropRect.left, cropRect.bottom, overlayPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + handleSize, cropRect.bottom, overlayPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom - handleSize, cropRect.right, cropRect.bottom, overlayPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - handleSize, cropRect.bottom, overlayPaint);

        // Draw line guides at mid points of the crop area
        if(cropRect.width() > handleSize * 4) {
            // The top and bottom guides span at most 2 × handleSize around the centre and stay 2 ×
            // handleSize clear of the corners. With handleSize 40 and width 200, start =
            // max(left+80, left+60) = left+80 and end = min(left+120, left+140) = left+120. With
            // width 400 the guide runs from left+160 to left+240.
            float start = Math.max(cropRect.left + handleSize * 2, cropRect.left + cropRect.width() / 2.f - handleSize);
            float end = Math.min(cropRect.right - handleSize * 2, cropRect.left + cropRect.width() / 2.f + handleSize);
            canvas.drawLine(start, cropRect.top, end, cropRect.top, overlayPaint);
            canvas.drawLine(start, cropRect.bottom, end, cropRect.bottom, overlayPaint);
        }
        if(cropRect.height() > handleSize * 4) {
            // Same rule for the left and right sides, measured along the height.
            float start = Math.max(cropRect.top + handleSize * 2, cropRect.top + cropRect.height() / 2.f - handleSize);
            float end = Math.min(cropRect.bottom - handleSize * 2, cropRect.top + cropRect.height() / 2.f + handleSize);
            canvas.drawLine(cropRect.left, start, cropRect.left, end, overlayPaint);
            canvas.drawLine(cropRect.right, start, cropRect.right, end, overlayPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()) {
            // A disabled view returns false so the events go to other views.
            return false;
        }
        // Respond to a single pointer touch on the screen, to allow drag manipulation of the crop bounds
        int action = event.getActionMasked();
        // Only a first-pointer down can grab a handle. Other actions, including extra pointers
        // going down, reach the branches below.
        if(action == MotionEvent.ACTION_DOWN) {
            for (TouchHandle touchHandle : handles) {
                if (touchHandle.contains(event.getX(), event.getY())) {
                    activeHandle = touchHandle;
                    activePointerId = event.getPointerId(0);
                    return true;
                }
            }
            return false;
        } else if(activeHandle != null) {
            if(action == MotionEvent.ACTION_MOVE) {
                // Looked up by id because a pointer's index can shift as other pointers go down or
                // up.
                int pointerIndex = event.findPointerIndex(activePointerId);
                activeHandle.drag(event.getX(pointerIndex), event.getY(pointerIndex));
            } else if(action == MotionEvent.ACTION_UP) {
                activeHandle = null;
            } else if(action == MotionEvent.ACTION_POINTER_UP && event.getPointerId(event.getActionIndex()) == activePointerId) {
                activeHandle = null;
            }
            // Every other action is consumed while a handle is active.
            return true;
        } else {
            return false;
        }
    }

    public void setCropOverlayListener(@Nullable CropOverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }

    interface TouchHandle {
        boolean contains(float x, float y);
        void drag(float x, float y);
    }

    class CornerHandle implements TouchHandle {
        private final boolean isLeft;
        private final boolean isTop;

        public CornerHandle(boolean isLeft, boolean isTop) {
            this.isLeft = isLeft;
            this.isTop = isTop;
        }

        public float getEdgeX() {
            return isLeft ? cropRect.left : cropRect.right;
        }

        public float getEdgeY() {
            return isTop ? cropRect.top : cropRect.bottom;
        }

        @Override
        public boolean contains(float x, float y) {
            // The hit box is a square of side 2 × handleSize centred on the corner, with exclusive
            // bounds.
            float minX = getEdgeX() - handleSize, maxX = getEdgeX() + handleSize;
            float minY = getEdgeY() - handleSize, maxY = getEdgeY() + handleSize;
            return (minX < x) && (x < maxX) && (minY < y) && (y < maxY);
        }

        @Override
        public void drag(float x, float y) {
            if(isLeft) {
                // Each moved side is held at least 2 × handleSize from its opposite side. For
                // example, with right at 500, handleSize 40 and a touch at x 480, left = min(420,
                // 480) = 420.
                cropRect.left = Math.min(cropRect.right - handleSize * 2, x);
            } else {
                cropRect.right = Math.max(cropRect.left + handleSize * 2, x);
            }
            if(isTop) {
                cropRect.top = Math.min(cropRect.bottom - handleSize * 2, y);
            } else {
                cropRect.bottom = Math.max(cropRect.top + handleSize * 2, y);
            }
            // Clipping to contentRect stops a drag at the content's edge.
            cropRect.intersect(contentRect);
            notifyListener();
            invalidate();
        }
    }

    class EdgeHandle implements TouchHandle {

        private final boolean isVerticalEdge;
        private final boolean isLeftOrTop;

        public EdgeHandle(boolean isVerticalEdge, boolean isLeftOrTop) {
            this.isVerticalEdge = isVerticalEdge;
            this.isLeftOrTop = isLeftOrTop;
        }

        @Override
        public boolean contains(float x, float y) {
            float minX, maxX, minY, maxY;
            if (isVerticalEdge) {
                // Draggable edge area extends the height of the crop and to the sides of the edge
                minY = cropRect.top + handleSize;
                maxY = cropRect.bottom - handleSize;
                if (isLeftOrTop) {
                    minX = cropRect.left - handleSize;
                    maxX = cropRect.left + handleSize;
                } else {
                    minX = cropRect.right - handleSize;
                    maxX = cropRect.right + handleSize;
                }
            } else {
                // Horizontal edges mirror the vertical case: the box spans the width inset by
                // handleSize at each end, so it does not overlap the corner boxes.
                minX = cropRect.left + handleSize;
                maxX = cropRect.right - handleSize;
                if (isLeftOrTop) {
                    minY = cropRect.top - handleSize;
                    maxY = cropRect.top + handleSize;
                } else {
                    minY = cropRect.bottom - handleSize;
                    maxY = cropRect.bottom + handleSize;
                }
            }
            return (minX < x) && (x < maxX) && (minY < y) && (y < maxY);
        }

        @Override
        public void drag(float x, float y) {
            // Only the coordinate across the dragged edge is used; the other one is ignored.
            if (isVerticalEdge) {
                if (isLeftOrTop) {
                    cropRect.left = Math.min(cropRect.right - handleSize * 2, x);
                } else {
                    cropRect.right = Math.max(cropRect.left + handleSize * 2, x);
                }
            } else {
                if (isLeftOrTop) {
                    cropRect.top = Math.min(cropRect.bottom - handleSize * 2, y);
                } else {
                    cropRect.bottom = Math.max(cropRect.top + handleSize * 2, y);
                }
            }
            cropRect.intersect(contentRect);
            notifyListener();
            invalidate();
        }
    }

    /**
     * Writes both rectangles after the superclass state. The parcel constructor must read them
     * back in the same order, crop first and then content.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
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
            dest.writeParcelable(cropRect, 0);
            dest.writeParcelable(contentRect, 0);
        }

        private SavedState(Parcel in) {
            super(in);
            cropRect = in.readParcelable(RectF.class.getClassLoader());
            contentRect = in.readParcelable(RectF.class.getClassLoader());
        }
    }
}
