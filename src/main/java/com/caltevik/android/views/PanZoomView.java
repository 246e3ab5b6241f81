/*
 * Hosts a single content view and pans and zooms it by changing that child's translation and
 * scale, with the pivot at the child's top-left, while its layout position stays at 0,0 with its
 * measured size. Touch events drive the changes: the centroid of the pointers pans, and the
 * distance between two pointers zooms around that centroid. On lift, an OverScroller fling feeds
 * its positions through the same panning path from computeScroll. Clamped changes go through
 * setClampedTransform, which keeps the scale between the min and max ScaleBound and the
 * translation inside the panning bounds. applyTransform then sets or animates the values and
 * notifies the PanZoomListener. The initial transform, or one restored from SavedState, is applied
 * by a one-shot action at the end of the next onLayout, once the view and content sizes are known.
 */
package com.caltevik.android.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.OverScroller;

import unnamed.NormalizedTransform;
import unnamed.ViewUtils;

public class PanZoomView extends ViewGroup {

    /**
     * Centroid of the pointers at ACTION_DOWN; isPanAtEdge compares later centroids with it to
     * measure the whole drag.
     */
    private final PointF touchDownPoint = new PointF();
    /**
     * Content translation at ACTION_DOWN; wouldHitEdge reports an edge on an axis only while that
     * axis's translation still equals this value.
     */
    private final PointF downTranslation = new PointF();

    /**
     * Distance between the two pinch pointers at the previous pinch step. applyPinch replaces it
     * on every move, so each scale ratio is relative to the last move, not to the start of the
     * pinch.
     */
    private float pinchDistance;
    /**
     * Previous centroid or fling position, from which the next pan delta is measured. It is reset
     * on every pointer down or up so that a change in finger count does not make the content jump.
     */
    private final PointF lastTouchPoint = new PointF();
    private final PointF currentTouchPoint = new PointF();

    private PanZoomListener listener;

    /**
     * Translation and scale waiting to be applied after the next layout. applySavedState clears
     * both, and setContentView's action uses them only when both are non-null.
     */
    private PointF savedTranslation;
    private PointF savedScale;

    /**
     * When true, WRAP_CONTENT content is measured AT_MOST the view's size instead of UNSPECIFIED.
     */
    private boolean constrainContentSize;

    private boolean isPinching;

    /**
     * getScale is called on every clamp, so bounds that depend on content or view size follow size
     * changes. The defaults allow 0.25x to 4x.
     */
    private ScaleBound minScaleBound = new FixedScaleBound(0.25f);
    private ScaleBound maxScaleBound = new FixedScaleBound(4f);

    private RectF bounds = new RectF(); // panning bounds; the view's own size is used while empty
    /**
     * True only after setBounds, or after a restore of non-empty bounds. onSaveInstanceState uses
     * it so that bounds merely filled in from the view size are not saved.
     */
    private boolean boundsSet;

    private View contentView;

    /**
     * Run once at the end of the next onLayout, then cleared.
     */
    private Runnable postLayoutAction;
    /**
     * Set in onSizeChanged from the reciprocal of the view's width and height, and passed to every
     * mapping below.
     */
    private final NormalizedTransform normalizeMatrix = new NormalizedTransform(0f, 0f, 0f, 0f);
    /**
     * Scratch transform, rebuilt from the content's current scale and translation by
     * updateInverseMatrix before each use.
     */
    private final NormalizedTransform inverseMatrix = new NormalizedTransform(0f, 0f, 0f, 0f);
    /**
     * Scratch transform, filled in scaleAt from the target scale and the current translation, both
     * divided by the view size.
     */
    private final NormalizedTransform contentMatrix = new NormalizedTransform(0f, 0f, 0f, 0f);
    private final OverScroller scroller;

    /**
     * Obtained once in the constructor and fed every event in onTouchEvent; its velocity is read
     * on ACTION_UP to start the fling.
     */
    private VelocityTracker velocityTracker;

    public PanZoomView(Context context) {
        this(context, null);
    }

    public PanZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new OverScroller(getContext());

