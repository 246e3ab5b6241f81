/*
 * Shows a full-screen, swipeable gallery of the DisplayableImage list passed in the arguments,
 * starting at PARAM_SET_INDEX, with an optional caption per position. Until the host calls
 * onTransitionFinished, pages bound by the adapter are queued in viewMap instead of being loaded
 * at full size. After that call, the queued pages load and new pages load at once. canLoad
 * survives recreation through saved state. Each shown position updates the caption, tells the host
 * activity whether the starting image is visible, and logs a view. The host is also told once, on
 * the first pre-draw, that the gallery is ready.
 */
package unnamed;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caltevik.android.api.content.DisplayableImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoomGalleryFragment extends ContentFragment implements ImagePagerAdapter2.PageListener {
    private TextView captionView;
    private ArrayList<String> captions;
    private boolean canLoad;
    private int currentIndex;
    private List<DisplayableImage> images = new ArrayList<>();
    private ImagePagerAdapter2 pagerAdapter;
    private String setId;
    /**
     * Holds the pages bound while loading is not yet allowed, keyed by page view. An entry is
     * removed when its page is destroyed, and the whole map is cleared once the queue is flushed.
     */
    private Map<View, DisplayableImage> viewMap;

    public interface ZoomCallbacks {
        void onFinishWithTransitionChanged(boolean finishWithTransition);

        void onReady();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.viewMap = new HashMap<>();
        BundleArgsKt.requireArguments(getArguments(), "PARAM_CONTENT", "PARAM_CONTENT_ID");
        if (bundle != null) {
            // canLoad is restored only from saved state, so a fresh fragment starts with it false.
            this.canLoad = bundle.getBoolean("PARAM_CAN_LOAD");
        }
        this.captions = getArguments().getStringArrayList("PARAM_CAPTIONS");
        this.setId = getArguments().getString("PARAM_CONTENT_ID");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("PARAM_CAN_LOAD", this.canLoad);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_zoom_gallery, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        captionView = view.findViewById(R.id.image_caption);
        int setIndex = getArguments().getInt("PARAM_SET_INDEX", 0);
        ViewPager viewPager = view.findViewById(R.id.image_view);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        images = getArguments().getParcelableArrayList("PARAM_CONTENT");
        Point point = getArguments().getParcelable("PARAM_IMAGE_SIZE");
        int downloadSizeHint = getArguments().getInt("PARAM_DOWNLOAD_SIZE_HINT", -1);
        // -1 means no size hint. Any other value is used as an ordinal into ImageSize.values().
        ImageSize imageSize = downloadSizeHint != -1 ? ImageSize.values()[downloadSizeHint] : null;
        pagerAdapter = new ImagePagerAdapter2(this);
        pagerAdapter.setData(images, setIndex, imageSize, point);
        // On recreation after the transition, canLoad is already true, so the adapter reloads from
        // the start.
        pagerAdapter.setReloadOnLoad(canLoad);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(setIndex);
        // The page listener does not fire for the initial page 0
        if (setIndex == 0) {
            showPosition(0);
        }
        currentIndex = setIndex;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so onReady fires only on the first pre-draw.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                getCallbacks().onReady();
                return true;
            }
        });
    }

    private void showPosition(int position) {
        currentIndex = position;
        // The host finishes with the shared-element transition only while the starting image is shown.
        getCallbacks().onFinishWithTransitionChanged(position == getArguments().getInt("PARAM_SET_INDEX", 0));
        if (captions != null) {
            // When captions are given, the list must have an entry for every position the pager
            // can show.
            captionView.setText(captions.get(position));
        }
        trackView(position);
    }

    public void onTransitionFinished() {
        Log.d("ZoomGallery", "finished transition");
        canLoad = true;
        // If the fragment is not resumed, only canLoad changes. Queued pages stay in viewMap and
        // are not loaded by this call.
        if (isResumed()) {
            pagerAdapter.setReloadOnLoad(true);
            for (View view : viewMap.keySet()) {
                DisplayableImage displayableImage = viewMap.get(view);
                pagerAdapter.loadSizedImage(view, displayableImage);
            }
            viewMap.clear();
        }
    }

    private ZoomCallbacks getCallbacks() {
        // The host activity must implement ZoomCallbacks, or this cast throws a
        // ClassCastException.
        return (ZoomCallbacks) getActivity();
    }

    private void trackView(int position) {
        // Creates a new MetricsReporter for each logged view and passes an empty referrer.
        new MetricsReporter(getContext()).logImagePresented(setId, "ImageViewTypeFull", "Zoom", position, -1, "");
    }

    @Override
    public void onPageBound(View view, DisplayableImage displayableImage) {
        if (canLoad) {
            // Once loading is allowed, each bound page gets its sized image right away instead of
            // waiting in the queue.
            pagerAdapter.loadSizedImage(view, displayableImage);
        } else {
            viewMap.put(view, displayableImage);
        }
    }

    @Override
    public void onPageDestroyed(View view) {
        viewMap.remove(view);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public DisplayableImage getCurrentImage() {
        // currentIndex is set from the start index and then from each shown position, so this
        // returns the image on screen.
        return images.get(currentIndex);
    }
}
