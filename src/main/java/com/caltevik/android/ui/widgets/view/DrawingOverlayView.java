/*
 * Records finger-drawn strokes as FloatPath objects and paints them over the view, with undo and
 * redo done by moving a visible-stroke count instead of deleting strokes. Only the first
 * visibleCount entries of strokes are drawn, returned by getLines and undoable; entries past that
 * are redo candidates until the next touch-down discards them. onTouchEvent builds one stroke per
 * gesture from a single pointer, onDraw delegates to draw, and notifyListener reports undo and
 * redo availability after each change. Width, strokes and count are carried through instance-state
 * saving by the nested SavedState parcel.
 */
package com.caltevik.android.ui.widgets.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.FloatPath;

public class DrawingOverlayView extends View {
    /**
     * Ordered strokes; indices below visibleCount are shown, the rest are undone strokes kept for
     * redo.
     */
    private ArrayList<FloatPath> strokes = new ArrayList<>();
    /**
     * Stroke built by the current gesture; null between gestures, which makes MOVE, UP and CANCEL
     * events fall through to return false.
     */
    private FloatPath currentStroke;
    private final PointF lastPoint = new PointF();
    /**
     * Pointer that began the gesture, so moves of other fingers are not added to the stroke.
     */
    private int pointerId;

    private float drawingWidth = 5f;
    private final Paint paint = new Paint();
    /**
     * Scratch rectangles reused by fit-mode drawing so each draw call does not allocate.
     */
    private final RectF bounds, strokeBounds;
    private UndoListener listener;
    /**
     * Count of leading strokes that are drawn; kept between 0 and strokes.size() by undo, redo and
     * the touch handler.
     */
    private int visibleCount;

    public DrawingOverlayView(Context context) {
        this(context, null);
    }

