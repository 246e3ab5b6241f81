/*
 * Hosts a single content view that the user pans with fingers, pinch-zooms with two, and flings,
 * by changing only the child's translation and scale, never its layout position. Touch moves and
 * fling frames feed pixel deltas into panContentBy or pinchZoom, which, like zoomAt, end in
 * applyClampedTransform. That method clamps scale to the ScaleBound limits and translation to
 * contentBounds, then setContentTransform applies the result and notifies the PanZoomListener. The
 * child must be installed with setContentView, and transforms that need its size wait in
 * postLayoutAction until onLayout has placed it. Saved state carries translation, scale and bounds
 * across recreation.
 */
package com.caltevik.android.ui.widgets.view;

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

import androidx.core.view.ViewCompat;
import unnamed.CoordinateTransform;

public class PanZoomView extends ViewGroup {

    @SuppressWarnings("unused")
    public class FillScale extends ScaleBound {
        @SuppressWarnings("WeakerAccess")
        public FillScale(float baseScale) {
            super(baseScale);
        }

        /*
         * Scale at which the content covers the bounds rectangle in both directions.
         */
        @Override
        protected float getScale() {
            float scaleFactor = 0f;
            if(contentView != null) {
                measureContent();  // To get current size of content
                RectF rect = new RectF();
                // Reads contentBounds as set by setBounds; while those bounds are still empty
                // their width and height are zero, so for content with a nonzero size the result
                // is 0.
                getBounds(rect);
                // Takes the larger ratio so both directions are covered: bounds 1000x500 over
                // content 200x200 gives max(5, 2.5) = 5. A zero measured side counts as ratio 1,
                // and with no content the result is 0 whatever baseScale is.
                scaleFactor = Math.max(
                        contentView.getMeasuredWidth() != 0 ? (rect.width() / contentView.getMeasuredWidth()) : 1,
                        contentView.getMeasuredHeight() != 0 ? (rect.height() / contentView.getMeasuredHeight()) : 1
                );
            }
            return baseScale * scaleFactor;
        }
    }

    @SuppressWarnings("unused")
    public class FitScale extends ScaleBound {
        @SuppressWarnings("WeakerAccess")
        public FitScale(float baseScale) {
            super(baseScale);
        }

        /*
         * Scale at which the content fits inside the view in both directions.
         */
        @Override
        protected float getScale() {
            float scaleFactor = 0f;
            if(contentView != null) {
                measureContent();  // To get the current size of the content
                // Takes the smaller ratio so neither side overflows: a 1000x500 view over 200x200
                // content gives min(5, 2.5) = 2.5. Unlike FillScale it uses this view's own size
                // rather than contentBounds, and it casts to float so integer sizes are not
                // truncated.
                scaleFactor = Math.min(
                        contentView.getMeasuredWidth() != 0 ? (getWidth() / (float)contentView.getMeasuredWidth()) : 1,
                        contentView.getMeasuredHeight() != 0 ? (getHeight() / (float)contentView.getMeasuredHeight()) : 1
                );
            }
            return baseScale * scaleFactor;
        }
    }

    /**
     * Ignores content size and returns baseScale as is; it backs both default limits and the scale
     * zoomAt uses on the first layout.
     */
    public class FixedScale extends ScaleBound {
        @SuppressWarnings("WeakerAccess")
        public FixedScale(float baseScale) {
            super(baseScale);
        }

        @Override
        protected float getScale() {
            return baseScale;
        }
    }

    /**
     * Receives both calls from setContentTransform; which of the two comes first depends on
     * whether the change was animated.
     */
    public interface PanZoomListener {
        void onTransformChanged();
        void onTransformEnd();
    }

    /**
     * Limits are recomputed on each query, since getMinScale and getMaxScale call getScale every
     * time a transform is clamped. Being an inner class, each bound is created through a
     * PanZoomView instance and reads that view's content and size; baseScale multiplies the factor
     * a subclass computes.
     */
    @SuppressWarnings("unused")
    public abstract class ScaleBound {
        protected final float baseScale;

        @SuppressWarnings("WeakerAccess")
        public ScaleBound(float baseScale) {
            this.baseScale = baseScale;
        }

        protected abstract float getScale();
    }

