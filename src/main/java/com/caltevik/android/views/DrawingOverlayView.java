/*
 * Records finger strokes as a list of lines and paints them, with undo and redo done through a
 * count of how many lines from the start of the list are shown. A touch down trims any lines past
 * that count, then starts and appends a new line; moves add points to it, and up or cancel ends
 * it. Undo and redo only move the count, so a redone line is the same object that was hidden. The
 * undo listener hears of each change to what can be undone or redone. The list, count and width go
 * into the saved instance state and come back on restore.
 */
package com.caltevik.android.views;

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

import unnamed.DrawnLine;

public class DrawingOverlayView extends View {
    /**
     * Holds shown and undone lines alike; entries from visibleLineCount onward are hidden by undo
     * and wait for redo.
     */
    private ArrayList<DrawnLine> lines = new ArrayList<DrawnLine>();
    /**
     * Number of leading entries of lines that are drawn; kept between 0 and lines.size().
     */
    private int visibleLineCount;
    private DrawnLine currentLine;
    private final PointF lastPoint = new PointF();
    /**
     * ID of the pointer that began the current line; moves from other pointers are ignored.
     */
    private int activePointerId;
    private float drawingWidth = 5;

    private final Paint paint = new Paint();

    public DrawingOverlayView(Context context) {
        this(context, null);
    }