    public DrawingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        bounds = new RectF();
        strokeBounds = new RectF();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return saveState();
    }

    /**
     * SavedState keeps the same list object passed here, together with the width and visible
     * count.
     */
    protected SavedState saveState() {
        return new SavedState(super.onSaveInstanceState(), drawingWidth, strokes, visibleCount);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        drawingWidth = ss.drawingWidth;
        // The restored list replaces strokes wholesale, including redo entries past visibleCount.
        strokes = ss.strokes;
        visibleCount = ss.visibleCount;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    /**
     * Only strokes started afterwards use this, since each FloatPath receives the width when it is
     * created.
     */
    public void setDrawingWidth(float drawingWidth) {
        this.drawingWidth = drawingWidth;
    }

    public float getDrawingWidth() {
        return drawingWidth;
    }

    /**
     * The single paint is applied to every stroke at draw time, so a new color also recolors
     * strokes already drawn on the next redraw.
     */
    public void setDrawingColor(int color) {
        this.paint.setColor(color);
    }

    public void clear() {
        visibleCount = 0;
        strokes.clear();
        invalidate();
        notifyListener();
    }

    /**
     * All given lines become visible, so nothing is left to redo.
     */
    public void setLines(List<FloatPath> lines) {
        strokes.clear();
        strokes.addAll(lines);
        visibleCount = lines.size();
        invalidate();
        notifyListener();
    }

    /**
     * A view backed by strokes that covers only the visible strokes, not a separate copy.
     */
    public List<FloatPath> getLines() {
        return strokes.subList(0, visibleCount);
    }

    /**
     * Counts undone strokes too, so after undoing every stroke this still returns false while redo
     * entries remain.
     */
    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // A disabled view consumes no events and starts no stroke.
        if (!isEnabled()) return false;

        int action = event.getActionMasked();
        int index = event.getActionIndex();

        if (action == MotionEvent.ACTION_DOWN) {
            pointerId = event.getPointerId(index);
            lastPoint.set(event.getX(index), event.getY(index));
            float ax = lastPoint.x;
            float ay = lastPoint.y;

            // A new stroke after an undo drops every stroke past visibleCount, so redo is no
            // longer possible; removing from the end keeps the lower indices valid.
            for (int i = strokes.size() - 1; i >= visibleCount; --i) {
                strokes.remove(i); // clear obsolete redo strokes
            }

            // The stroke starts at the down point with the width current at this moment; the
            // listener is not told until the gesture ends.
            currentStroke = new FloatPath(drawingWidth, ax, ay);
            strokes.add(currentStroke);
            ++visibleCount;
            invalidate();
            return true;

        } else if (action == MotionEvent.ACTION_MOVE && currentStroke != null) {
            // track only the pointer that started the stroke
            for (int i = 0; i < event.getPointerCount(); ++i) {
                if (event.getPointerId(i) != pointerId) continue;

                float x = event.getX(i);
                float y = event.getY(i);
                float dx = x - lastPoint.x;
                float dy = y - lastPoint.y;
                // Squared distance against 4 avoids a square root: dx 1, dy 1 gives 2 and is
                // dropped, dx 2, dy 1 gives 5 and is added. The distance is measured from the last
                // recorded point, so a slow drag still adds a point once it totals more than 2
                // pixels.
                if (dx * dx + dy * dy > 4) { // moved more than 2 pixels
                    lastPoint.set(x, y);
                    float bx = lastPoint.x;
                    float by = lastPoint.y;
                    currentStroke.addPoint(bx, by);
                    invalidate();
                    // Only the tracked pointer can add a point; if it moved too little, the loop
                    // ends and the event returns false.
                    return true;
                }
            }

        } else if (currentStroke != null && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
            // Undo state is reported here, at gesture end, rather than at touch-down when
            // visibleCount grew.
            currentStroke = null;
            notifyListener();
            return true;
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw(canvas, getWidth(), getHeight(), false);
    }

    /**
     * Draws the visible strokes into any canvas; with fit set, the canvas is scaled and centred so
     * the union of stroke bounds fills width by height. save and restore leave the caller's canvas
     * transform unchanged.
     */
    public void draw(Canvas canvas, int width, int height, boolean fit) {
        canvas.save();

        if (fit) {
            bounds.setEmpty();

            // The union covers undone strokes past visibleCount as well, so the fitted frame
            // includes them.
            for (int i = 0, n = strokes.size(); i < n; ++i) {
                FloatPath stroke = strokes.get(i);
                stroke.computeBounds(strokeBounds);
                bounds.union(strokeBounds);
            }

            float imageWidth = bounds.right - bounds.left;
            float imageHeight = bounds.bottom - bounds.top;
            // One scale for both axes keeps the aspect ratio: bounds 200 by 100 into 400 by 400
            // gives min(2, 4) = 2.
            float scale = Math.min(width / imageWidth, height / imageHeight);
            canvas.scale(scale, scale);
            canvas.translate(-bounds.left, -bounds.top);
            // The centring offset is in unscaled units: in that example, (400/2 - 200) * .5 = 0
            // across and (400/2 - 100) * .5 = 50 down, which is 100 pixels on screen.
            canvas.translate((width / scale - imageWidth) * .5f, (height / scale - imageHeight) * .5f);
        }

        for (int i = 0; i < visibleCount; ++i) {
            FloatPath stroke = strokes.get(i);
            drawStroke(canvas, stroke);
        }

        canvas.restore();
    }

    /**
     * Draws segments from the stroke's float array starting after its first two values, then fills
     * dots of diameter equal to the stroke width at the coordinates found every four floats.
     */
    protected void drawStroke(Canvas canvas, FloatPath stroke) {
        // Style is reset because the previous call left the shared paint in FILL mode.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke.getRadius());
        canvas.drawLines(stroke.getPoints(), 2, stroke.getCount() - 2, paint);
        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < stroke.getCount(); i += 4)
            canvas.drawCircle(stroke.getPoints()[i], stroke.getPoints()[i + 1], stroke.getRadius() * .5f, paint);
    }

    /**
     * Shifts every stroke, undone ones included, so a later redo shows them at the moved place.
     */
    public void offset(int dx, int dy) {
        for (FloatPath stroke : strokes) {
            stroke.offset(dx, dy);
        }

        invalidate();
    }

    public void undo() {
        // Callers are expected to check canUndo first; at zero this throws.
        if (visibleCount == 0) throw new IllegalStateException();
        --visibleCount;
        invalidate();
        notifyListener();
    }

    public void redo() {
        // Callers are expected to check canRedo first; with no undone strokes this throws.
        if (visibleCount == strokes.size()) throw new IllegalStateException();
        ++visibleCount;
        invalidate();
        notifyListener();
    }

    public void setUndoListener(UndoListener listener) {
        this.listener = listener;
    }

    protected void notifyListener() {
        if (listener != null)
            listener.onUndoChanged(this, canUndo(), canRedo());
    }

    public boolean canRedo() {
        return visibleCount < strokes.size();
    }

    public boolean canUndo() {
        return visibleCount > 0;
    }

    /**
     * Parcel layout is superclass state, width, typed stroke list, then count; the Parcel
     * constructor must read in that same order.
     */
    static class SavedState extends BaseSavedState {
        public final float drawingWidth;
        private final ArrayList<FloatPath> strokes;
        private final int visibleCount;

        public SavedState(Parcelable superState, float drawingWidth, ArrayList<FloatPath> strokes, int visibleCount) {
            super(superState);
            this.drawingWidth = drawingWidth;
            this.strokes = strokes;
            this.visibleCount = visibleCount;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(drawingWidth);
            out.writeTypedList(strokes);
            out.writeInt(visibleCount);
        }

        /**
         * Reads fields in the exact order writeToParcel wrote them; strokes are rebuilt through
         * FloatPath.CREATOR.
         */
        private SavedState(Parcel in) {
            super(in);
            drawingWidth = in.readFloat();
            strokes = new ArrayList<>();
            in.readTypedList(strokes, FloatPath.CREATOR);
            visibleCount = in.readInt();
        }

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
    }

    /**
     * Fired from clear, setLines, undo, redo and the end of each gesture with the current canUndo
     * and canRedo values.
     */
    public interface UndoListener {
        void onUndoChanged(DrawingOverlayView view, boolean canUndo, boolean canRedo);
    }
}
