/*
 * Places one coloured block and one tappable handle per face region over an image so the user can
 * toggle each region's blocking. Children are kept in two halves: the first regionCount are blocks
 * laid out to region bounds, the next regionCount are handles centred on the first region corner
 * inside the visible area. onLayout grows or shrinks the children to match the region list, and a
 * handle click flips the region's visible flag and animates its block from that corner. setFaces,
 * offsetBy, setVisibleRect and showAll change the data and request a new layout; the regions
 * survive instance-state saving via SavedState.
 */
package com.caltevik.android.ui.widgets.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorResolver;
import unnamed.CollectionUtils;
import unnamed.UploadImage.Region2;
import com.caltevik.android.R;

public class FaceBlockingOverlayView extends ViewGroup implements View.OnClickListener {
    /**
     * Held by reference from setFaces; handle clicks write visibility flags straight into these
     * objects.
     */
    private List<Region2> regions;
    /**
     * Area where handles may be placed; when empty, isVisibleAt uses the whole view instead.
     */
    private final RectF visibleRect = new RectF();
    private final PointF tempPoint = new PointF();
    /**
     * Remembered so handles created later in onLayout get the same scale as existing ones.
     */
    private float handleScale = 1f;

    private final int handleColor;
    private final Paint handlePaint;

    public FaceBlockingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handleColor = ColorResolver.getColor(context, R.color.faceblock_handle);
        handlePaint = new Paint();
        handlePaint.setColor(handleColor);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Regions are parceled with their visible flags, so block state is restored with them.
        return new SavedState(super.onSaveInstanceState(), regions);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        regions = ss.regions;