        velocityTracker = VelocityTracker.obtain();
    }

    public void setPostLayoutAction(Runnable postLayoutAction) {
        this.postLayoutAction = postLayoutAction;
    }

    public void setScaleBounds(ScaleBound minScaleBound, ScaleBound maxScaleBound) {
        this.minScaleBound = minScaleBound;
        this.maxScaleBound = maxScaleBound;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
        boundsSet = true;
    }

    public void getBounds(RectF bounds) {
        bounds.set(this.bounds);
    }

    public void setOnPanZoomListener(PanZoomListener listener) {
        this.listener = listener;
    }

    public boolean getConstrainContentSize() {
        return constrainContentSize;
    }

    @SuppressWarnings("unused")
    public void setConstrainContentSize(boolean constrainContentSize) {
        this.constrainContentSize = constrainContentSize;
    }

    /**
     * Every addView overload throws, so the child can only be added through setContentView, which
     * uses addViewInLayout. Children declared in XML would also reach these overloads through
     * LayoutInflater.
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException(); // only a single *content* child view is supported
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException(); // only a single *content* child view is supported
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        throw new UnsupportedOperationException(); // only a single *content* child view is supported
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException(); // only a single *content* child view is supported
    }

    @Override
    public void addView(View child, LayoutParams params) {
        throw new UnsupportedOperationException(); // only a single *content* child view is supported
    }

    /**
     * Replaces any existing child. A pivot of 0,0 makes the scale grow from the content's
     * top-left, so the translation is exactly where that corner sits in the view. Every bounds
     * calculation below relies on this.
     */
    public void setContentView(View content, LayoutParams params) {
        contentView = content;
        contentView.setPivotX(0f);
        contentView.setPivotY(0f);
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addViewInLayout(contentView, -1, params != null ? params : generateDefaultLayoutParams());
        // The transform waits for layout because scaleAt and applySavedState need the sizes of
        // both the view and the content.
        setPostLayoutAction(new Runnable() {
            @Override
            public void run() {
                // State restored before any content existed is applied here instead of by
                // onRestoreInstanceState.
                if (null != savedTranslation && null != savedScale) {
                    applySavedState();
                } else {
                    // Default behavior is to center the content at the relative position (0.5f, 0.5f) at scale 1
                    scaleAt(0.5f, 0.5f, new FixedScaleBound(1f), false);
                }
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    //********************************************************************************
    //** Transformation
    //********************************************************************************

    public void scaleAt(float rxRatio, float ryRatio, ScaleBound scale, boolean animated) {
        // dest is the requested relative point of the content, mapped through contentMatrix and
        // normalizeMatrix. localPosNorm is the view centre (0.5, 0.5) unmapped through
        // normalizeMatrix. Their difference is added to the translation the content had before the
        // scale change, and setClampedTransform then limits the result.
        float sx = clampToRange(getMinScale(), getMaxScale(), scale.getScale());
        contentMatrix.set(contentView.getWidth() * sx / getWidth(), contentView.getHeight() * sx / getHeight(), contentView.getTranslationX() / getWidth(), contentView.getTranslationY() / getHeight());
        PointF dest = normalizeMatrix.mapPoint(contentMatrix, rxRatio, ryRatio, null);
        PointF localPosNorm = normalizeMatrix.unmapPoint(0.5f, 0.5f, null);
        float dx = localPosNorm.x - dest.x;
        float dy = localPosNorm.y - dest.y;
        setClampedTransform(sx, contentView.getTranslationX() + dx, contentView.getTranslationY() + dy, animated);
    }

    /**
     * Multiplies dx and dy by the current scale, so the deltas are in unscaled content units: at
     * scale 2, pan(10, 0) moves the content 20 pixels. It calls applyTransform directly, so no
     * bounds or scale limits are applied here.
     */
    public void pan(float dx, float dy) {
        applyTransform(contentView.getScaleX(), contentView.getTranslationX() + dx * contentView.getScaleX(), contentView.getTranslationY() + dy * contentView.getScaleY(), false);
    }

    /**
     * Re-clamps the current transform. setBounds and setScaleBounds only store new limits without
     * moving the content, so this applies them.
     */
    public void reapplyTransform(boolean animated) {
        setClampedTransform(contentView.getScaleX(), contentView.getTranslationX(), contentView.getTranslationY(), animated);
    }

    private void setClampedTransform(float scale, float x, float y, boolean animated) {
        // Set default content bounds if not explicitly set
        if (bounds.isEmpty()) {
            bounds.set(0, 0, getWidth(), getHeight());
        }
        float clampedScale = clampToRange(getMinScale(), getMaxScale(), scale);
        float cw = contentView.getWidth() * clampedScale;
        float ch = contentView.getHeight() * clampedScale;
        // Allowed translation on each axis: the content's left edge may not move right of
        // bounds.left, and its right edge may not move left of bounds.right. Example: bounds
        // 0..1000 and cw 2000 give x in [-1000, 0]. For content narrower than the bounds, say cw
        // 400, left is 600 and right is 0; clampToRange then returns the midpoint 300, which
        // centres the content.
        float right = bounds.left;
        float left = bounds.right - cw;
        float bottom = bounds.top;
        float top = bounds.bottom - ch;
        applyTransform(clampedScale, clampToRange(left, right, x), clampToRange(top, bottom, y), animated);
    }

    private void applyTransform(float scale, float x, float y, boolean animated) {
        if (animated) {
            // On the animated path, the end callbacks fire in the order end then changed, the
            // reverse of the immediate path.
            ViewPropertyAnimator animator = contentView.animate()
                    .translationX(x)
                    .translationY(y)
                    .scaleX(scale)
                    .scaleY(scale)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            notifyTransformEnd();
                            notifyTransformChanged();
                        }
                    });
            // ViewPropertyAnimator.setUpdateListener exists only from KitKat (API 19); on older
            // versions only the end callbacks run.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        notifyTransformChanged();
                    }
                });
            }
        } else {
            // Cancelling first stops a running animation from overwriting these values on its next
            // frame.
            contentView.animate().cancel();
            contentView.setTranslationX(x);
            contentView.setTranslationY(y);
            contentView.setScaleX(scale);
            contentView.setScaleY(scale);
            notifyTransformChanged();
            notifyTransformEnd();
        }
    }

    protected void notifyTransformEnd() {
        if (listener != null) {
            listener.onTransformEnd();
        }
    }

    protected void notifyTransformChanged() {
        if (listener != null) {
            listener.onTransformChanged();
        }
    }

    //********************************************************************************
    //** Public Utilities
    //********************************************************************************

    private float getMinScale() {
        return minScaleBound.getScale();
    }

    private float getMaxScale() {
        return maxScaleBound.getScale();
    }

    public float getContentScale() {
        // Returns 1 before any content is set; otherwise it reports the X scale.
        return contentView != null ? contentView.getScaleX() : 1f;
    }

    /**
     * Bounds of the content in view coordinates
     */
    public void getVisibleContentRect(RectF result) {
        // Each call allocates a new RectF and refreshes inverseMatrix from the current scale and
        // translation, so the result follows a running animation.
        updateInverseMatrix();
        final RectF fullRect = new RectF(0, 0, contentView.getWidth(), contentView.getHeight());
        inverseMatrix.mapRect(normalizeMatrix, fullRect, result);
    }

    /**
     * Bounds of the content in view coordinates, clipped to the view
     */
    public void getVisibleViewRect(RectF result) {
        getVisibleContentRect(result);
        // RectF.intersect leaves result unchanged when there is no overlap, so content entirely
        // outside the view falls back to an all-zero rect.
        boolean intersects = result.intersect(0, 0, getWidth(), getHeight());
        if (!intersects) {
            result.set(0, 0, 0, 0);
        }
    }

    public void getContentRectInView(RectF result) {
        // Maps the on-screen part of the content back with unmapRect, the counterpart of the
        // mapping used in getVisibleContentRect.
        updateInverseMatrix();
        final RectF viewRect = new RectF();
        getVisibleViewRect(viewRect);
        inverseMatrix.unmapRect(normalizeMatrix, viewRect, result);
    }

    public void getClippedRect(RectF result) {
        // With explicit bounds, the bounds rather than the view are mapped back onto the content
        // and clipped to the content's unscaled size. With empty bounds, it falls back to the
        // visible part of the view.
        if (bounds.isEmpty()) {
            getContentRectInView(result);
        } else {
            updateInverseMatrix();
            inverseMatrix.unmapRect(normalizeMatrix, bounds, result);
            boolean intersects = result.intersect(0, 0, contentView.getWidth(), contentView.getHeight());
            if (!intersects) {
                result.set(0, 0, 0, 0);
            }
        }
    }

    public void transformRectInPlace(RectF r) {
        updateInverseMatrix();
        // Converts r in place, using the same backward mapping as getContentRectInView.
        inverseMatrix.unmapRect(normalizeMatrix, r, r);
    }

    private void updateInverseMatrix() {
        inverseMatrix.set(contentView.getScaleX() / getWidth(), contentView.getScaleY() / getHeight(), contentView.getTranslationX() / getWidth(), contentView.getTranslationY() / getHeight());
    }

    //********************************************************************************
    //** Layout
    //********************************************************************************

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes this view from its own spec only. The content is measured
        // afterwards because its spec depends on this view's measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView != null) {
            measureContent();
        }
    }

    protected void measureContent() {
        int widthMeasureSpec = makeContentMeasureSpec(true);
        int heightMeasureSpec = makeContentMeasureSpec(false);
        contentView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example: with constrainContentSize off, WRAP_CONTENT content in a 1080-wide view gets
     * UNSPECIFIED and may measure wider than 1080, which leaves room to pan; with it on, the
     * content gets AT_MOST 1080. MATCH_PARENT gets EXACTLY the view's size, and a fixed size gets
     * EXACTLY that size.
     */
    private int makeContentMeasureSpec(boolean widthSpec) {
        int measureSpec;
        final LayoutParams lp = contentView.getLayoutParams();
        final int measuredMatchSize = widthSpec ? getMeasuredWidth() : getMeasuredHeight();
        final int sizeSpec = widthSpec ? lp.width : lp.height;

        if (sizeSpec == LayoutParams.WRAP_CONTENT) {
            if (getConstrainContentSize()) { // measure to parent
                measureSpec = MeasureSpec.makeMeasureSpec(measuredMatchSize, MeasureSpec.AT_MOST);
            } else {
                measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        } else if (sizeSpec == LayoutParams.MATCH_PARENT) { // measure to parent
            measureSpec = MeasureSpec.makeMeasureSpec(measuredMatchSize, MeasureSpec.EXACTLY);
        } else {
            measureSpec = MeasureSpec.makeMeasureSpec(sizeSpec, MeasureSpec.EXACTLY);
        }
        return measureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (contentView != null) {
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            // Position content view in its default layout; the post-layout action applies the initial transform
            contentView.layout(0, 0, width, height);
        }
        // Runs after the content is laid out, so getWidth and the content's size are valid. It is
        // cleared so that it runs once, not on every layout.
        if (postLayoutAction != null) {
            postLayoutAction.run();
            postLayoutAction = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onSizeChanged runs before onLayout in the same layout pass, so this is current when the
        // post-layout action uses normalizeMatrix.
        normalizeMatrix.set(1f / w, 1f / h, 0, 0);
    }

    //********************************************************************************
    //** Touch Handling
    //********************************************************************************

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and leaves the event to its parent.
        if (!isEnabled()) {
            return false;
        }

        if (null != contentView) {
            final int action = event.getActionMasked();
            final int numPts = event.getPointerCount();

            // Any touch stops a running fling, so the finger takes over immediately.
            scroller.forceFinished(true);
            velocityTracker.addMovement(event);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Pan gesture begins
                    computeCentroid(event, touchDownPoint, -1);
                    downTranslation.set(contentView.getTranslationX(), contentView.getTranslationY());
                    // The parent may not take the gesture until ACTION_MOVE finds the content at
                    // an edge.
                    requestDisallowInterceptTouchEvent(true);
                    isPinching = false;
                // ACTION_DOWN falls through to here with no break, so the first finger also sets
                // lastTouchPoint.
                case MotionEvent.ACTION_POINTER_DOWN:
                    computeCentroid(event, lastTouchPoint, -1); // compute last touch point here, effectively resetting pan movement
                    // This is the first child point (second finger), start recording pinch
                    if (numPts == 2) {
                        isPinching = true;
                        recordPinchDistance(event, -1);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Index of the lifting pointer, which is still part of the event, so it is
                    // left out of the centroid.
                    int id = event.getActionIndex();
                    computeCentroid(event, lastTouchPoint, id); // compute last touch point here, effectively resetting pan movement
                    if (numPts == 3) { // one of three points lifts; measure between the remaining two
                        recordPinchDistance(event, id);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    computeCentroid(event, currentTouchPoint, -1);
                    panByTouch(currentTouchPoint);
                    if (!isPinching && isPanAtEdge(currentTouchPoint)) { // allow parent to have touch coordinates if at extent of our bounds
                        requestDisallowInterceptTouchEvent(false);
                    }
                    // The pan runs before the pinch in the same move, so lastTouchPoint already
                    // holds the current centroid when applyPinch zooms around it.
                    if (numPts == 2) {
                        applyPinch(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    computeCentroid(event, currentTouchPoint, -1);

                    // Velocity in pixels per second
                    velocityTracker.computeCurrentVelocity(1000);
                    // The fling runs in touch coordinates, starting from the first pointer's
                    // position; computeScroll turns each scroller position into a pan delta.
                    final int startX = (int) event.getX();
                    final int startY = (int) event.getY();

                    final int velocityX = (int) velocityTracker.getXVelocity();
                    final int velocityY = (int) velocityTracker.getYVelocity();

                    // Set default content bounds if not explicitly set
                    if (bounds.isEmpty()) {
                        bounds.set(0, 0, getWidth(), getHeight());
                    }

                    final float cw = contentView.getWidth() * contentView.getScaleX();
                    final float ch = contentView.getHeight() * contentView.getScaleY();
                    // These limits turn the allowed translation range into touch coordinates,
                    // since a scroller position s gives translation currentTranslation + (s -
                    // start). Example: bounds 0..1000, cw 2000, translationX -300 and startX 400
                    // give maxX 700 and minX -300. Those land the content at translation 0 and
                    // -1000.
                    int maxX = (int) (bounds.left - contentView.getTranslationX() + startX);
                    int minX = (int) (bounds.right - cw - contentView.getTranslationX() + startX);
                    int maxY = (int) (bounds.top - contentView.getTranslationY() + startY);
                    int minY = (int) (bounds.bottom - ch - contentView.getTranslationY() + startY);

                    // Resetting lastTouchPoint to the fling start makes the first computeScroll
                    // delta measure from here.
                    lastTouchPoint.set(startX, startY);

                    scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);

                    if (scroller.computeScrollOffset()) {
                        // Keep on drawing until the animation has finished.
                        ViewUtils.postInvalidateOnAnimation(this);
                    }
                    break;
                default:
                    break;
            }
            // Every event is consumed while content exists, so the rest of the gesture keeps
            // arriving here.
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // Feeds the fling's current position through panByTouch, so the fling is clamped by the
        // same bounds as a drag.
        if (scroller.computeScrollOffset()) {
            currentTouchPoint.set(scroller.getCurrX(), scroller.getCurrY());
            panByTouch(currentTouchPoint);
            ViewUtils.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Averages all pointers except the one at index skip; -1 skips none. Example: pointers at
     * (0,0), (100,50) and (200,100) with skip 2 give (50,25).
     */
    private void computeCentroid(MotionEvent event, PointF out, int skip) {
        final int numPts = event.getPointerCount();
        float xSum = 0;
        float ySum = 0;
        for (int i = 0; i < numPts; i++) {
            if (i != skip) {
                xSum += event.getX(i);
                ySum += event.getY(i);
            }
        }
        final int count = skip >= 0 ? numPts - 1 : numPts;
        out.x = xSum / count;
        out.y = ySum / count;
    }

    private boolean isPanAtEdge(PointF touchPoint) {
        final float dx = touchPoint.x - touchDownPoint.x;
        final float dy = touchPoint.y - touchDownPoint.y;
        return wouldHitEdge(dx, dy);
    }

    private void panByTouch(PointF currentTouchPoint) {
        final float dx = currentTouchPoint.x - lastTouchPoint.x;
        final float dy = currentTouchPoint.y - lastTouchPoint.y;
        panByDelta(dx, dy);
        lastTouchPoint.set(currentTouchPoint);
    }

    /**
     * Example: the content has sat at its right-most translation 0 since touch down. A drag of dx
     * 30, dy 5 gives panX 30, which is past right; the move is mainly horizontal and the
     * translation is unchanged, so the result is true and the parent may intercept. If the content
     * had moved horizontally during the gesture, the result would be false.
     */
    private boolean wouldHitEdge(float dx, float dy) {
        // Set default content bounds if not explicitly set
        if (bounds.isEmpty()) {
            bounds.set(0, 0, getWidth(), getHeight());
        }

        final float cw = contentView.getWidth() * contentView.getScaleX();
        final float ch = contentView.getHeight() * contentView.getScaleY();
        final float right = bounds.left;
        final float left = bounds.right - cw;
        final float bottom = bounds.top;
        final float top = bounds.bottom - ch;

        final float panX = contentView.getTranslationX() + dx;
        final float panY = contentView.getTranslationY() + dy;

        // An edge counts only when moving mainly along that axis and the content has not moved on it since touch down
        return (panX < left || panX > right) && Math.abs(dx) > Math.abs(dy) && contentView.getTranslationX() == downTranslation.x
                || (panY < top || panY > bottom) && Math.abs(dy) > Math.abs(dx) && contentView.getTranslationY() == downTranslation.y;
    }

    /**
     * Keeps the current scale and lets setClampedTransform hold the translation inside the bounds.
     */
    private void panByDelta(float dx, float dy) {
        float panX = contentView.getTranslationX() + dx;
        float panY = contentView.getTranslationY() + dy;
        setClampedTransform(contentView.getScaleX(), panX, panY, false);
    }

    /**
     * For an inverted range (high < low) it returns the midpoint: low 600 and high 0 give 300.
     * setClampedTransform relies on this to centre content smaller than the bounds, and it also
     * settles a min scale above the max scale.
     */
    private float clampToRange(float low, float high, float val) {
        if (high < low) {
            return (high + low) / 2f;
        }
        return Math.max(low, Math.min(high, val));
    }

    private void recordPinchDistance(MotionEvent event, int skipIndex) {
        pinchDistance = pointerDistance(event, skipIndex);
    }

    /**
     * The ratio is the change since the last move: a distance going from 200 to 220 gives 1.1,
     * taking scale 1 to 1.1. The translation moves by (newScale/prevScale - 1) times its offset
     * from the centroid. Example: translation 0 and centroid x 100 give offset -100 and diffRatio
     * 0.1, so the new translation is -10. The content point under x 100 is 100/1 before and
     * 110/1.1 = 100 after. Bounds clamping can still shift it.
     */
    private void applyPinch(final MotionEvent event) {
        float dist = pointerDistance(event, -1);
        float ratio = dist / pinchDistance;
        pinchDistance = dist;
        float newScale = clampToRange(getMinScale(), getMaxScale(), ratio * contentView.getScaleX());
        float prevScale = contentView.getScaleX();

        final float offsetX = contentView.getTranslationX() - lastTouchPoint.x;
        final float offsetY = contentView.getTranslationY() - lastTouchPoint.y;
        final float diffRatio = newScale / prevScale - 1f;

        setClampedTransform(newScale, contentView.getTranslationX() + diffRatio * offsetX, contentView.getTranslationY() + diffRatio * offsetY, false);
    }

    // Distance between the first two pointers other than skipIndex
    private float pointerDistance(MotionEvent event, int skipIndex) {
        // Skip -1 or 2 uses pointers 0 and 1, skip 0 uses 1 and 2, and skip 1 uses 0 and 2.
        // Callers pass -1, or the index of a pointer lifting out of three.
        final int first = skipIndex == 0 ? 1 : 0;
        final int second = skipIndex == 1 ? 2 : 1;
        float dx = event.getX(first) - event.getX(second);
        float dy = event.getY(first) - event.getY(second);
        return (float) Math.sqrt(dy * dy + dx * dx);
    }

    //********************************************************************************
    //** Save State
    //********************************************************************************

    @Override
    protected Parcelable onSaveInstanceState() {
        // Bounds that were only filled in from the view size are saved as empty, so a restore
        // treats them as unset and derives them again. Without content, nothing of this view's own
        // is saved.
        return contentView != null
                ? new SavedState(super.onSaveInstanceState(), new PointF(contentView.getTranslationX(), contentView.getTranslationY()), new PointF(contentView.getScaleX(), contentView.getScaleY()), boundsSet ? bounds : new RectF())
                : super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) { // save state to apply once first layout pass is complete
            SavedState saved = (SavedState) state;
            savedTranslation = saved.translation;
            savedScale = saved.scale;
            // Replaces the bounds object rather than copying into it.
            bounds = saved.bounds;
            boundsSet = !bounds.isEmpty();
            super.onRestoreInstanceState(saved.getSuperState());

            // Re-apply state if content has already been set; if not we will apply these when content is set up later
            if (null != contentView) {
                // With content present, the values are applied by a fresh post-layout action and a
                // new layout is requested. Without content, setContentView's own action picks them
                // up later.
                setPostLayoutAction(new Runnable() {
                    @Override
                    public void run() {
                        applySavedState();
                    }
                });
                requestLayout();
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Sets the saved values directly, with no clamping and no listener callbacks, and expects both
     * to be non-null. Clearing them afterwards makes a later setContentView centre the content
     * instead of reapplying old state.
     */
    protected void applySavedState() {
        contentView.setTranslationX(savedTranslation.x);
        contentView.setTranslationY(savedTranslation.y);
        contentView.setScaleX(savedScale.x);
        contentView.setScaleY(savedScale.y);

        savedTranslation = null;
        savedScale = null;
    }

    /**
     * Called from applyTransform. onTransformChanged fires for each immediate change and, on
     * KitKat and later, for each animation frame; onTransformEnd fires when a change completes.
     */
    public interface PanZoomListener {
        void onTransformEnd();

        void onTransformChanged();
    }

    public class FixedScaleBound extends ScaleBound {
        public FixedScaleBound(float scale) {
            super(scale);
        }

        @Override
        protected float getScale() {
            return scale;
        }
    }

    /**
     * Scale at which the measured content covers the bounds on both axes, multiplied by scale.
     * Example: bounds 1000x500 and content 500x500 give max(2, 1) = 2. Without content the result
     * is 0, and empty bounds give ratios of 0.
     */
    public class FillScaleBound extends ScaleBound {
        public FillScaleBound(float scale) {
            super(scale);
        }

        @Override
        protected float getScale() {
            float adjustedScale = 0f;
            if (null != contentView) {
                // Re-measures the content first, so the ratios use its current measured size.
                measureContent();

                RectF bounds = new RectF();
                getBounds(bounds);

                final float actualContentWidth = contentView.getMeasuredWidth();
                final float actualContentHeight = contentView.getMeasuredHeight();
                final float widthRatio = actualContentWidth != 0 ? bounds.width() / actualContentWidth : 1f;
                final float heightRatio = actualContentHeight != 0 ? bounds.height() / actualContentHeight : 1f;
                adjustedScale = Math.max(widthRatio, heightRatio);
            }
            return adjustedScale * scale;
        }
    }

    /**
     * Scale at which the whole content fits inside the view, multiplied by scale. Example: a
     * 1000x500 view and 500x500 content give min(2, 1) = 1. A zero content dimension counts as a
     * ratio of 1.
     */
    public class FitScaleBound extends ScaleBound {
        public FitScaleBound(float scale) {
            super(scale);
        }

        @Override
        protected float getScale() {
            float adjustedScale = 0f;
            if (null != contentView) {
                measureContent();

                final float actualContentWidth = contentView.getMeasuredWidth();
                final float actualContentHeight = contentView.getMeasuredHeight();
                final float widthRatio = actualContentWidth != 0 ? getWidth() / actualContentWidth : 1f;
                final float heightRatio = actualContentHeight != 0 ? getHeight() / actualContentHeight : 1f;
                adjustedScale = Math.min(widthRatio, heightRatio);
            }
            return adjustedScale * scale;
        }
    }

    /**
     * These are inner, non-static classes, so they are created through a view instance and
     * subclasses can read its content and size. getScale is called on every clamp, so the limit is
     * recomputed each time.
     */
    public abstract class ScaleBound {
        protected final float scale;

        public ScaleBound(float scale) {
            this.scale = scale;
        }

        protected abstract float getScale();
    }

    static class SavedState extends BaseSavedState {
        public final PointF translation;
        public final PointF scale;
        public final RectF bounds;

        /**
         * The read order must match writeToParcel: translation, scale, bounds.
         */
        public SavedState(Parcel source) {
            super(source);
            translation = (PointF) source.readParcelable(PointF.class.getClassLoader());
            scale = (PointF) source.readParcelable(PointF.class.getClassLoader());
            bounds = (RectF) source.readParcelable(RectF.class.getClassLoader());
        }

        public SavedState(Parcelable source, PointF translation, PointF scale, RectF bounds) {
            super(source);
            this.translation = translation;
            this.scale = scale;
            this.bounds = bounds;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(translation, 0);
            out.writeParcelable(scale, 0);
            out.writeParcelable(bounds, 0);
        }

        /**
         * Required by Parcelable to rebuild the state from a parcel.
         */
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
    }
}
