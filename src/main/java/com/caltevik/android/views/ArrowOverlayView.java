/*
 * Keeps a list of arrows whose centers are stored as fractions of the view size. Each arrow is
 * drawn as a shared bitmap that is moved, rotated and scaled to fit it, and touch gestures move,
 * rotate, recolor, delete or select the arrows. onDraw and the ACTION_DOWN hit test build the same
 * transform in opposite directions, so a touch is mapped into bitmap pixels before it is tested
 * against the bitmap and its corner handles. At most one arrow is active: it is drawn with its own
 * bitmap and shows handles, and setActiveArrow notifies the listener when it changes. The arrow
 * list and the active arrow survive instance state save and restore through SavedState.
 */
package com.caltevik.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.caltevik.android.R;
import com.caltevik.android.api.content.Arrow;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws arrows on top of an image.
 * <p>
 * Arrows can be added and manipulated by dragging, rotating, recoloring and
 * deleting.
 */
public class ArrowOverlayView extends View {
    /**
     * Holds one SRC_ATOP filter per integer color. SRC_ATOP paints the color only where the bitmap
     * is opaque, so the arrow keeps its shape and transparency.
     */
    private static final SparseArray<ColorFilter> colorFilterCache = new SparseArray<>();

    // Cache color filters to avoid allocating one when drawing
    static {
        for (Arrow.ArrowColor color : Arrow.ArrowColor.values()) {
            colorFilterCache.put(color.getColor(),
                    new PorterDuffColorFilter(color.getColor(), PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Returns the cached filter for a color, creating and storing one for colors outside the
     * predefined set. It is synchronized because the cache is static and shared by every instance.
     */
    private static synchronized ColorFilter colorFilterFor(int color) {
        ColorFilter filter = colorFilterCache.get(color);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            colorFilterCache.put(color, filter);
        }
        return filter;
    }

    /**
     * Decoded once and shared by all instances: one bitmap for the active arrow and one for all
     * others.
     */
    private static Bitmap staticBitmap, activeBitmap;

    /**
     * Decodes the requested kind from assets on first use. If opening fails, the error is printed,
     * nothing is cached and null is returned, so the next call tries again.
     */
    private static synchronized Bitmap loadBitmap(Context ctx, boolean active) {
        Bitmap bitmap = active ? activeBitmap : staticBitmap;
        if (bitmap == null) {
            InputStream stream = null;
            try {
                stream = ctx.getAssets().open(active ? "arrow_active_640.png" : "arrow_static_640.png");
                bitmap = BitmapFactory.decodeStream(stream);
                if (active) {
                    activeBitmap = bitmap;
                } else {
                    staticBitmap = bitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    // BEGIN state that needs to be saved
    private List<Arrow> arrows;
    /**
     * Compared by reference against list entries, so it is drawn active only while that same
     * object is in arrows.
     */
    private Arrow activeArrow;
    // END state that needs to be saved

    private Arrow touchedArrow;
    private final Paint paint;
    private final Matrix matrix;
    private final PointF lastTouch;
    /**
     * Reused for every rectangle in drawing and hit testing, in bitmap pixel coordinates, so no
     * Rect is allocated per frame or per touch.
     */
    private final Rect handleRect;
    private final int handleSize;

    private int activePointerId;
    private boolean dragging;
    /**
     * 0 moves the arrow, 1 deletes it on tap, 2 rotates it and 3 cycles its color on tap. The mode
     * is chosen on ACTION_DOWN from where the touch landed.
     */
    private int dragMode;

    private ArrowSelectionListener listener;

    public ArrowOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrows = new ArrayList<>();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        matrix = new Matrix();
        lastTouch = new PointF();
        handleRect = new Rect();
        handleSize = context.getResources().getDimensionPixelSize(R.dimen.arrow_handle_size);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState(), arrows, activeArrow);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState savedState = ((SavedState) state);

            // Looks up the active arrow by index in the restored list, so it is one of that list's
            // own entries.
            arrows = savedState.arrows;
            activeArrow = savedState.getActiveArrow();

            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Replace all existing arrows with new ones.
     */
    public void setData(List<Arrow> newArrows) {
        // Copies into the view's own list, so later changes to the caller's list are not seen;
        // null leaves the view empty.
        arrows.clear();
        if (newArrows != null) {
            arrows.addAll(newArrows);
        }
        invalidate();
    }

    /**
     * Add a new arrow.
     */
    public void addArrow(Arrow arrow) {
        arrows.add(arrow);
        invalidate();
    }

    /**
     * Change which arrow is "active". There may only be a single active item. If an arrow
     * is active but not in the list at any given time, no arrow will be drawn active.
     */
    public void setActiveArrow(Arrow activeArrow) {
        // The view is invalidated either way, but the listener is called only on a real change:
        // setting the already active arrow again does not notify.
        boolean changed = this.activeArrow != activeArrow;
        this.activeArrow = activeArrow;
        invalidate();
        if (changed && listener != null) {
            listener.onActiveArrowChanged(this, activeArrow);
        }
    }

    /**
     * Clear arrow contents.
     */
    public void clear() {
        boolean changed = activeArrow != null;
        arrows.clear();
        activeArrow = null;
        invalidate();
        if (changed && listener != null) {
            listener.onActiveArrowChanged(this, null);
        }
    }

    /**
     * Access the arrows displayed on screen.
     */
    public List<Arrow> getArrows() {
        // A read-only view of the live list that reflects later changes; the arrows in it are the
        // same objects that dragging mutates.
        return Collections.unmodifiableList(arrows);
    }

    public boolean isEmpty() {
        return arrows.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < arrows.size(); i++) {
            Arrow arrow = arrows.get(i);
            boolean active = arrow == this.activeArrow;
            Bitmap arrowBitmap = loadBitmap(getContext(), active);

            // The drawn width comes out as 100 * view width / drawingWidth pixels, whatever the
            // bitmap's own width. For a 1000 px view, a drawingWidth of 400 and a 500 px bitmap,
            // the factor is 0.2 * 1000 / 400 = 0.5, so the arrow is drawn 250 px wide.
            float scalingFactor = (100.0F / arrowBitmap.getWidth()) * getWidth() / arrow.drawingWidth;

            // The transforms take effect from last call to first: the bitmap is centered on the
            // origin, scaled, rotated about its center, then moved to the arrow center in view
            // pixels. restore undoes them before the next arrow.
            canvas.save();
            canvas.translate(arrow.centerX * getWidth(), arrow.centerY * getHeight());
            canvas.rotate(arrow.getRotation());
            canvas.scale(scalingFactor, scalingFactor);
            canvas.translate(-arrowBitmap.getWidth() / 2, -arrowBitmap.getHeight() / 2);

            // Setup color filter
            if (arrow.hasColor()) {
                paint.setColorFilter(colorFilterFor(arrow.getColor()));
            } else {
                paint.setColorFilter(null);
            }

            canvas.drawBitmap(arrowBitmap, 0, 0, paint);

            // Only the active arrow shows the color handle. It is filled with the next color in
            // the cycle, previewing what a tap on it applies.
            if (arrow == this.activeArrow) {
                paint.setColorFilter(null);
                paint.setColor(arrow.getArrowColor().next().getColor());

                // Draw color change handle
                handleRect.set(0, arrowBitmap.getHeight() - handleSize, handleSize, arrowBitmap.getHeight());
                // Insets each side by a sixth of the handle size: a 60 px handle becomes a 40 px
                // square drawn 10 px inside the corner.
                handleRect.inset(handleSize / 6, handleSize / 6);
                canvas.drawRect(handleRect, paint);
            }

            canvas.restore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        boolean handled = false;
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        if (action == MotionEvent.ACTION_DOWN) {
            dragging = false;
            dragMode = 0;

            float[] touchCoords = new float[2];
            float[] arrowCoords = new float[2];
            int x, y;

            // Find an arrow that was touched based on a manual hit test using a matrix, respecting
            // the transformation applied on the arrow
            for (int i = 0; i < arrows.size(); i++) {
                Arrow arrow = arrows.get(i);
                Bitmap arrowBitmap = loadBitmap(getContext(), arrow == activeArrow);

                float scalingFactor = (100.0F / arrowBitmap.getWidth()) * getWidth() / arrow.drawingWidth;

                // The inverse of the onDraw transform, applied in reverse order, turns a touch in
                // view pixels into a point in the arrow's unrotated bitmap pixels.
                matrix.reset();
                matrix.postTranslate(-arrow.centerX * getWidth(), -arrow.centerY * getHeight());
                matrix.postRotate(-arrow.getRotation());
                matrix.postScale(1 / scalingFactor, 1 / scalingFactor);
                matrix.postTranslate(arrowBitmap.getWidth() / 2, arrowBitmap.getHeight() / 2);

                touchCoords[0] = event.getX(index);
                touchCoords[1] = event.getY(index);
                matrix.mapPoints(arrowCoords, touchCoords);

                x = (int) arrowCoords[0];
                y = (int) arrowCoords[1];

                // Later arrows are drawn on top and a later hit overwrites touchedArrow, so the
                // topmost arrow under the finger wins.
                handleRect.set(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
                if (handleRect.contains(x, y)) {
                    touchedArrow = arrow;
                    dragMode = 0;

                    // If it was the active arrow, also check if we're in one of its handles
                    handleRect.set(arrowBitmap.getWidth() - handleSize, arrowBitmap.getHeight() - handleSize, arrowBitmap.getWidth(), arrowBitmap.getHeight());
                    // Handles count only on the active arrow. The checks run rotate, delete, color
                    // in that order, and where squares overlap the later match wins.
                    if (arrow == activeArrow) {
                        if (handleRect.contains(x, y)) {
                            dragMode = 2; // rotate
                        }

                        handleRect.set(0, 0, handleSize, handleSize);
                        if (handleRect.contains(x, y)) {
                            dragMode = 1; // delete
                        }

                        handleRect.set(0, arrowBitmap.getHeight() - handleSize, handleSize, arrowBitmap.getHeight());
                        if (handleRect.contains(x, y)) {
                            dragMode = 3; // change color handle
                        }
                    }
                }
            }


            // A touch that hits no arrow falls back to the active one in move mode, so dragging on
            // empty space moves it and tapping empty space deselects it. If there is no active
            // arrow either, handled stays false and the view does not receive the rest of the
            // gesture.
            if (touchedArrow == null) {
                touchedArrow = activeArrow;
            }

            if (touchedArrow != null) {
                // Keeps scrolling parents from taking over the gesture while an arrow is being
                // handled.
                getParent().requestDisallowInterceptTouchEvent(true);
                activePointerId = event.getPointerId(index);
                lastTouch.set(touchCoords[0], touchCoords[1]);
                handled = true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && touchedArrow != null) {
            handled = false;
            for (int i = 0, n = event.getPointerCount(); i < n; i++) {
                if (event.getPointerId(i) != activePointerId) {
                    continue;
                }

                float dx = event.getX(i) - lastTouch.x;
                float dy = event.getY(i) - lastTouch.y;
                // Minimum event threshold (5px) required before starting drag
                if (dragging || dx * dx + dy * dy > 25.0F) {
                    dragging = true;
                    // Make the touched arrow active
                    setActiveArrow(touchedArrow);

                    // Dragging from the delete or color handle also moves the arrow, and since
                    // dragging is then true, ACTION_UP neither deletes nor recolors.
                    if (dragMode == 0 || dragMode == 1 || dragMode == 3) { // drag / delete / change color mode
                        touchedArrow.centerX += dx / getWidth();
                        touchedArrow.centerY += dy / getHeight();

                        // Keep within bounds
                        touchedArrow.centerX = Math.max(0, Math.min(1, touchedArrow.centerX));
                        touchedArrow.centerY = Math.max(0, Math.min(1, touchedArrow.centerY));
                    } else if (dragMode == 2) { // rotation mode
                        float centerX = touchedArrow.centerX * getWidth();
                        float centerY = touchedArrow.centerY * getHeight();
                        // Rotates by the angle swept around the arrow center, converted from
                        // radians to degrees. Moving from directly right of the center to directly
                        // below it gives atan2 values 0 and pi/2, a turn of +90 degrees, which is
                        // clockwise on screen since y grows downward.
                        float angle1 = (float) Math.atan2(lastTouch.y - centerY, lastTouch.x - centerX);
                        float angle2 = (float) Math.atan2(event.getY(i) - centerY, event.getX(i) - centerX);
                        float angle = (float) ((angle2 - angle1) * 180.0F / Math.PI);
                        touchedArrow.setRotation(angle + touchedArrow.getRotation());
                    }
                    invalidate();
                    // The reference point advances with each applied move, so each event adds only
                    // its own increment.
                    lastTouch.set(event.getX(i), event.getY(i));
                    handled = true;
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Handle actions and selection happen only on a tap: no drag past the threshold, and
            // not on cancel.
            if (touchedArrow != null && !dragging && action == MotionEvent.ACTION_UP) {
                if (dragMode == 1) {
                    arrows.remove(touchedArrow);
                    // Clearing the active arrow notifies the listener with null.
                    setActiveArrow(null);
                } else if (dragMode == 3) {
                    touchedArrow.setColor(touchedArrow.getArrowColor().next());
                    invalidate();
                } else {
                    if (activeArrow != touchedArrow) {
                        setActiveArrow(touchedArrow);
                    } else {
                        setActiveArrow(null);
                    }
                }
            }
            touchedArrow = null;
        }

        return handled;
    }

    public void setArrowOverlayListener(ArrowSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Callback to be notified of active arrow changes.
     */
    public interface ArrowSelectionListener {
        void onActiveArrowChanged(ArrowOverlayView view, Arrow active);
    }

    /**
     * Stores the active arrow as its position in the list, because object identity does not
     * survive parceling. indexOf gives -1 for a null or missing active arrow, which restores as no
     * active arrow.
     */
    static class SavedState extends BaseSavedState {
        public final List<Arrow> arrows;
        private final int activeIndex;

        public SavedState(Parcelable superState, List<Arrow> arrows, Arrow activeArrow) {
            super(superState);
            this.arrows = arrows;
            this.activeIndex = arrows.indexOf(activeArrow);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Writes the list, then the index, in the order the parcel constructor reads them.
            dest.writeTypedList(arrows);
            dest.writeInt(activeIndex);
        }

        private SavedState(Parcel in) {
            super(in);
            this.arrows = new ArrayList<>();
            in.readTypedList(this.arrows, Arrow.CREATOR);
            this.activeIndex = in.readInt();
        }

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

        public Arrow getActiveArrow() {
            return this.activeIndex >= 0 ? this.arrows.get(this.activeIndex) : null;
        }
    }
}
