/*
 * Draws a list of arrows as bitmaps, each placed by a centre given as a fraction of the view's
 * size, then rotated and scaled. Users can select, move, rotate, recolour and delete arrows by
 * touch. onDraw and onTouchEvent build the same transform in opposite directions: drawing maps
 * bitmap coordinates into the view, and touch maps the finger back into bitmap coordinates to
 * hit-test the body and the corner handles. The active arrow, shared by drawing, touch and the
 * listener, gets its own bitmap and a colour swatch. SavedState keeps the list and the active
 * arrow's index across recreation.
 */
package com.caltevik.android.ui.widgets.view;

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

public class ArrowOverlayView extends View {
    /**
     * Shared by all instances and prefilled with one filter per ArrowColor; getColorFilter adds
     * any other colour on first use.
     */
    private static final SparseArray<ColorFilter> colorFilters;

    static {
        colorFilters = new SparseArray<>();
        for (Arrow.ArrowColor color : Arrow.ArrowColor.values()) {
            colorFilters.put(color.getColor(), new PorterDuffColorFilter(color.getColor(), PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * SRC_ATOP tints only the bitmap's opaque pixels, so the arrow's shape keeps its transparent
     * surroundings.
     */
    private static synchronized ColorFilter getColorFilter(int color) {
        ColorFilter cf = colorFilters.get(color);
        if (cf == null) {
            cf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            colorFilters.put(color, cf);
        }
        return cf;
    }

    /**
     * Decoded once per process and shared by every view; the active and static arrows use separate
     * assets.
     */
    private static Bitmap staticArrowBitmap;
    private static Bitmap activeArrowBitmap;

    /**
     * If opening the asset fails, null is returned and the cache stays empty, so the next call
     * tries again.
     */
    private static synchronized Bitmap loadBitmap(Context context, boolean active) {
        Bitmap bmp = active ? activeArrowBitmap : staticArrowBitmap;
        if (bmp == null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(active ? "arrow_active_640.png" : "arrow_static_640.png");
                bmp = BitmapFactory.decodeStream(in);
                if (active) {
                    activeArrowBitmap = bmp;
                } else {
                    staticArrowBitmap = bmp;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * список стрелок, отображаемых на этом View
     */
    private List<Arrow> arrows = new ArrayList<>();
    /**
     * активная стрелка, рядом с которой отображается кнопка изменения цвета и есть возможность перемещать и вращать.
     */
    private Arrow activeArrow;
    /**
     * прямоугольник для проверки попадания в ручки стрелки и для их отрисовки
     */
    private final Rect handleRect;
    /**
     * Handle side in bitmap pixels, because handles are drawn and hit-tested after the scale step,
     * so their on-screen size follows each arrow's scale.
     */
    private final int handleSize;

    /**
     * 0 body, 1 delete (top-left), 2 rotate (bottom-right), 3 colour (bottom-left); set on
     * ACTION_DOWN for the current gesture.
     */
    private int dragHandle;
    /**
     * The arrow the current gesture acts on; cleared on UP or CANCEL so later MOVE events are
     * ignored.
     */
    private Arrow draggedArrow;
    private ArrowOverlayListener listener;

    private int activePointerId;
    /**
     * View coordinates of the last applied touch; motion deltas are measured from it.
     */
    private final PointF lastTouch;
    private final Matrix matrix;
    private final Paint paint;

    /**
     * Once a move passes 5 px, the gesture counts as a drag and the tap actions on release are
     * skipped.
     */
    private boolean dragMoved;

    public ArrowOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        matrix = new Matrix();
        lastTouch = new PointF();
        handleRect = new Rect();
        handleSize = context.getResources().getDimensionPixelSize(R.dimen.arrow_handle_size);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcel = super.onSaveInstanceState();
        // The saved state keeps a reference to the live list; it is written into the parcel only
        // later, in writeToParcel.
        return new SavedState(parcel, arrows, activeArrow);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState saved = (SavedState) state;
            // The active arrow is looked up by index in this same restored list, so the identity
            // checks in onDraw and onTouchEvent still match.
            arrows = saved.arrows;
            activeArrow = saved.getActiveArrow();
            super.onRestoreInstanceState(saved.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Copies into the existing list, so a list returned earlier by getArrows sees the change; null
     * just empties it. activeArrow is left as it is.
     */
    public void setData(List<Arrow> arrows) {
        this.arrows.clear();
        if (arrows != null) {
            this.arrows.addAll(arrows);
        }
        invalidate();
    }

    public void addArrow(Arrow arrow) {
        arrows.add(arrow);
        invalidate();
    }

    public void setActiveArrow(Arrow arrow) {
        // The listener hears only real changes, while a redraw happens every time.
        boolean changed = activeArrow != arrow;
        activeArrow = arrow;
        invalidate();
        if (changed && listener != null) listener.onActiveArrowChanged(this, activeArrow);
    }

    public void clear() {
        // Fires the listener only if an arrow was active before clearing.
        boolean changed = activeArrow != null;
        arrows.clear();
        activeArrow = null;
        invalidate();
        if (changed && listener != null) listener.onActiveArrowChanged(this, activeArrow);
    }

    public List<Arrow> getArrows() {
        // A read-only view of the live list, so it reflects later adds and removals.
        return Collections.unmodifiableList(arrows);
    }

    public boolean isEmpty() {
        return arrows.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < arrows.size(); i++) {
            Arrow a = arrows.get(i);

            Bitmap bitmap = loadBitmap(getContext(), a == activeArrow);
            // Arrow width is 100 / bitmap width of the view width. Example: bitmap 500 and view
            // 1000 give 200 px, and arrowScale = 200 / drawingWidth.
            float arrowSize = 100f / bitmap.getWidth() * getWidth();
            float arrowScale = arrowSize / a.drawingWidth;

            // Order matters: move to the arrow's centre, rotate in degrees, scale, then shift by
            // half the bitmap so the bitmap's centre sits on the arrow's centre.
            canvas.save();

            canvas.translate(a.centerX * getWidth(), a.centerY
                    * getHeight());
            canvas.rotate(a.getRotation());
            canvas.scale(arrowScale, arrowScale);
            canvas.translate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            if (a.hasColor()) {
                paint.setColorFilter(getColorFilter(a.getColor()));
            } else {
                paint.setColorFilter(null);
            }
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // The swatch fills the bottom-left handle square, inset by a sixth of handleSize per
            // side, in the next colour of the cycle, which is what a tap on handle 3 applies.
            if (a == activeArrow) {
                // The filter is cleared so the swatch shows its colour untinted.
                paint.setColorFilter(null);
                paint.setColor(a.getArrowColor().next().getColor());
                handleRect.set(0, bitmap.getHeight() - handleSize, handleSize,
                        bitmap.getHeight());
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

        int action = event.getActionMasked();
        int index = event.getActionIndex();

        // Every arrow is hit-tested and the loop never stops early, so among overlapping arrows
        // the last one in the list wins, matching the one drawn on top.
        if (action == MotionEvent.ACTION_DOWN) {
            dragMoved = false;
            dragHandle = 0;
            float[] src = new float[2];
            float[] dst = new float[2];
            for (int i = 0; i < arrows.size(); i++) {
                Arrow a = arrows.get(i);

                Bitmap bitmap = loadBitmap(getContext(), a == activeArrow);
                float arrowSize = 100f / bitmap.getWidth() * getWidth();
                float arrowScale = arrowSize / a.drawingWidth;

                // Inverse of the draw transform, in reverse order with negated values. Example:
                // centre (0.5, 0.5) in a 1000 px view, no rotation, scale 0.5, 640 px bitmap: a
                // touch at (500, 500) goes to (0, 0), then (0, 0), then (320, 320), the bitmap
                // centre.
                matrix.reset();
                matrix.postTranslate(-a.centerX * getWidth(), -a.centerY
                        * getHeight());
                matrix.postRotate(-a.getRotation());
                matrix.postScale(1f / arrowScale, 1f / arrowScale);
                matrix.postTranslate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                src[0] = event.getX(index);
                src[1] = event.getY(index);
                matrix.mapPoints(dst, src);

                int x = (int) dst[0];
                int y = (int) dst[1];
                handleRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                if (handleRect.contains(x, y)) {
                    draggedArrow = a;
                    // Reset per hit, so a handle found on an earlier arrow does not carry over to
                    // a later one.
                    dragHandle = 0;

                    handleRect.set(bitmap.getWidth() - handleSize,
                            bitmap.getHeight() - handleSize, bitmap.getWidth(),
                            bitmap.getHeight());
                    // Handles exist only on the active arrow; where squares overlap, the later
                    // check wins.
                    if (a == activeArrow) {
                        // 2: rotate, 1: delete, 3: change colour
                        if (handleRect.contains(x, y)) {
                            dragHandle = 2;
                        }
                        handleRect.set(0, 0, handleSize, handleSize);
                        if (handleRect.contains(x, y)) {
                            dragHandle = 1;
                        }
                        handleRect.set(0, bitmap.getHeight() - handleSize,
                                handleSize, bitmap.getHeight());
                        if (handleRect.contains(x, y)) {
                            dragHandle = 3;
                        }
                    }
                }
            }

            // A touch outside every arrow falls back to the active arrow, so dragging empty space
            // moves it and tapping empty space deactivates it on release.
            if (draggedArrow == null) {
                draggedArrow = activeArrow;
            }
            if (draggedArrow != null) {
                // Keeps a scrolling parent from taking over the gesture once an arrow is being
                // handled.
                getParent().requestDisallowInterceptTouchEvent(true);
                activePointerId = event.getPointerId(index);
                // src still holds the raw view coordinates, because mapPoints wrote its result
                // into dst.
                lastTouch.set(src[0], src[1]);
                return true;
            }
        } else if (action == MotionEvent.ACTION_MOVE && draggedArrow != null) {
            boolean result = false;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (event.getPointerId(i) == activePointerId) {
                    float dx = event.getX(i) - lastTouch.x;
                    float dy = event.getY(i) - lastTouch.y;
                    // 25 is 5 px squared. Because lastTouch is not updated before the threshold is
                    // crossed, small moves add up from the down point until it is passed.
                    if (dragMoved || dx * dx + dy * dy > 25f) {
                        dragMoved = true;
                        // Dragging any arrow makes it the active one, notifying the listener if it
                        // changes.
                        setActiveArrow(draggedArrow);
                        // Only the rotate handle rotates; the body and the delete and colour
                        // handles move the arrow.
                        if (dragHandle == 0 || dragHandle == 1 || dragHandle == 3) {
                            draggedArrow.centerX += dx / getWidth();
                            draggedArrow.centerY += dy / getHeight();
                            // Clamping keeps the centre within the view, as the fractions are
                            // multiplied by the view size when drawing.
                            draggedArrow.centerX = Math.max(
                                    0f,
                                    Math.min(1f, draggedArrow.centerX));
                            draggedArrow.centerY = Math.max(
                                    0f,
                                    Math.min(1f, draggedArrow.centerY));
                        } else {
                            // Rotation turns by the angle swept around the arrow's centre in view
                            // pixels. Example: the previous touch directly right of the centre and
                            // the new one directly below give +90 degrees, clockwise on screen
                            // since y grows downward.
                            float scx = draggedArrow.centerX * getWidth();
                            float scy = draggedArrow.centerY * getHeight();

                            float angle1 = (float) Math.atan2(lastTouch.y - scy,
                                    lastTouch.x - scx);
                            float angle2 = (float) Math.atan2(event.getY(i) - scy,
                                    event.getX(i) - scx);
                            draggedArrow.setRotation(draggedArrow.getRotation()
                                    + (float) (180 * (angle2 - angle1) / Math.PI));
                        }
                        invalidate();
                        lastTouch.set(event.getX(i), event.getY(i));
                        result = true;
                    }
                }
            }
            // Returns true only when the tracked pointer moved past the threshold.
            return result;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && draggedArrow != null) {
            // A tap without a drag acts on release. Delete removes the arrow, colour cycles it,
            // another arrow becomes active, and a tap on the active body or outside all arrows
            // deactivates. CANCEL only ends the gesture.
            if (!dragMoved && action == MotionEvent.ACTION_UP) {
                if (dragHandle == 1) {
                    // Delete is only reachable on the active arrow, so clearing the active arrow
                    // always notifies the listener here.
                    arrows.remove(draggedArrow);
                    setActiveArrow(null);
                } else if (dragHandle == 3) {
                    draggedArrow.setColor(draggedArrow.getArrowColor().next());
                    invalidate();
                } else if (activeArrow != draggedArrow) {
                    setActiveArrow(draggedArrow);
                } else {
                    setActiveArrow(null);
                }
            }

            draggedArrow = null;
        }
        // Reached when a down touch finds nothing to act on and after UP or CANCEL, letting those
        // events pass on.
        return false;
    }

    public void setArrowOverlayListener(ArrowOverlayListener listener) {
        this.listener = listener;
    }

    static class SavedState extends BaseSavedState {
        public final List<Arrow> arrows;
        /**
         * Index of the active arrow in arrows, or -1 from indexOf when there is none or it is not
         * in the list.
         */
        private final int selectedIndex;

        public SavedState(Parcelable container, List<Arrow> arrows, Arrow selectedArrow) {
            super(container);
            this.arrows = arrows;
            selectedIndex = arrows.indexOf(selectedArrow);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // The write order here must match the read order in the parcel constructor: list
            // first, then index.
            dest.writeTypedList(arrows);
            dest.writeInt(selectedIndex);
        }

        private SavedState(Parcel parcel) {
            super(parcel);
            arrows = new ArrayList<>();
            parcel.readTypedList(arrows, Arrow.CREATOR);
            selectedIndex = parcel.readInt();
        }

        public Arrow getActiveArrow() {
            // -1 maps back to no active arrow.
            return selectedIndex >= 0 ? arrows.get(selectedIndex) : null;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface ArrowOverlayListener {
        void onActiveArrowChanged(ArrowOverlayView view, Arrow activeArrow);
    }
}