    /**
     * writeToParcel and the Parcel constructor must handle translation, scale and bounds in the
     * same order, or the restored fields get each other's values.
     */
    static class SavedState extends BaseSavedState {
        public final PointF translation;
        public final PointF scale;
        public final RectF bounds;

        public SavedState(Parcelable superState, PointF translation, PointF scale, RectF bounds) {
            super(superState);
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

        public SavedState(Parcel src) {
            super(src);
            translation = src.readParcelable(PointF.class.getClassLoader());
            scale = src.readParcelable(PointF.class.getClassLoader());
            bounds = src.readParcelable(RectF.class.getClassLoader());
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel parcel) { return new SavedState(parcel); }
            public SavedState[] newArray(int count) { return new SavedState[count]; }
        };
    }

    /**
     * Centroid of the pointers at ACTION_DOWN; shouldInterceptPan measures the total drag from it.
     */
    private final PointF downPoint = new PointF();
    /**
     * Content translation at ACTION_DOWN; the parent is only handed the gesture on an axis whose
     * translation has not moved since then.
     */
    private final PointF translationAtDown = new PointF();
    /**
     * Previous centroid, or the last scroller position during a fling; panToTouch pans by the
     * distance from it and then overwrites it.
     */
    private final PointF lastTouch = new PointF();
    /**
     * Scratch point reused for the current centroid or fling position.
     */
    private final PointF currentTouch = new PointF();

    /**
     * viewMatrix is set in onSizeChanged from this view's size; the mapping methods and zoomAt
     * pair it with inverseMatrix or scaleMatrix, whose values are content scale and translation
     * divided by this view's width and height.
     */
    private final CoordinateTransform viewMatrix = new CoordinateTransform(0, 0, 0, 0);
    private final CoordinateTransform inverseMatrix = new CoordinateTransform(0, 0, 0, 0);
    private final CoordinateTransform scaleMatrix = new CoordinateTransform(0, 0, 0, 0);

    /**
     * Runs flings in touch coordinates; computeScroll replays its positions as if they were touch
     * moves.
     */
    private final OverScroller scroller = new OverScroller(getContext());
    /**
     * Gets every event passed to onTouchEvent so ACTION_UP can read the release velocity.
     */
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * Rectangle in this view's pixels that the scaled content's edges are clamped against; an
     * empty one is replaced by 0,0,width,height the first time a clamp, edge test or fling needs
     * it.
     */
    private RectF contentBounds = new RectF();
    /**
     * Scale limits used by every clamp; the defaults allow 0.25x up to 4x.
     */
    private ScaleBound minScaleBound = new FixedScale(0.25f);
    private ScaleBound maxScaleBound = new FixedScale(4.0f);
    /**
     * Runs once at the end of the next onLayout and is then cleared.
     */
    private Runnable postLayoutAction;

    /**
     * Transform from restored state, held until the content has been laid out;
     * restoreSavedTransform clears both.
     */
    private PointF savedTranslation;
    private PointF savedScale;

    /**
     * True once two pointers are down in the current gesture; while set, panning never hands
     * touches back to the parent.
     */
    private boolean scaling;
    /**
     * Pointer distance at the previous pinch step; pinchZoom scales by the ratio of the new
     * distance to this one.
     */
    private float pinchDistance;

    private View contentView;
    private PanZoomListener listener;

    /**
     * When true, WRAP_CONTENT content is measured AT_MOST this view's size instead of
     * unconstrained; read by getContentMeasureSpec.
     */
    private boolean constrainContentSize;

    public PanZoomView(Context context) {
        this(context, null);
    }

    public PanZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any pending action, so only the latest one runs after the next layout.
     */
    public void setPostLayoutAction(Runnable action) {
        postLayoutAction = action;
    }

    /**
     * New limits take effect at the next clamp; the current transform stays as is until
     * reapplyTransform or a gesture.
     */
    public void setScaleBounds(ScaleBound minBound, ScaleBound maxBound) {
        minScaleBound = minBound;
        maxScaleBound = maxBound;
    }

    /**
     * Values are in this view's pixels and only affect later clamps, edge tests and flings.
     */
    public void setBounds(float left, float top, float right, float bottom) {
        contentBounds.left = left;
        contentBounds.top = top;
        contentBounds.right = right;
        contentBounds.bottom = bottom;
    }

