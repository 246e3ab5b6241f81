/*
 * Shows an enlarged image over the enclosing content container during a long press and removes it
 * on release. onTouch must be set on the same view that receives the long click. It stores a copy
 * of every event as that view's tag, and onLongClick reads the tag to start the zoom at the press
 * point. After the long press, onTouch feeds each event to the zoom view and consumes it. Swipe
 * refresh stays off until ACTION_UP or ACTION_CANCEL, when the zoom view is removed and the state
 * is reset.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltevik.android.R;
import com.caltevik.android.ui.widgets.view.ZoomInImageView;

public class LongPressZoomListener implements View.OnLongClickListener, View.OnTouchListener {
    private final Context context;
    private ZoomInImageView zoomView;
    private boolean longPressed = false;
    private View containerView;
    private final View anchorView;
    private SwipeRefreshLayout swipeRefresh;
    private final ZoomImageSource zoomSource;

    public LongPressZoomListener(Context context, View anchorView, ZoomImageSource zoomSource) {
        this.context = context;

        this.anchorView = anchorView;
        this.zoomSource = zoomSource;
    }

    @Override
    public boolean onLongClick(View view) {
        // This guard stops a repeated long press from adding a second zoom view while one is
        // showing.
        if (zoomView == null) {
            //store the container
            containerView = findContainer(anchorView);

            //cut off scrolling on container
            swipeRefresh = containerView.findViewById(R.id.swipeRefresh);
            // Disabled so the refresh gesture cannot take the drag during the zoom; onTouch
            // re-enables it on release. The container must hold a view with this id.
            swipeRefresh.setEnabled(false);

            zoomView = new ZoomInImageView(context, zoomSource.getPlaceholder(), 50, 3f, zoomSource.getImageUrl(),
                    zoomSource.getZoomWidth(), zoomSource.getZoomHeight());
            ((ViewGroup) containerView).addView(zoomView);

            // The tag must be a MotionEvent, which holds only if onTouch saw this view's events
            // first.
            MotionEvent tag = (MotionEvent) view.getTag();
            zoomView.handleTouch(anchorView, containerView, tag);
        }

        longPressed = true;
        // Returning false reports the long click as not consumed.
        return false;
    }

    /**
     * Walks up the parents until one has the contentContainer id, so the anchor must sit inside
     * such a view.
     */
    private View findContainer(View view) {
        ViewParent parent = view.getParent();
        while (parent != null && parent instanceof View) {
            if (((View) parent).getId() == R.id.contentContainer) {
                break;
            }
            parent = parent.getParent();
        }

        return (View) parent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int action = event.getAction();
        // MotionEvent.obtain copies the event because the framework recycles the one it passes in.
        view.setTag(MotionEvent.obtain(event));

        if (zoomView != null && longPressed) {
            zoomView.handleTouch(anchorView, containerView, event);

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swipeRefresh.setEnabled(true);
                longPressed = false;
                ((ViewGroup) containerView).removeView(zoomView);
                zoomView = null;
            }

            // Consuming every event during the zoom keeps the underlying views from reacting to
            // the drag.
            return true;
        }

        // Returns false before a long press so normal handling, including long-click detection,
        // continues.
        return false;
    }

    public interface ZoomImageSource {
        String getImageUrl();

        int getZoomWidth();

        int getZoomHeight();

        Drawable getPlaceholder();
    }
}
