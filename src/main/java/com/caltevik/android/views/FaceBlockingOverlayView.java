/*
 * Overlays detected faces with a colored block view over each face's rectangle and a tappable
 * handle at one of its corners, all as child views. setFaces, offsetFaces, setVisibleRect and
 * unblockAllFaces change state and request a layout. onLayout then grows or trims the children to
 * match the face list and places blocks and handles from each face's blocked flag. Tapping a
 * handle flips that flag and animates the block scaling from the handle's corner while the handle
 * rotates. Handles show only while the view is enabled, and the face list goes into the saved
 * instance state.
 */
package com.caltevik.android.views;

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

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FaceDetection;
import unnamed.ListUtils;

public class FaceBlockingOverlayView extends ViewGroup implements View.OnClickListener {
    /**
     * When null, onLayout removes every child.
     */
    private List<FaceDetection.Face> faces;
    /**
     * Area in which handles may be placed; an empty rect makes isWithinVisibleRect fall back to a
     * default area.
     */
    private RectF visibleRect = new RectF();
    private final int color;
    private final Paint paint;
    private final PointF handlePoint = new PointF();
    /**
     * Applied to each newly created handle so that handles added later match the last
     * setHandleScale call.
     */
    private float handleScale = 1f;

    public FaceBlockingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = context.getResources().getColor(R.color.vina_grey_1);
        paint = new Paint();
        paint.setColor(color);
    }

    @Override protected Parcelable onSaveInstanceState() {
        return new FaceBlockingSavedState(super.onSaveInstanceState(), faces);
    }

    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof FaceBlockingSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        FaceBlockingSavedState savedState = (FaceBlockingSavedState) state;
        faces = savedState.faces;
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    public void setFaces(List<FaceDetection.Face> faces) {
        this.faces = faces;
        requestLayout();
    }

    public boolean hasFaces() {
        return ListUtils.isNotEmpty(faces);
    }

    public void offsetFaces(float dx, float dy) {
        for (FaceDetection.Face face : faces) {
            face.rect.offset(dx, dy);
        }
        // Faces and visibleRect move together, so handles keep the same corners relative to their
        // faces.
        visibleRect.offset(dx, dy);
        requestLayout();
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (faces != null) {
            int n = faces.size();
            // Children: first half are the block views, second half the handles
            for (int i = getChildCount(); i < n * 2; i += 2) {
                View view = new View(getContext());
                view.setBackgroundColor(color);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                addViewInLayout(view, i / 2, layoutParams);

                view = LayoutInflater.from(getContext()).inflate(R.layout.view_faceblocker_handle, this, false);
                view.setOnClickListener(this);
                addViewInLayout(view, i + 1, view.getLayoutParams());
                view.setScaleX(handleScale);
                view.setScaleY(handleScale);
                view.setRotation(45f);
                view.setVisibility(isEnabled() ? View.VISIBLE : View.INVISIBLE);
            }

            // Extra children left from a longer face list are removed in equal halves, handles
            // first so block indices stay put. With one face and four children, excess is 2: index
            // 3, the last handle, goes first, then index 1, the extra block, leaving [B0, H0].
            if (getChildCount() > n * 2) {
                int excess = getChildCount() - n * 2;
                removeViewsInLayout(n * 2 + excess / 2, excess / 2);
                removeViewsInLayout(n, excess / 2);
            }
            for (int i = 0; i < n; i++) {
                FaceDetection.Face face = faces.get(i);
                View block = getChildAt(i);
                View handle = getChildAt(n + i);
                // Scale 1 shows the block and 0 collapses it; a 45 degree handle rotation marks a
                // blocked face. Layout sets this end state directly, without animation.
                block.setScaleX(face.blocked ? 1 : 0);
                block.setScaleY(face.blocked ? 1 : 0);
                handle.setRotation(face.blocked ? 45f : 0f);
                // The tags tie the handle to its block and face so onClick can find both.
                handle.setTag(R.id.block, block);
                handle.setTag(R.id.face, face);
                block.layout((int) face.rect.left, (int) face.rect.top, (int) face.rect.right, (int) face.rect.bottom);
                PointF position = findHandlePosition(face, handlePoint);
                if (position != null) {
                    handle.setVisibility(isEnabled() ? View.VISIBLE : View.INVISIBLE);
                    // The handle is measured without size limits and centered on the chosen
                    // corner: a 40 by 40 handle at (100, 50) is laid out at (80, 30, 120, 70).
                    handle.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    handle.layout((int) position.x - handle.getMeasuredWidth() / 2, (int) position.y - handle.getMeasuredHeight() / 2,
                            (int) position.x + handle.getMeasuredWidth() / 2, (int) position.y + handle.getMeasuredHeight() / 2);
                } else {
                    // No corner of the face lies in the visible area, so the handle is hidden
                    // whether or not the view is enabled.
                    handle.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            removeAllViewsInLayout();
        }
    }

    public void setVisibleRect(RectF visibleRect) {
        this.visibleRect.set(visibleRect);
        requestLayout();
    }

    public void setHandleScale(float scale) {
        this.handleScale = scale;
        // Handles occupy the second half of the children.
        for (int i = getChildCount() / 2; i < getChildCount(); i++) {
            getChildAt(i).setScaleX(scale);
            getChildAt(i).setScaleY(scale);
        }
    }

    /**
     * Tries the corners in the order top-left, top-right, bottom-left, bottom-right and writes the
     * first one inside the visible area into out, reusing out when given. Returns null when no
     * corner fits.
     */
    private PointF findHandlePosition(FaceDetection.Face face, PointF out) {
        if (out == null) out = new PointF();
        if (isWithinVisibleRect(face.rect.left, face.rect.top)) {
            out.set(face.rect.left, face.rect.top);
        } else if (isWithinVisibleRect(face.rect.right, face.rect.top)) {
            out.set(face.rect.right, face.rect.top);
        } else if (isWithinVisibleRect(face.rect.left, face.rect.bottom)) {
            out.set(face.rect.left, face.rect.bottom);
        } else if (isWithinVisibleRect(face.rect.right, face.rect.bottom)) {
            out.set(face.rect.right, face.rect.bottom);
        } else {
            out = null;
        }
        return out;
    }

    private boolean isWithinVisibleRect(float x, float y) {
        float left, top, right, bottom;
        // With no visible rect set, the area spans 0 to the view's width on both axes.
        if (visibleRect.isEmpty()) {
            left = top = 0;
            right = bottom = getWidth();
        } else {
            left = visibleRect.left;
            top = visibleRect.top;
            right = visibleRect.right;
            bottom = visibleRect.bottom;
        }
        // Points on an edge count as inside.
        return left <= x && x <= right && top <= y && y <= bottom;
    }

    @Override
    public void onClick(View v) {
        // The flag flips even when no corner is visible; in that case nothing animates here, and
        // the next layout applies the new scale and rotation.
        FaceDetection.Face face = (FaceDetection.Face) v.getTag(R.id.face);
        View block = (View) v.getTag(R.id.block);
        face.blocked = !face.blocked;

        PointF position = findHandlePosition(face, handlePoint);

        if (position != null) {
            // The pivot is the handle's point in the block's own coordinates, so the block grows
            // from or shrinks toward that corner: a block at left 100, top 50 with its handle at
            // (100, 50) gets pivot (0, 0).
            block.setPivotX(position.x - block.getLeft());
            block.setPivotY(position.y - block.getTop());
            block.animate()
                    .setDuration(200)
                    .scaleX(face.blocked ? 1f : 0f)
                    .scaleY(face.blocked ? 1f : 0f)
                    .setInterpolator(new DecelerateInterpolator());
            v.animate()
                    .setDuration(200)
                    .rotation(face.blocked ? 45f : 0f)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    @Override public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Shows or hides every handle; blocks are left as they are.
        for (int i = getChildCount() / 2; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public List<FaceDetection.Face> getFaces() {
        return faces;
    }

    /**
     * Sets every face's blocked flag to true and empties visibleRect, so handle placement falls
     * back to the default area.
     */
    public void unblockAllFaces() {
        for (FaceDetection.Face face : faces) {
            face.blocked = true;
        }
        visibleRect.set(0f, 0f, 0f, 0f);
        requestLayout();
    }

    /**
     * Parcels only the face list; visibleRect and handle scale are not kept.
     */
    static class FaceBlockingSavedState extends BaseSavedState {
        private final List<FaceDetection.Face> faces;

        public FaceBlockingSavedState(Parcelable superState, List<FaceDetection.Face> faces) {
            super(superState);
            this.faces = faces;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(faces);
        }

        private FaceBlockingSavedState(Parcel in) {
            super(in);
            this.faces = new ArrayList<FaceDetection.Face>();
            in.readTypedList(faces, FaceDetection.Face.CREATOR);
        }

        public static final Parcelable.Creator<FaceBlockingSavedState> CREATOR = new Parcelable.Creator<FaceBlockingSavedState>() {
            @Override public FaceBlockingSavedState createFromParcel(Parcel in) {
                return new FaceBlockingSavedState(in);
            }

            @Override public FaceBlockingSavedState[] newArray(int size) {
                return new FaceBlockingSavedState[size];
            }
        };
    }
}