    /**
     * Copies into the caller's rectangle so contentBounds itself is not handed out.
     */
    public void getBounds(RectF rect) {
        rect.left = contentBounds.left;
        rect.top = contentBounds.top;
        rect.right = contentBounds.right;
        rect.bottom = contentBounds.bottom;
    }

    public void setOnPanZoomListener(PanZoomListener listener) {
        this.listener = listener;
    }

    public boolean getConstrainContentSize() {
        return constrainContentSize;
    }

    public void setConstrainContentSize(boolean val) {
        constrainContentSize = val;
    }

    /**
     * Every addView overload throws, so setContentView, which uses addViewInLayout, is the only
     * way to add the child.
     */
    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView = view;
        // A top-left pivot makes translation the position of the content's top-left corner, which
        // all clamp and fling math here assumes.
        contentView.setPivotX(0);
        contentView.setPivotY(0);
        // Only one child is kept: an earlier content view is removed before the new one is added.
        if(getChildCount() > 0) {
            removeAllViews();
        }
        addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams());
        // Deferred until onLayout because zoomAt and the restore need the child's laid-out size; a
        // transform restored before the content existed is applied here, otherwise the content is
        // centered at scale 1.
        setPostLayoutAction(new Runnable() {
            @Override
            public void run() {
                if (savedTranslation != null && savedScale != null) {
                    restoreSavedTransform();
                } else {
                    // put the center of the content (0.5, 0.5) in the center of the view by default
                    zoomAt(0.5f, 0.5f, new FixedScale(1.0f), false);
                }
            }
        });
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Zoom so that the given content position ends up in the center of the view.
     *
     * @param centerXPct - horizontal content position (0.0-1.0)
     * @param centerYPct - vertical content position (0.0-1.0)
     * @param scaleBound - desired scale bound.
     */
    public void zoomAt(float centerXPct, float centerYPct, ScaleBound scaleBound, boolean animate) {
        // The target scale is resolved first; applyClampedTransform clamps it later, while the
        // shift below is computed from this unclamped value.
        float newScale = scaleBound.getScale();
        // Loads scaleMatrix with the content's size at the new scale and its current translation,
        // both divided by this view's size, so the values share the fraction-of-view units of
        // viewMatrix.
        scaleMatrix.set(
                (contentView.getWidth() * newScale) / getWidth(),
                (contentView.getHeight() * newScale) / getHeight(),
                contentView.getTranslationX() / getWidth(),
                contentView.getTranslationY() / getHeight()
        );

        // Both points come from viewMatrix calls, one for the requested content fraction and one
        // for the view center (0.5, 0.5); their difference is added to the current translation so
        // the chosen point lands at the center before clamping.
        PointF contentOrigin = viewMatrix.transformPoint(scaleMatrix, centerXPct, centerYPct, null);
        PointF viewOrigin = viewMatrix.reverse(0.5f, 0.5f, null);

        float dx = viewOrigin.x - contentOrigin.x;
        float dy = viewOrigin.y - contentOrigin.y;

        float newTx = contentView.getTranslationX() + dx;
        float newTy = contentView.getTranslationY() + dy;
        applyClampedTransform(newScale, newTx, newTy, animate);
    }

    /**
     * dx and dy are multiplied by the current scale, so they are in unscaled content units, and
     * the result goes straight to setContentTransform without clamping.
     */
    public void panBy(float dx, float dy) {
        float newTx = contentView.getTranslationX() + (dx * contentView.getScaleX());
        float newTy = contentView.getTranslationY() + (dy * contentView.getScaleY());
        setContentTransform(contentView.getScaleX(), newTx, newTy, false);
    }

    /**
     * Re-runs the clamp on the current transform, for example after bounds or scale limits have
     * changed.
     */
    public void reapplyTransform(boolean animate) {
        applyClampedTransform(
                contentView.getScaleX(),
                contentView.getTranslationX(),
                contentView.getTranslationY(),
                animate
        );
    }

    private void applyClampedTransform(float scale, float translationX, float translationY, boolean animate) {
        if(contentBounds.isEmpty()) {
            contentBounds.set(0, 0, getWidth(), getHeight());
        }
        // Scale is clamped first because the translation limits below depend on the scaled content
        // size.
        scale = clamp(getMinScale(), getMaxScale(), scale);
        float newContentWidth = contentView.getWidth() * scale;
        float newContentHeight = contentView.getHeight() * scale;

        float minTx = contentBounds.left;
        float maxTx = contentBounds.right - newContentWidth;
        // Arguments go in as (maxTx, minTx): for content wider than the bounds, right minus width
        // is below left and translation is held between them; for narrower content, clamp's max <
        // min branch centers it. With bounds 0 to 1000 and content 500 wide, clamp(500, 0, x)
        // returns 250 for any x; with content 2000 wide, x is held within -1000 through 0.
        translationX = clamp(maxTx, minTx, translationX);

        float minTy = contentBounds.top;
        float maxTy = contentBounds.bottom - newContentHeight;
        // Same rule vertically.
        translationY = clamp(maxTy, minTy, translationY);

        setContentTransform(scale, translationX, translationY, animate);
    }

    private void setContentTransform(float scale, float translationX, float translationY, boolean animate) {
        // Animated changes report each frame and the end through animator listeners; the update
        // listener is only attached on KitKat and later, so earlier versions get no per-frame
        // onTransformChanged.
        if (animate) {
            ViewPropertyAnimator animator = contentView.animate()
                    .translationX(translationX)
                    .translationY(translationY)
                    .scaleX(scale)
                    .scaleY(scale)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // On animation end, onTransformEnd fires before onTransformChanged,
                            // the reverse of the immediate path below.
                            notifyTransformEnd();
                            notifyTransformChanged();
                        }
                    });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        notifyTransformChanged();
                    }
                });
            }
        } else {
            // Immediate path sets all four properties at once and then reports changed followed by
            // end.
            contentView.setTranslationX(translationX);
            contentView.setTranslationY(translationY);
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

    private float getMinScale() {
        return minScaleBound.getScale();
    }

    private float getMaxScale() {
        return maxScaleBound.getScale();
    }

    /**
     * Reports the X scale only; the gesture and zoom paths set X and Y to the same value, while
     * restoreSavedTransform takes each from saved state.
     */
    public float getContentScale() {
        return (contentView != null) ? contentView.getScaleX() : 1;
    }

    /*
     * Writes the content view's rectangle, transformed into this view's coordinates, into rect.
     */
    public void mapToView(RectF rect) {
        // inverseMatrix must be refreshed from the child's current transform before each mapping,
        // since pans and zooms change the child without touching the matrices.
        updateMatrices();
        RectF contentView = new RectF(0, 0, this.contentView.getWidth(), this.contentView.getHeight());
        inverseMatrix.transformRectFrom(viewMatrix, contentView, rect);
    }

    public void mapToViewClipped(RectF rect) {
        mapToView(rect);
        // When the mapped content does not overlap the view, the result is an empty 0,0,0,0
        // rectangle, not the unclipped one.
        if(!rect.intersect(0, 0, getWidth(), getHeight())) {
            rect.set(0, 0, 0, 0);
        }
    }

    /**
     * Ignores rect's incoming values: it first finds the visible part of the content in view
     * coordinates, then maps that through the matrices into rect, giving the visible region in
     * content terms.
     */
    public void mapToContent(RectF rect) {
        updateMatrices();
        RectF viewRect = new RectF();
        mapToViewClipped(viewRect);
        inverseMatrix.transformRect(viewMatrix, viewRect, rect);
    }

    /**
     * With bounds set, the bounds rectangle rather than the visible view area is mapped, then
     * clipped to the content's own size, again giving an empty rectangle when nothing overlaps.
     */
    public void mapToContentClipped(RectF rect) {
        if(contentBounds.isEmpty()) {
            mapToContent(rect);
        } else {
            updateMatrices();
            inverseMatrix.transformRect(viewMatrix, contentBounds, rect);
            if (!rect.intersect(0, 0, contentView.getWidth(), contentView.getHeight())) {
                rect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * Source and destination are the same rectangle, so the input is overwritten.
     */
    public void mapToContentInPlace(RectF rect) {
        updateMatrices();
        inverseMatrix.transformRect(viewMatrix, rect, rect);
    }

    /**
     * Divides scale and translation by this view's size so the values are in the same
     * fraction-of-view units as viewMatrix.
     */
    private void updateMatrices() {
        inverseMatrix.set(
                contentView.getScaleX() / getWidth(),
                contentView.getScaleY() / getHeight(),
                contentView.getTranslationX() / getWidth(),
                contentView.getTranslationY() / getHeight()
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view takes the size its parent gives; the content is measured afterward because its
        // specs read this view's measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(contentView != null) {
            measureContent();
        }
    }

    /*
     * Measures the content independently of its scale. WRAP_CONTENT content is
     * unconstrained unless constrainContentSize is set; MATCH_PARENT takes this view's size.
     */
    @SuppressWarnings("WeakerAccess")
    protected void measureContent() {
        int widthSpec = getContentMeasureSpec(true);
        int heightSpec = getContentMeasureSpec(false);
        contentView.measure(widthSpec, heightSpec);
    }

    /**
     * Derives the child's spec from its layout params and this view's measured size: with this
     * view 800 wide, MATCH_PARENT gives EXACTLY 800, a fixed 300 gives EXACTLY 300, and
     * WRAP_CONTENT gives AT_MOST 800 or, when not constrained, UNSPECIFIED so the content may
     * exceed the view.
     */
    private int getContentMeasureSpec(boolean horizontal) {
        LayoutParams layoutParams = contentView.getLayoutParams();
        int maxContentSize = horizontal ? getMeasuredWidth() : getMeasuredHeight();
        int requestedContentSize = horizontal ? layoutParams.width : layoutParams.height;

        int measureSpec;
        if(requestedContentSize == LayoutParams.WRAP_CONTENT) {
            if (getConstrainContentSize()) {
                measureSpec = MeasureSpec.makeMeasureSpec(maxContentSize, MeasureSpec.AT_MOST);
            } else {
                measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        } else if(requestedContentSize == LayoutParams.MATCH_PARENT) {
            measureSpec = MeasureSpec.makeMeasureSpec(maxContentSize, MeasureSpec.EXACTLY);
        } else {
            measureSpec = MeasureSpec.makeMeasureSpec(requestedContentSize, MeasureSpec.EXACTLY);
        }

        return measureSpec;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(contentView != null) {
            int contentWidth = contentView.getMeasuredWidth();
            int contentHeight = contentView.getMeasuredHeight();
            // Content is placed at 0,0 at its measured size; all movement comes from translation
            // and scale.
            contentView.layout(0, 0, contentWidth, contentHeight);
        }
        if(postLayoutAction != null) {
            // Runs after the child is laid out so the action sees its final size; clearing it
            // keeps later layout passes from repeating it.
            postLayoutAction.run();
            postLayoutAction = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewMatrix depends only on this view's size, so it is refreshed on every size change.
        viewMatrix.set(1f / w, 1f / h, 0, 0);
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view or missing content leaves the event unconsumed.
        if (!isEnabled() || contentView == null) return false;

        int action = event.getActionMasked();
        int numPointers = event.getPointerCount();

        // Fling stops on contact
        scroller.forceFinished(true);

        // Needed for accelerated fling
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Records where and from what translation the gesture began, keeps ancestors from
                // intercepting, and resets scaling before falling into the pointer-down case.
                computeCentroid(event, downPoint, -1);
                translationAtDown.set(contentView.getTranslationX(), contentView.getTranslationY());
                requestDisallowInterceptTouchEvent(true);
                scaling = false;
                // No break here, falls through to pick up touch
            case MotionEvent.ACTION_POINTER_DOWN:
                // When a second finger comes down, prepare for scaling
                computeCentroid(event, lastTouch, -1);
                // A pinch starts only when exactly two pointers are down; a third finger does not
                // reset the pinch distance.
                if (numPointers == 2) {
                    scaling = true;
                    updatePinchDistance(event, -1);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Recompute the last touch without the finger that left
                int restoredPointerIndex = event.getActionIndex();
                // The event still counts the leaving pointer, so it is excluded from the centroid
                // to avoid a jump on the next move.
                computeCentroid(event, lastTouch, restoredPointerIndex);
                if (numPointers == 3) {
                    // Three fingers were down and one left
                    // Update to the remaining two fingers
                    updatePinchDistance(event, restoredPointerIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
                computeCentroid(event, currentTouch, -1);
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                // Compute fling velocity
                int curX = (int) event.getX();
                int curY = (int) event.getY();
                int velocityX = (int) velocityTracker.getXVelocity();
                int velocityY = (int) velocityTracker.getYVelocity();

                if(contentBounds.isEmpty()) {
                    contentBounds.set(0, 0, getWidth(), getHeight());
                }
                float newContentWidth = contentView.getWidth() * contentView.getScaleX();
                float newContentHeight = contentView.getHeight() * contentView.getScaleY();

                // Limits are in touch coordinates: the release point plus how far translation may
                // still travel before hitting contentBounds. With bounds 0 to 1000, content 2000
                // wide at translation -400 and release at x = 300, minX = 300 - 600 = -300 and
                // maxX = 300 + 400 = 700.
                int minX = (int) (curX + (contentBounds.right - newContentWidth - contentView.getTranslationX()));
                int maxX = (int) (curX + (contentBounds.left - contentView.getTranslationX()));
                int minY = (int) (curY + (contentBounds.bottom - newContentHeight - contentView.getTranslationY()));
                int maxY = (int) (curY + (contentBounds.top - contentView.getTranslationY()));

                // Setting lastTouch to the fling start makes the first computeScroll step pan by
                // the distance from the release point.
                lastTouch.set(curX, curY);
                // Allow panning with fling
                scroller.fling(curX, curY, velocityX, velocityY, minX, maxX, minY, maxY);
                // Frames are only scheduled if the fling produced motion.
                if(scroller.computeScrollOffset()) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning follows the centroid of all pointers, so it also runs during a pinch.
                computeCentroid(event, currentTouch, -1);
                panToTouch(currentTouch);
                if (!scaling && shouldInterceptPan(currentTouch)) {
                    // If we're at an edge, let the parent handle touches
                    requestDisallowInterceptTouchEvent(false);
                }

                // Perform scaling if there are 2 fingers down
                if (numPointers == 2) {
                    // pinchZoom uses lastTouch, which panToTouch has just set to this event's
                    // centroid, as the zoom focus.
                    pinchZoom(event);
                }
                break;
        }

        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame feeds the scroller's position through panToTouch like a touch move, so fling
        // panning is clamped the same way, and another frame is requested while the fling runs.
        if(scroller.computeScrollOffset()) {
            currentTouch.set(scroller.getCurrX(), scroller.getCurrY());
            panToTouch(currentTouch);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Averages all pointers, or all but the one at index exclude (pass -1 for none). For x values
     * 0, 30 and 60 with exclude 2, the result is (0 + 30) / 2 = 15.
     */
    private void computeCentroid(MotionEvent event, PointF point, int exclude) {
        int numPointers = event.getPointerCount();
        int divisor = exclude >= 0 ? numPointers - 1 : numPointers;
        float sumX = 0;
        float sumY = 0;
        for(int i = 0; i < numPointers; ++i) {
            if(i != exclude) {
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
        }
        point.x = sumX / divisor;
        point.y = sumY / divisor;
    }

    /**
     * Compares against the gesture's start point, not the last move, so the direction test uses
     * the total drag.
     */
    private boolean shouldInterceptPan(PointF currentTouch) {
        float dx = currentTouch.x - downPoint.x;
        float dy = currentTouch.y - downPoint.y;
        return isAtEdgeAfterPan(dx, dy);
    }

    private void panToTouch(PointF currentTouch) {
        float dx = currentTouch.x - lastTouch.x;
        float dy = currentTouch.y - lastTouch.y;
        panContentBy(dx, dy);
        lastTouch.set(currentTouch);
    }

    /**
     * True when the drag's dominant axis would carry translation past a limit on that axis and the
     * content has not moved on that axis since ACTION_DOWN; as in applyClampedTransform, maxTx is
     * the lower limit and minTx the upper.
     */
    private boolean isAtEdgeAfterPan(float dx, float dy) {

        if(contentBounds.isEmpty()) {
            contentBounds.set(0, 0, getWidth(), getHeight());
        }
        float newContentWidth = contentView.getWidth() * contentView.getScaleX();
        float newContentHeight = contentView.getHeight() * contentView.getScaleY();

        float minTx = contentBounds.left;
        float maxTx = contentBounds.right - newContentWidth;
        float minTy = contentBounds.top;
        float maxTy = contentBounds.bottom - newContentHeight;

        float newTx = contentView.getTranslationX() + dx;
        float newTy = contentView.getTranslationY() + dy;
        return ((newTx < maxTx || newTx > minTx) && Math.abs(dx) > Math.abs(dy) && contentView.getTranslationX() == translationAtDown.x)
                || ((newTy < maxTy || newTy > minTy) && Math.abs(dy) > Math.abs(dx) && contentView.getTranslationY() == translationAtDown.y);
    }

    /**
     * Pixel deltas are added to translation unscaled, then clamped at the current scale.
     */
    private void panContentBy(float dx, float dy) {
        float newTx = contentView.getTranslationX() + dx;
        float newTy = contentView.getTranslationY() + dy;
        applyClampedTransform(contentView.getScaleX(), newTx, newTy, false);
    }

    /**
     * When max is less than min the value is ignored and the midpoint returned;
     * applyClampedTransform relies on this to center content smaller than the bounds.
     */
    private float clamp(float min, float max, float value) {
        return max < min ? (max + min) / 2 : Math.max(min, Math.min(max, value));
    }

    @SuppressWarnings("SameParameterValue")
    private void updatePinchDistance(MotionEvent event, int exclude) {
        pinchDistance = getPointerDistance(event, exclude);
    }

    /**
     * Scales by the change in pointer distance, then moves translation so the content point under
     * lastTouch stays under it. With translation 0, focus x = 100 and scale 1 going to 2, dx =
     * -100 and scaleFactor = 1, so translation becomes -100 and content x 100 is drawn at -100 +
     * 100 * 2 = 100.
     */
    private void pinchZoom(MotionEvent event) {
        final float pinchDistanceNew = getPointerDistance(event, -1);
        float factor = pinchDistanceNew / pinchDistance;

        pinchDistance = pinchDistanceNew;

        float oldScale = contentView.getScaleX();
        float newScale = oldScale * factor;
        newScale = clamp(getMinScale(), getMaxScale(), newScale);

        float dx = contentView.getTranslationX() - lastTouch.x;
        float dy = contentView.getTranslationY() - lastTouch.y;
        // Uses the clamped scale, so the focus correction matches the scale actually applied.
        float scaleFactor = (newScale / oldScale) - 1;

        float newTx = contentView.getTranslationX() + dx * scaleFactor;
        float newTy = contentView.getTranslationY() + dy * scaleFactor;
        applyClampedTransform(newScale, newTx, newTy, false);
    }

    /**
     * With exclude -1 it measures pointers 0 and 1; with exclude 1, pointers 0 and 2.
     */
    private float getPointerDistance(MotionEvent event, int exclude) {
        final float x = event.getX(exclude != 0 ? 0 : 1);
        final float y = event.getY(exclude != 0 ? 0 : 1);
        final float x2 = event.getX(exclude != 1 ? 1 : 2);
        final float y2 = event.getY(exclude != 1 ? 1 : 2);
        final float dx = x - x2;
        final float dy = y - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Without content there is no transform to save, so only the superclass state is returned.
        if(contentView != null) {
            PointF translation = new PointF(contentView.getTranslationX(), contentView.getTranslationY());
            PointF scale = new PointF(contentView.getScaleX(), contentView.getScaleY());
            // contentBounds goes into SavedState as the same object this view keeps using.
            return new SavedState(super.onSaveInstanceState(), translation, scale, contentBounds);
        } else {
            return super.onSaveInstanceState();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            savedTranslation = ss.translation;
            savedScale = ss.scale;
            // Restored bounds replace contentBounds at once; the transform waits for layout.
            contentBounds = ss.bounds;
            super.onRestoreInstanceState(ss.getSuperState());
            // With content present, the transform is restored after a forced layout; otherwise the
            // saved values wait for the post-layout action set by setContentView.
            if (contentView != null) {
                setPostLayoutAction(new Runnable() {
                    @Override
                    public void run() {
                        restoreSavedTransform();
                    }
                });
                requestLayout();
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Applies the saved values directly, without clamping or notifying the listener.
     */
    protected void restoreSavedTransform() {
        contentView.setTranslationX(savedTranslation.x);
        contentView.setTranslationY(savedTranslation.y);
        contentView.setScaleX(savedScale.x);
        contentView.setScaleY(savedScale.y);
        savedTranslation = null;  // Nullify after first use so ordinary layout passes don't restore
        savedScale = null;
    }
}
