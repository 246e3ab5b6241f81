/*
 * Shows a popup bubble beside an anchor view, with a triangle arrow pointing at the anchor and a
 * scale-in and scale-out animation centred on that arrow. The constructor sets up a transparent
 * window with no window animations, plus two arrow drawables. setFullWidth, setWrapWidth and
 * setArrowOffset should be called before showAt, because showAt reads those values when it runs;
 * setColor reads fullWidth at the moment it is called. showAt measures the window, picks the side
 * of the anchor, clamps the bubble horizontally, places the arrow and shows the dialog. It also
 * installs dismissRunnable, which makes later dismiss calls animate before closing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

public class BubbleDialog extends BaseDialog {

    /**
     * When true, the bubble spans the screen with no horizontal margin, and setColor paints a flat
     * background instead of the bubble drawable.
     */
    private boolean fullWidth;
    /**
     * Honoured only when fullWidth is false; then the width is measured AT_MOST rather than
     * EXACTLY, and both host and content use WRAP_CONTENT.
     */
    private boolean wrapWidth;
    /**
     * Null until showAt runs; after that it replaces the plain dismiss with a shrink animation.
     */
    private Runnable dismissRunnable;
    private final TriangleDrawable leftArrow;
    private final TriangleDrawable rightArrow;
    private final int arrowSize;
    /**
     * Extra vertical gap between the anchor and the bubble, read only inside showAt.
     */
    private int arrowOffset;

    public BubbleDialog(Context context) {
        this(context, 0);
    }

    public BubbleDialog(Context context, int styleId) {
        super(context, styleId);

        setContentView(R.layout.dialog_bubble);

        Window window = getWindow();
        // Window animations are off, so the scale animations set up in showAt are the only entry
        // and exit effects.
        window.setWindowAnimations(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.getDecorView().setOutlineProvider(null);
        }

        // A tap anywhere on the root layout cancels the dialog.
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        arrowSize = context.getResources().getDimensionPixelSize(R.dimen.bubble_arrow_size);
        // The arrow is half as tall as it is wide, e.g. a size of 24 px gives a 24 by 12 triangle.
        int arrowH = arrowSize / 2;

        ImageView arrowUp = findViewById(R.id.triangle_up);
        ImageView arrowDown = findViewById(R.id.triangle_down);

        // Both arrows start white; setColor later recolours them to match the content background.
        leftArrow = new TriangleDrawable();
        leftArrow.setSize(arrowSize, arrowH);
        leftArrow.setFillColor(0xFFFFFFFF);
        leftArrow.setFlipped(true);
        arrowUp.setImageDrawable(leftArrow);

        rightArrow = new TriangleDrawable();
        rightArrow.setSize(arrowSize, arrowH);
        rightArrow.setFillColor(0xFFFFFFFF);
        arrowDown.setImageDrawable(rightArrow);

        updateWidths();
    }

    public void showAt(final View anchor, int contentHeight) {
        int[] anchorPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        int[] contentPos = new int[2];
        View content = anchor.getRootView().findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        content.getLocationInWindow(contentPos);

        int contentH = content.getHeight();
        // Horizontal centre of the anchor in window coordinates, e.g. x 200 and a width of 100 at
        // scale 1 gives 250.
        final int anchorX = anchorPos[0] + (int) (anchor.getWidth() * anchor.getScaleX()) / 2;
        // Top of the anchor relative to the content view, shifted by half the height change from
        // scaling; scale 1.2 on a 100 px view moves it down 10 px.
        final int anchorY = (int) (anchorPos[1] + (anchor.getScaleY() - 1) / 2 * anchor.getHeight() - contentPos[1]);
        // Space left between the anchor's bottom edge and the bottom of the content view.
        int anchorBottom = contentH - anchorY - anchor.getHeight();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenW = size.x;

        boolean placeAbove = true;
        final int left;
        final int top;

        ImageView arrowUp = findViewById(R.id.triangle_up);
        ImageView arrowDown = findViewById(R.id.triangle_down);

        arrowUp.setVisibility(View.VISIBLE);
        arrowDown.setVisibility(View.GONE);
        int marginH;
        if (fullWidth) {
            marginH = 0;
        } else {
            marginH = getContext().getResources().getDimensionPixelOffset(R.dimen.bubble_margin_horizontal);
        }
        // The width limit is the screen minus both margins, e.g. 1080 - 2 * 32 = 1016; it is exact
        // unless wrapping is on and full width is off.
        int widthSpec = !fullWidth && wrapWidth ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(screenW - marginH * 2, widthSpec),
                View.MeasureSpec.makeMeasureSpec(contentHeight, View.MeasureSpec.AT_MOST));

        final int pivotH;
        final int width = getWindow().getDecorView().getMeasuredWidth();
        int height = getWindow().getDecorView().getMeasuredHeight();

        // The bubble goes under the anchor by default and moves over it only when the space below
        // is both too small for the measured height and smaller than the space above.
        if (anchorBottom < height && anchorBottom < anchorY) {
            placeAbove = false;
        }

        int minXAllowed = marginH;
        int maxXAllowed = screenW - width - marginH;

        // Clamps to the margins, e.g. screenW 1080, margin 32, width 600 and anchorX 1000 give a
        // wanted left of 700, capped at 1080 - 600 - 32 = 448.
        left = Math.max(minXAllowed, Math.min(anchorX - width / 2, maxXAllowed));

        // While placeAbove is still true, the top edge sits under the anchor and the upper arrow
        // is shown.
        if (placeAbove) {
            top = anchorY + anchor.getHeight() + arrowOffset;
            // The height handed to setBubblePosition is capped by the room below the anchor.
            pivotH = Math.min(height, anchorBottom);

            arrowUp.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
            // Centres the arrow on anchorX inside the bubble; with left 448 and anchorX 1000 the
            // margin is 552 minus half the arrow size.
            params.leftMargin = anchorX - left - arrowSize / 2;
            arrowUp.setLayoutParams(params);
            arrowDown.setVisibility(View.GONE);
        } else {
            // Over the anchor, the height is capped by the space above, and top puts the bubble's
            // bottom at the anchor's top minus arrowOffset.
            pivotH = Math.min(height, anchorY);
            top = anchorY - pivotH - arrowOffset;

            arrowDown.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
            params.leftMargin = anchorX - left - arrowSize / 2;
            arrowDown.setLayoutParams(params);
            arrowUp.setVisibility(View.GONE);
        }
        setBubblePosition(left, top, width, pivotH);
        // placeAbove is reassigned above, so a final copy is made for the listener and the
        // runnable.
        final boolean above = placeAbove;
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View root = getWindow().getDecorView();
                // The pivot sits at the arrow's x and at the edge next to the anchor, so the
                // bubble grows out of the arrow from scale 0.
                root.setPivotX(anchorX - left);
                root.setPivotY(above ? 0 : pivotH);
                root.setScaleX(0);
                root.setScaleY(0);

                TimeInterpolator interpolator = new TimeInterpolator() {
                    // Overshoot is used on API 21 and up, and a plain ease on older versions.
                    final Interpolator delegate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new OvershootInterpolator() : new AccelerateDecelerateInterpolator();

                    @Override
                    public float getInterpolation(float input) {
                        return delegate.getInterpolation(input);
                    }
                };

                root.animate().scaleX(1).scaleY(1).setDuration(250).setInterpolator(interpolator);
            }
        });
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                View root = findViewById(R.id.root);
                root.setPivotX(anchorX - left);
                root.setPivotY(above ? 0 : pivotH);
                // The dialog only closes once the shrink animation ends, through the superclass,
                // so this class's dismiss override is not entered again.
                root.animate().scaleX(0).scaleY(0).setDuration(250).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        BubbleDialog.super.dismiss();
                    }
                });
            }
        };

        show();
    }

    @Override
    public void dismiss() {
        if (dismissRunnable != null) {
            dismissRunnable.run();
            return;
        }
        super.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isShowing()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(event)) {
            cancel();
            return true;
        }
        return false;
    }

    private boolean isOutsideTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        View root = getWindow().getDecorView();
        // Event coordinates are relative to the window, so anything negative or past the decor
        // view's width or height counts as outside.
        return x < 0 || y < 0 || x > root.getWidth() || y > root.getHeight();
    }

    public void inflateContent(int resId) {
        // The layout is attached to the content container, so repeated calls add more children
        // rather than replacing them.
        FrameLayout content = findViewById(R.id.content_container);
        LayoutInflater.from(getContext()).inflate(resId, content);
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
        updateWidths();
    }

    private void updateWidths() {
        // Host and content both use WRAP_CONTENT only when wrapWidth is on and fullWidth is off;
        // every other mix uses MATCH_PARENT.
        View host = findViewById(R.id.root);
        FrameLayout content = findViewById(R.id.content_container);

        ViewGroup.MarginLayoutParams hostParams = (ViewGroup.MarginLayoutParams) host.getLayoutParams();
        hostParams.width = !fullWidth && wrapWidth ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        contentParams.width = fullWidth || !wrapWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setWrapWidth(boolean wrapWidth) {
        this.wrapWidth = wrapWidth;
        updateWidths();
    }

    public void setColor(int color) {
        final FrameLayout content = findViewById(R.id.content_container);

        // fullWidth is read at call time, so setFullWidth must come first for the background style
        // to match.
        if (fullWidth) {
            content.setBackgroundColor(color);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_bubble);
            // MULTIPLY combines the colour with the drawable's own pixels instead of replacing
            // them.
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            ViewCompat.setBackground(content, drawable);
        }

        leftArrow.setFillColor(color);
        rightArrow.setFillColor(color);
    }

    public void setDimAmount(float dimAmount) {
        getWindow().setDimAmount(dimAmount);
    }

    public void setArrowOffset(int offset) {
        // Takes effect only on the next showAt call.
        arrowOffset = offset;
    }
}