    public DrawingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // These final fields are declared further down beside drawFitted and must be assigned
        // here; they are reused on every fitted draw so no RectF is allocated per frame.
        bounds = new RectF();
        lineBounds = new RectF();
    }

    @Override protected Parcelable onSaveInstanceState() {
        return createSavedState();
    }

    protected DrawingOverlaySavedState createSavedState() {
        return new DrawingOverlaySavedState(super.onSaveInstanceState(), drawingWidth, lines, visibleLineCount);
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof DrawingOverlaySavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        DrawingOverlaySavedState savedState = (DrawingOverlaySavedState) state;
        this.drawingWidth = savedState.drawingWidth;
        // The restored list replaces the current one outright, together with its shown count.
        this.lines = savedState.lines;
        this.visibleLineCount = savedState.lineCount;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    public void setDrawingWidth(float width) {
        drawingWidth = width;
    }

    public float getDrawingWidth() {
        return drawingWidth;
    }

    public void setDrawingColor(int color) {
        paint.setColor(color);
    }

    public void clear() {
        visibleLineCount = 0;
        lines.clear();
        invalidate();
        notifyUndoListener();
    }

    public void setLines(List<DrawnLine> lines) {
        this.lines.clear();
        this.lines.addAll(lines);
        // The count is taken from the argument list, so every copied line is shown and nothing is
        // left to redo.
        visibleLineCount = lines.size();
        invalidate();
        notifyUndoListener();
    }

    public List<DrawnLine> getLines() {
        // Returns a subList view backed by the internal list, covering only the shown prefix and
        // leaving out lines hidden by undo.
        return lines.subList(0, visibleLineCount);
    }

    public boolean isEmpty() {
        // Tests the whole stored list, which also holds lines hidden by undo.
        return lines.isEmpty();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base handler runs before the enabled check, so it sees every event even when this
        // view ignores it.
        super.onTouchEvent(event);
        if (!isEnabled()) return false;
        boolean consumed = false;
        int action = event.getActionMasked();
        int index = event.getActionIndex();

        if (action == MotionEvent.ACTION_DOWN) {
            activePointerId = event.getPointerId(index);
            lastPoint.set(event.getX(index), event.getY(index));

            float x = lastPoint.x;
            float y = lastPoint.y;

            // Drop lines that were undone before starting a new one
            for (int i = lines.size() - 1; i >= visibleLineCount; i--) {
                lines.remove(i);
            }
            // After the trim visibleLineCount equals lines.size(), so appending and incrementing
            // make the new line the last shown one with nothing left to redo.
            currentLine = new DrawnLine(drawingWidth, x, y);
            lines.add(currentLine);
            visibleLineCount += 1;
            invalidate();
            consumed = true;
        } else if (action == MotionEvent.ACTION_MOVE && currentLine != null) {
            // Only the pointer that started the line is followed; the loop stops after handling
            // it.
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (event.getPointerId(i) != activePointerId) continue;
                float x = event.getX(i);
                float y = event.getY(i);

                float dx = x - lastPoint.x;
                float dy = y - lastPoint.y;

                // A point is added only once the finger is more than 2 px from the last added
                // point: a move of (1, 1) gives 2 and is skipped, while (2, 1) gives 5 and is
                // kept. Because lastPoint moves only when a point is added, small steps add up
                // until they pass the threshold.
                if (dx * dx + dy * dy > 4f) {
                    lastPoint.set(x, y);

                    x = lastPoint.x;
                    y = lastPoint.y;

                    currentLine.addPoint(x, y);

                    invalidate();
                    consumed = true;
                }
                break;
            }
        } else if (currentLine != null && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
            currentLine = null;
            consumed = true;

            notifyUndoListener();
        }
        return consumed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFitted(canvas, getWidth(), getHeight(), false);
    }

    private final RectF bounds;
    private final RectF lineBounds;
    /**
     * With fitCenter, the union of every stored line's bounds is scaled uniformly to fit width by
     * height and then centered. For a 200 by 100 target and 50 by 50 bounds, scale is min(4, 2) =
     * 2; after the bounds' corner is moved to the origin, the shift is ((100 - 50) / 2, (50 - 50)
     * / 2) = (25, 0) in scaled units. save and restore keep the transform off the caller's canvas.
     */
    public void drawFitted(Canvas canvas, int width, int height, boolean fitCenter) {
        canvas.save();
        if (fitCenter) {
            bounds.setEmpty();
            for (int i = 0, n = lines.size(); i < n; i++) {
                lines.get(i).computeBounds(lineBounds);
                bounds.union(lineBounds);
            }
            float w = bounds.right - bounds.left;
            float h = bounds.bottom - bounds.top;
            float scale = Math.min(width / w, height / h);
            canvas.scale(scale, scale);
            canvas.translate(-bounds.left, -bounds.top);
            canvas.translate((width / scale - w) * .5f, (height / scale - h) * .5f);
        }
        for (int i = 0; i < visibleLineCount; i++) {
            drawLine(canvas, lines.get(i));
        }
        canvas.restore();
    }

    /**
     * Strokes segments from the coordinate array starting at its third float, then fills a circle
     * of half the stroke width at each coordinate pair found at every fourth float. The paint
     * style is switched between the two passes.
     */
    protected void drawLine(Canvas canvas, DrawnLine line) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getStrokeWidth());
        canvas.drawLines(line.getCoordinates(), 2, line.getCoordinateCount() - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < line.getCoordinateCount(); i+=4) {
            canvas.drawCircle(line.getCoordinates()[i], line.getCoordinates()[i + 1], line.getStrokeWidth() / 2f, paint);
        }
    }

    /**
     * Applies DrawnLine.scale to every stored line, hidden ones included, then redraws.
     */
    public void scaleLines(int fromWidth, int toWidth) {
        for (DrawnLine line : lines) {
            line.scale(fromWidth, toWidth);
        }
        invalidate();
    }

    public void undo() {
        // Throws when no line is shown; canUndo reports the same condition beforehand.
        if (visibleLineCount == 0) throw new IllegalStateException();
        --visibleLineCount;
        invalidate();
        notifyUndoListener();
    }

    public void redo() {
        // Throws when no hidden line remains; canRedo tests the same condition.
        if (visibleLineCount == lines.size()) throw new IllegalStateException();
        ++visibleLineCount;
        invalidate();
        notifyUndoListener();
    }

    private DrawingOverlayUndoListener undoListener;
    public void setUndoListener(DrawingOverlayUndoListener undoListener) {
        this.undoListener = undoListener;
    }

    /**
     * Sends both flags together; nothing happens when no listener is set.
     */
    protected void notifyUndoListener() {
        if (undoListener != null) {
            undoListener.onUndoStateChanged(DrawingOverlayView.this, canUndo(), canRedo());
        }
    }

    public boolean canRedo() {
        return visibleLineCount < lines.size();
    }

    public boolean canUndo() {
        return visibleLineCount > 0;
    }

    public interface DrawingOverlayUndoListener {
        void onUndoStateChanged(DrawingOverlayView view, boolean canUndo, boolean canRedo);
    }

    /**
     * Carries width, line list and shown count through a Parcel; the write order in writeToParcel
     * must match the read order in the Parcel constructor.
     */
    static class DrawingOverlaySavedState extends BaseSavedState {
        public final float drawingWidth;
        private final ArrayList<DrawnLine> lines;
        private final int lineCount;

        public DrawingOverlaySavedState(Parcelable superState, float drawingWidth, ArrayList<DrawnLine> lines, int lineCount) {
            super(superState);
            this.drawingWidth = drawingWidth;
            this.lines = lines;
            this.lineCount = lineCount;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeFloat(drawingWidth);
            dest.writeTypedList(lines);
            dest.writeInt(lineCount);
        }

        private DrawingOverlaySavedState(Parcel in) {
            super(in);
            this.drawingWidth = in.readFloat();
            lines = new ArrayList<DrawnLine>();
            in.readTypedList(lines, DrawnLine.CREATOR);
            this.lineCount = in.readInt();
        }

        public static final Parcelable.Creator<DrawingOverlaySavedState> CREATOR = new Parcelable.Creator<DrawingOverlaySavedState>() {
            @Override
            public DrawingOverlaySavedState createFromParcel(Parcel in) {
                return new DrawingOverlaySavedState(in);
            }

            @Override
            public DrawingOverlaySavedState[] newArray(int size) {
                return new DrawingOverlaySavedState[size];
            }
        };
    }
}