        super.onRestoreInstanceState(ss.getSuperState());
    }

    /**
     * Null is allowed: the next layout then removes every child.
     */
    public void setFaces(List<Region2> regions) {
        this.regions = regions;
        requestLayout();
    }

    public boolean isEmpty() {
        return CollectionUtils.isNullOrEmpty(regions);
    }

    /**
     * Moves the regions and the visible area together so handle placement keeps matching; regions
     * must not be null here.
     */
    public void offsetBy(float x, float y) {
        for (Region2 region : regions) {
            region.getBounds().offset(x, y);
        }

        visibleRect.offset(x, y);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (regions == null) {
            removeAllViewsInLayout();
            return;
        }

        int regionCount = regions.size();

        // add subviews if not enough view instances are present
        final int childSize = 2;
        // Each pass adds one pair: the block at i/2 and the handle at i+1. From no children with
        // two regions, pass 0 gives [B0, H0] and pass 2 gives [B0, B1, H0, H1], keeping blocks in
        // the first half and handles in the second.
        for (int i = getChildCount(); i < regionCount * childSize; i += 2) {
            // background
            View view = new View(getContext());
            view.setBackgroundColor(handleColor);
            addViewInLayout(view, i / 2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // handle
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_faceblocker_handle, this, false);
            view.setOnClickListener(this);
            addViewInLayout(view, i + 1, view.getLayoutParams());
            view.setScaleX(handleScale);
            view.setScaleY(handleScale);
            view.setRotation(45);
            view.setVisibility(isEnabled() ? View.VISIBLE : View.INVISIBLE);
        }

// remove excessive subviews
        if (getChildCount() > childSize * regionCount) {
            // delta is the number of surplus pairs. With 6 children and 1 region, delta is 2:
            // handles at 4 and 5 go first, then blocks at 1 and 2, leaving [B0, H0]; removing
            // handles first keeps the block indices valid.
            int delta = (getChildCount() - childSize * regionCount) / 2;
            removeViewsInLayout(regionCount * childSize + delta, delta);
            removeViewsInLayout(regionCount, delta);
        }

// layout regions
        for (int i = 0; i < regionCount; ++i) {
            Region2 region = regions.get(i);

            // Block and handle for region i sit at i and regionCount + i.
            View background = getChildAt(i);
            View handle = getChildAt(regionCount + i);
            // Hidden blocks are scaled to 0 rather than hidden, so onClick can animate between
            // scales 0 and 1.
            background.setScaleX(region.getVisible() ? 1 : 0);
            background.setScaleY(region.getVisible() ? 1 : 0);
            handle.setRotation(region.getVisible() ? 45 : 0);
            // Tags let onClick reach the block and the region from the handle alone.
            handle.setTag(R.id.block, background);
            handle.setTag(R.id.face, region);

            background.layout((int) region.getBounds().left, (int) region.getBounds().top, (int) region.getBounds().right, (int) region.getBounds().bottom);

            // get visible corner or hide if all corners are out of bounds
            PointF corner = findCorner(region, tempPoint);
            if (corner != null) {
                // UNSPECIFIED lets the handle take its own size, which is then centred on the
                // corner.
                handle.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                handle.layout((int) corner.x - handle.getMeasuredWidth() / 2, (int) corner.y - handle.getMeasuredHeight() / 2, (int) corner.x + handle.getMeasuredWidth() / 2, (int) corner.y + handle.getMeasuredHeight() / 2);
                // A disabled overlay keeps the handle invisible even when a corner is found.
                handle.setVisibility(isEnabled() ? View.VISIBLE : View.INVISIBLE);
            } else handle.setVisibility(View.INVISIBLE);
        }
    }

    public void setVisibleRect(RectF visibleRect) {
        this.visibleRect.set(visibleRect);
        requestLayout();
    }

    /**
     * Only the second half of children, the handles, is scaled.
     */
    public void setHandleScale(float scale) {
        this.handleScale = scale;

        for (int i = getChildCount() / 2; i < getChildCount(); ++i) {
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
    }

    /**
     * Corners are tried top-left, top-right, bottom-left, bottom-right and the first inside the
     * visible area wins; the passed point is reused, and null means none is visible.
     */
    private PointF findCorner(Region2 region, PointF point) {
        if (point == null) point = new PointF();

        if (isVisibleAt(region.getBounds().left, region.getBounds().top))
            point.set(region.getBounds().left, region.getBounds().top);
        else if (isVisibleAt(region.getBounds().right, region.getBounds().top))
            point.set(region.getBounds().right, region.getBounds().top);
        else if (isVisibleAt(region.getBounds().left, region.getBounds().bottom))
            point.set(region.getBounds().left, region.getBounds().bottom);
        else if (isVisibleAt(region.getBounds().right, region.getBounds().bottom))
            point.set(region.getBounds().right, region.getBounds().bottom);
        else return null;

        return point;
    }

    /**
     * All edges are inclusive, so with an empty visible area and width 100, x = 100 still counts
     * as visible.
     */
    private boolean isVisibleAt(float x, float y) {
        float l, t, r, b;
        if (visibleRect.isEmpty()) {
            l = 0;
            t = 0;
            r = getWidth();
            b = getHeight();
        } else {
            l = visibleRect.left;
            t = visibleRect.top;
            r = visibleRect.right;
            b = visibleRect.bottom;
        }

        return l <= x && x <= r && t <= y && y <= b;
    }

    @Override
    public void onClick(View view) {
        Region2 region = (Region2) view.getTag(R.id.face);
        View background = (View) view.getTag(R.id.block);
        // The flag flips even when no corner is visible; the block scale is then left for the next
        // layout to set.
        region.setVisible(!region.getVisible());

        // get visible corner or skip if all corners are out of bounds
        PointF corner = findCorner(region, tempPoint);
        if (corner != null) {
            // Pivot is relative to the block's own left and top, so the block grows from or
            // shrinks into the handle's corner.
            background.setPivotX(corner.x - background.getLeft());
            background.setPivotY(corner.y - background.getTop());

            // Both animations last 200 ms and scale to 1 or 0 and rotate to 45 or 0 degrees,
            // matching what onLayout sets.
            background.animate().setDuration(200).scaleX(region.getVisible() ? 1 : 0).scaleY(region.getVisible() ? 1 : 0).setInterpolator(new DecelerateInterpolator());
            view.animate().setDuration(200).rotation(region.getVisible() ? 45 : 0).setInterpolator(new DecelerateInterpolator());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Only handles, the second half of children, change visibility; blocks stay as they are.
        for (int i = getChildCount() / 2; i < getChildCount(); ++i) {
            getChildAt(i).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Parcel holds superclass state then the typed region list, read back through Region2.CREATOR.
     */
    static class SavedState extends BaseSavedState {
        private final List<Region2> regions;

        public SavedState(Parcelable superState, List<Region2> regions) {
            super(superState);
            this.regions = regions;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeTypedList(regions);
        }

        private SavedState(Parcel in) {
            super(in);
            regions = new ArrayList<>();
            in.readTypedList(regions, Region2.CREATOR);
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

    public List<Region2> getFaces() {
        return regions;
    }

    /**
     * Marks every region blocked and clears the visible area so handles are placed against the
     * full view; regions must not be null.
     */
    public void showAll() {
        for (Region2 region : regions) region.setVisible(true);

        // All zeros makes visibleRect empty, which isVisibleAt treats as the whole view.
        visibleRect.set(0, 0, 0, 0);
        requestLayout();
    }
}
