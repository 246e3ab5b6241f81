/*
 * Edits one UploadImage: it decodes the image at a capped size off the UI thread, reapplies any
 * stored crop, and shows it in a PanZoomView with overlays for face regions, drawn strokes and
 * arrows. EditState tracks the mode. setState performs the side effects of leaving and entering a
 * mode, and updateViews then rederives every control from state and imageModel. Cropping rebuilds
 * the bitmap and shifts faces and strokes into the new coordinates, and restartEditing undoes
 * everything by reloading. Overlay contents go back into imageModel only in saveResult, which
 * passes it to the host activity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.res.ResourcesCompat;
import com.facebook.R;
import com.caltevik.android.api.content.Arrow;
import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.CropOverlayView;
import com.caltevik.android.ui.widgets.view.DrawingOverlayView;
import com.caltevik.android.ui.widgets.view.DrawingSizeView;
import com.caltevik.android.ui.widgets.view.FaceBlockingOverlayView;
import com.caltevik.android.ui.widgets.view.PanZoomView;

import java.io.IOException;

/**
 * Listens to its own arrow, crop and pan-zoom views; each callback leads into setState or a layout
 * refresh.
 */
public class ImageEditFragment extends BaseFragment implements ArrowOverlayView.ArrowOverlayListener, CropOverlayView.CropOverlayListener, PanZoomView.PanZoomListener {

    /** Current state */
    enum EditState {
        LOADING,        // Image is loading
        CROPPING,       // User is cropping the image
        DRAWING,        // User is drawing
        ARROWING,       // User is moving an arrow
    }

    /**
     * The hosting activity must implement this. onAttach keeps the context only when it does, and
     * setState, closeEditor and saveResult call host without a null check.
     */
    public interface ImageEditHost  {
        public void onImageEdited(UploadImage media);
        public ActionMode startActionMode(ActionMode.Callback callback);

        void onEditorClosed();
    }

    /**
     * Null until the first loadImage call sets LOADING; updateViews and onPrepareOptionsMenu both
     * read it.
     */
    private EditState state;
    private ActionMode actionMode;
    /**
     * Comes from the saved bundle or the fragment arguments under PARAM_IMAGE. Its crop rect is
     * kept in the coordinates of the decoded full image, while the overlays work in the
     * coordinates of the cropped bitmap.
     */
    private UploadImage imageModel;
    /**
     * The bitmap on screen, already cropped. applyCrop swaps in a sub-bitmap, and onDestroyView
     * recycles whichever is current.
     */
    private Bitmap bitmap;
    private ImageLoader imageLoader;
    private AlertDialog.Builder discardDialog;
    private AlertDialog.Builder errorDialog;
    private ImageEditHost host;
    /**
     * Starts at RED and advances with next() for each arrow added.
     */
    private Arrow.ArrowColor nextArrowColor;
    /**
     * Pixel inset between the image edge and the initial crop rectangle.
     */
    private int cropPadding;


    // View
    private PanZoomView panZoomView;
    private CropOverlayView cropOverlay;
    private ArrowOverlayView arrowOverlay;
    private ImageView imageView;
    private FaceBlockingOverlayView faceBlockingOverlay;
    private DrawingOverlayView drawingOverlay;
    private DrawingSizeView drawingSizeView;
    private View cropToggleButton;
    private View arrowButton;
    private View drawButton;
    private View faceBlockToggleButton;
    private View drawControls;
    private SeekBar drawingWidthSeekBar;
    private View undoButton;
    private View redoButton;
    private View loadingView;
    /**
     * The translationY that hides the draw controls; 0 shows them.
     */
    private int drawControlsOffset;
    /**
     * Origin of the last applied crop. The post-layout action set in setState consumes it once to
     * pan the view.
     */
    private Point cropOffset;
    /**
     * Mode restored from the bundle. onImageLoaded applies it once the image is in, and
     * restartEditing clears it.
     */
    private EditState savedState;
    /**
     * Minimum drawing width in pixels; seek bar progress 0 maps to it.
     */
    private int drawingWidthOffset;
    /**
     * Whether the draw controls show in DRAWING; a second tap on the draw button flips it.
     */
    private boolean showingDrawControls;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageEditHost) {
            host = (ImageEditHost) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        imageLoader = new ImageLoader(getActivity());
        nextArrowColor = Arrow.ArrowColor.RED;

        if (savedInstanceState != null) {
            imageModel = savedInstanceState.getParcelable("PARAM_IMAGE");
            showingDrawControls = savedInstanceState.getBoolean("PARAM_SHOWING_DRAW_CONTROLS");
            // getInt returns 0 when the key is missing, which is LOADING. onImageLoaded treats
            // that like null and goes to DRAWING.
            savedState = EditState.values()[savedInstanceState.getInt("PARAM_SAVED_STATE")];
        } else {
            // A fresh start needs arguments; getImageArguments throws if there are none.
            imageModel = getImageArguments().getParcelable("PARAM_IMAGE");
            showingDrawControls = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        panZoomView = view.findViewById(R.id.pan_zoom_view);
        cropOverlay = view.findViewById(R.id.crop_overlay);
        arrowOverlay = view.findViewById(R.id.arrow_overlay);
        cropToggleButton = view.findViewById(R.id.button_crop);
        arrowButton = view.findViewById(R.id.button_arrow);
        drawButton = view.findViewById(R.id.button_draw);
        faceBlockToggleButton = view.findViewById(R.id.button_faceblock);
        drawControls = view.findViewById(R.id.draw_controls);
        drawingWidthSeekBar = view.findViewById(R.id.drawing_width);
        undoButton = view.findViewById(R.id.undo);
        redoButton = view.findViewById(R.id.redo);
        drawingSizeView = view.findViewById(R.id.drawing_size);
        loadingView = view.findViewById(R.id.loading);

        // The content is inflated with panZoomView as parent only to get layout params, then
        // handed over through setContentView.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.page_edit_content,
                panZoomView, false);
        imageView = content.findViewById(R.id.image);
        faceBlockingOverlay = content.findViewById(R.id.face_overlay);
        faceBlockingOverlay.setFaces(imageModel.getRegions());
        drawingOverlay = content.findViewById(R.id.drawing_overlay);

        panZoomView.setContentView(content, content.getLayoutParams());
        cropPadding = getResources().getDimensionPixelOffset(R.dimen.page_edit_crop_margin);

        // Disable zooming and panning until we enter crop mode
        panZoomView.setEnabled(false);
        panZoomView.setOnPanZoomListener(this);
        cropOverlay.setCropOverlayListener(this);
        cropToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCropToggle();
            }
        });

        arrowOverlay.setArrowOverlayListener(this);
        arrowOverlay.setData(imageModel.getArrows());
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addArrow();
            }
        });

        drawingOverlay.setLines(imageModel.getStrokes());
        drawControlsOffset = getResources().getDimensionPixelSize(R.dimen.drawing_controls_offset);
        // Controls start pushed off by drawControlsOffset. setState slides them in when DRAWING is
        // entered with showingDrawControls true.
        drawControls.setTranslationY(drawControlsOffset);
        // The size preview stays transparent until the seek bar is touched.
        drawingSizeView.setAlpha(0f);

        // Both start disabled; the undo listener and updateViews then keep them in step with
        // drawingOverlay.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        drawingOverlay.setDrawingColor(ResourcesCompat.getColor(getResources(), R.color.drawing_color, null));
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingOverlay.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingOverlay.redo();
            }
        });
        drawingOverlay.setUndoListener(new DrawingOverlayView.UndoListener() {
            @Override
            public void onUndoChanged(DrawingOverlayView view, boolean canUndo, boolean canRedo) {
                setUndoEnabled(canUndo, canRedo);
            }
        });
        drawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(EditState.DRAWING);
            }
        });
        drawingWidthOffset = requireActivity().getResources().getDimensionPixelSize(R.dimen.drawing_width_min);
        int drawingWidthMax = requireActivity().getResources()
                .getDimensionPixelSize(R.dimen.drawing_width_max);
        // Progress runs from 0 to max minus min, and the real width is progress plus
        // drawingWidthOffset. For example, a min of 4 px and a max of 40 px give a range of 0..36,
        // and progress 10 means 14 px on screen.
        drawingWidthSeekBar.setMax(drawingWidthMax - drawingWidthOffset);
        drawingWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                // The width is refreshed first so that getDrawingWidth returns the new value. The
                // preview then gets that width scaled back to screen pixels, as a fraction of the
                // overlay width.
                updateDrawingWidth();
                drawingSizeView.setSize(drawingOverlay.getDrawingWidth()
                        * panZoomView.getContentScale() / drawingOverlay.getWidth(),
                        drawingOverlay.getWidth());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                drawingSizeView.animate().alpha(1.0f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                drawingSizeView.animate().alpha(0.0f);
            }
        });
        faceBlockToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning auto regions off hides the face overlay in the updateViews call that
                // follows.
                imageModel.setRegionsAuto(!imageModel.isRegionsAuto());
                updateViews();
            }
        });
        // onPreExecute runs on this thread before executeOnExecutor returns, so state is already
        // LOADING when updateViews runs next.
        loadImage(imageModel.getUri());
        updateViews();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rederives the controls after the views have restored their own state.
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the current bitmap's pixels when the view goes away, skipping one that is
        // already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_image_edit, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Saving is off while the image loads or a crop is open. updateViews calls
        // invalidateOptionsMenu, so this is rechecked on each change.
        menu.findItem(R.id.action_save).setEnabled(state != EditState.LOADING && state != EditState.CROPPING);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            saveResult();
            return true;
        }
        else if (id == R.id.action_cancel) {
            closeEditor();
            return true;
        } else if (id == R.id.action_restart) {
            restartEditing();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters. Faces are shifted back by the crop origin into full-image coordinates before
     * showAll. The crop rect is cleared before loadImage, whose background task reads it to
     * decide whether to crop.
     */
    private void restartEditing() {
        arrowOverlay.clear();
        drawingOverlay.clear();
        if (imageModel.getCropRect() != null) {
            faceBlockingOverlay.offsetBy(imageModel.getCropRect().left, imageModel.getCropRect().top);
        }
        faceBlockingOverlay.showAll();
        // Auto face regions are turned back on, matching a fresh start.
        imageModel.setRegionsAuto(true);

        imageModel.setCropRect((Rect) null);
        imageView.setImageDrawable(null);
        bitmap = null;
        showingDrawControls = true;
        // With savedState null, the reload ends in DRAWING.
        savedState = null;
        loadImage(imageModel.getUri());
        updateViews();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes change with the configuration, so the arrow overlay margins are recomputed.
        updateArrowOverlayLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("PARAM_SHOWING_DRAW_CONTROLS", showingDrawControls);
        outState.putParcelable("PARAM_IMAGE", imageModel);
        // state is null before the first load; nothing is saved then, and the restored savedState
        // stays null.
        if (state != null) {
            outState.putInt("PARAM_SAVED_STATE", state.ordinal());
        }
    }

    protected void setState(EditState newState) {
        // Tapping draw while already drawing toggles the controls, while entering DRAWING from
        // another mode slides them in or out per the flag. For example, in DRAWING with the flag
        // true, a tap sets it false and slides the controls down to drawControlsOffset.
        if (newState == EditState.DRAWING) {
            if (state == EditState.DRAWING) {
                showingDrawControls = !showingDrawControls;
            }
            drawControls.animate().translationY(showingDrawControls ? 0 : drawControlsOffset);
        } else if (state == EditState.DRAWING) {
            drawControls.animate().translationY(drawControlsOffset);
        }

        // Detaching the listener keeps setActiveArrow(null) from calling onActiveArrowChanged,
        // which would re-enter setState.
        if (newState != EditState.ARROWING) {
            // Clear the active arrow without notifying our own listener
            arrowOverlay.setArrowOverlayListener(null);
            arrowOverlay.setActiveArrow(null);
            arrowOverlay.setArrowOverlayListener(this);
        }

        // Entering crop mode opens the crop action mode through the host. actionMode keeps it so
        // that leaving can finish it.
        if (state != EditState.CROPPING && newState == EditState.CROPPING) {
            actionMode = host.startActionMode(new ActionModeCallback());
        } else if (state == EditState.CROPPING && newState != EditState.CROPPING) {
            // Leaving crop mode resets the pan bounds to the whole view. After the next layout, it
            // pans by cropOffset (when applyCrop set one) before reapplying the transform.
            panZoomView.setBounds(0, 0, panZoomView.getWidth(), panZoomView.getHeight());
            panZoomView.setPostLayoutAction(new Runnable() {
                @Override
                public void run() {
                    if (cropOffset != null) {
                        panZoomView.panBy(cropOffset.x, cropOffset.y);
                        cropOffset = null;
                    }
                    panZoomView.reapplyTransform(true);
                }
            });
            panZoomView.requestLayout();

            // Finishing leads to ActionModeCallback.onDestroyActionMode, which clears actionMode.
            if (actionMode != null) {
                actionMode.finish();
            }
        }

        // Assigned only after the checks above, which compare the old state with the new one.
        state = newState;
        updateViews();
    }

    protected void updateViews() {
        // Ignore callbacks from fragment that are not added to an activity
        if (!isAdded()) {
            return;
        }

        // Every control is derived from state and imageModel here, so this can run any number of
        // times.
        boolean isLoading = state == EditState.LOADING;
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        cropToggleButton.setEnabled(!isLoading);
        arrowButton.setEnabled(!isLoading);
        drawButton.setEnabled(!isLoading);

        boolean isCropping = state == EditState.CROPPING;
        // Pan and zoom work only while cropping, between fit-to-view and 4x; otherwise the scale
        // is pinned at 1.
        panZoomView.setEnabled(isCropping);
        cropOverlay.setVisibility(isCropping ? View.VISIBLE : View.GONE);
        if (isCropping) {
            panZoomView.setScaleBounds(panZoomView.new FitScale(1.0f),
                                       panZoomView.new FixedScale(4.0f));
        } else {
            panZoomView.setScaleBounds(panZoomView.new FixedScale(1.0f),
                                       panZoomView.new FixedScale(1.0f));
        }

        arrowOverlay.setEnabled(!isCropping);
        drawingOverlay.setEnabled(!isCropping);
        faceBlockingOverlay.setEnabled(!isCropping);

        // Set activated status of tool buttons
        cropToggleButton.setActivated(state == EditState.CROPPING);
        drawButton.setActivated(state == EditState.DRAWING);
        arrowButton.setActivated(state == EditState.ARROWING);

        // Faces are made invisible rather than gone while loading or when auto regions are off.
        faceBlockingOverlay.setVisibility(isLoading || !imageModel.isRegionsAuto() ? View.INVISIBLE : View.VISIBLE);
        // The face toggle is disabled when the overlay has no faces.
        faceBlockToggleButton.setEnabled(!faceBlockingOverlay.isEmpty());
        faceBlockToggleButton.setActivated(imageModel.isRegionsAuto());

        setUndoEnabled(drawingOverlay.canUndo(), drawingOverlay.canRedo());
        // Re-runs onPrepareOptionsMenu so the save item follows state.
        requireActivity().invalidateOptionsMenu();
        updateArrowOverlayLayout();
        updateDrawingWidth();
    }

    protected void setUndoEnabled(boolean canUndo, boolean canRedo) {
        undoButton.setEnabled(canUndo);
        redoButton.setEnabled(canRedo);
    }

    protected void updateArrowOverlayLayout() {
        RectF innerRect = new RectF();
        panZoomView.mapToView(innerRect);
        // The margins are the gaps between each edge of panZoomView and innerRect as returned by
        // mapToView, so the arrow overlay spans exactly that rectangle. For example, a width of
        // 1000 with left 100 and right 900 gives left and right margins of 100.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowOverlay.getLayoutParams();
        params.setMargins((int) innerRect.left, (int) innerRect.top,
                (int) (panZoomView.getWidth() - innerRect.right),
                (int) (panZoomView.getHeight() - innerRect.bottom));
        arrowOverlay.setLayoutParams(params);
    }

    protected void closeEditor() {
        // Only a resumed fragment tells the host; otherwise the request is ignored.
        if (isResumed()) {
            host.onEditorClosed();
        }
    }

    protected void onCropToggle() {
        if (state != EditState.CROPPING) {
            requestCropConfirm();
        } else {
            applyCrop();
        }
    }

    protected void requestCropConfirm() {
        // Crop mode is entered only after existing arrows are cleared. The dialog builder is made
        // once and reused, and No leaves the mode unchanged.
        if (!arrowOverlay.isEmpty()) {
            if (discardDialog == null) {
                discardDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.page_edit_crop_discard_arrows_title)
                        .setMessage(R.string.page_edit_crop_discard_arrows_message)
                        .setPositiveButton(R.string.page_edit_crop_discard_arrows_discard, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                arrowOverlay.clear();
                                enterCropMode();
                            }
                        })
                        .setNegativeButton(R.string.no, null);
            }
            discardDialog.show();
        } else {
            enterCropMode();
        }
    }

    protected void enterCropMode() {
        RectF contentRect = new RectF();
        panZoomView.mapToView(contentRect);
        cropOverlay.setContentRect(contentRect);

        // contentRectCrop is the same object, and inset shrinks it on every side. For example,
        // 0,0,1000,800 with padding 40 becomes 40,40,960,760.
        RectF contentRectCrop = contentRect;
        contentRectCrop.inset(cropPadding, cropPadding);

        cropOverlay.setCropRect(contentRectCrop);
        setState(EditState.CROPPING);
    }

    private void applyCrop() {
        RectF rectF = new RectF();
        cropOverlay.getCropRect(rectF);
        // The crop rectangle comes out in view coordinates and is mapped into bitmap coordinates,
        // then truncated to whole pixels.
        panZoomView.mapToContentInPlace(rectF);

        Rect crop = new Rect((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom);
        // An empty crop changes nothing but still leaves crop mode.
        if (!crop.isEmpty()) {
            if (imageModel.getCropRect() == null) {
                imageModel.setCropRect(crop);
            } else {
                // The new crop is relative to the already-cropped bitmap, so it is added onto the
                // stored rect. For example, stored 100,50,600,450 and new 20,30,220,130 offset to
                // 120,80, then the right edge becomes 320 and the bottom 180.
                imageModel.getCropRect().offset(crop.left, crop.top);
                imageModel.getCropRect().right = imageModel.getCropRect().left + crop.width();
                imageModel.getCropRect().bottom = imageModel.getCropRect().top + crop.height();
            }
            // The sub-bitmap replaces the current one, so any later crop is relative to it.
            bitmap = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
            imageView.setImageBitmap(bitmap);
            // Faces and strokes move by the negative crop origin to stay over the same pixels.
            // cropOffset lets setState pan the view to match.
            faceBlockingOverlay.offsetBy(-crop.left, -crop.top);
            drawingOverlay.offset(-crop.left, -crop.top);
            cropOffset = new Point(crop.left, crop.top);
        }
        // Leaving CROPPING here finishes the action mode through setState.
        setState(EditState.DRAWING);
    }

    @Override
    public void onTransformEnd() {
        // During cropping, each pan or zoom updates the crop overlay's content bounds, the arrow
        // margins and the stroke width. It also gives the face overlay the visible region in
        // content coordinates.
        if (state == EditState.CROPPING) {
            RectF rectF = new RectF();
            panZoomView.mapToView(rectF);
            cropOverlay.setContentRect(rectF);
            updateArrowOverlayLayout();
            updateDrawingWidth();

            rectF = new RectF();
            panZoomView.mapToContent(rectF);
            faceBlockingOverlay.setVisibleRect(rectF);
        }
    }

    @Override
    public void onTransformChanged() {
        // Update the scale of face handles to be the same regardless of image zoom
        faceBlockingOverlay.setHandleScale(1 / panZoomView.getContentScale());
        // The stroke width is divided by the scale as well, so it stays the same size on screen.
        updateDrawingWidth();
    }

    @Override
    public void onCropChanged() {
        RectF cropRect = new RectF();
        cropOverlay.getCropRect(cropRect);
        // The pan-zoom bounds follow the crop rectangle, both in view coordinates.
        panZoomView.setBounds(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
    }

    protected void updateDrawingWidth() {
        // The width in content units is screen pixels divided by content scale. For example,
        // progress 10, drawingWidthOffset 4 and scale 2 give 7.
        drawingOverlay.setDrawingWidth(
                (drawingWidthSeekBar.getProgress() + drawingWidthOffset) / panZoomView.getContentScale());
    }

    protected void addArrow() {
        float density = getResources().getDisplayMetrics().density;
        Arrow arrow = new Arrow();
        // The arrow stores the overlay size in dp and its center as fractions, so 0.5, 0.5 places
        // it in the middle.
        arrow.drawingWidth = arrowOverlay.getWidth() / density;
        arrow.drawingHeight = arrowOverlay.getHeight() / density;
        arrow.centerX = 0.5f;
        arrow.centerY = 0.5f;
        arrow.setRotation(0);
        arrow.setColor(nextArrowColor);
        nextArrowColor = nextArrowColor.next();
        arrowOverlay.addArrow(arrow);

        // The new arrow is made active before setState(ARROWING), which keeps it because only
        // other states clear the active arrow.
        arrowOverlay.setActiveArrow(arrow);
        setState(EditState.ARROWING);
        updateViews();
    }

    @Override
    public void onActiveArrowChanged(ArrowOverlayView overlay, Arrow arrow) {
        // Deselecting an arrow returns to DRAWING; selecting one enters ARROWING.
        if (arrow == null) {
            setState(EditState.DRAWING);
        } else {
            setState(EditState.ARROWING);
        }
    }

    @SuppressLint("StaticFieldLeak")

    protected void loadImage(Uri uri) {
        // The task is an anonymous class and so holds this fragment; the lint warning for that is
        // suppressed above.
        new AsyncTask<Uri, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                // Set directly rather than through setState, so no transition side effects run.
                state = EditState.LOADING;
            }

            @Override
            protected Bitmap doInBackground(Uri... params) {
                try {
                    // The image is decoded with both sides capped at the loader's max size, and a
                    // stored crop is then cut from that decoded bitmap.
                    int maxSize = imageLoader.getMaxImageSize();
                    Bitmap fullSize = imageLoader.decodeSampledBitmap(params[0], maxSize, maxSize);
                    if (imageModel.getCropRect() != null) {
                        return Bitmap.createBitmap(fullSize, imageModel.getCropRect().left, imageModel.getCropRect().top,
                                imageModel.getCropRect().width(), imageModel.getCropRect().height());
                    } else {
                        return fullSize;
                    }
                } catch (IOException e) {
                    Log.e("ImageEditActivity", "Could not load image", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    onImageLoaded(bitmap);
                } else {
                    showLoadError();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
    }

    protected void showLoadError() {
        // Built once. The dialog cannot be cancelled, and OK finishes the activity.
        if (errorDialog == null) {
            errorDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.page_edit_image_error_title)
                    .setMessage(R.string.page_edit_image_error_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requireActivity().finish();
                        }
                    })
                    .setCancelable(false);
        }
        errorDialog.show();
    }

    protected void onImageLoaded(Bitmap source) {
        // The mode saved across recreation is restored, with none or LOADING becoming DRAWING. For
        // example, a bundle saved while ARROWING resumes in ARROWING.
        setState(savedState == null || savedState == EditState.LOADING ? EditState.DRAWING : savedState);
        if (source == null) {
            if (isAdded()) {
                requireActivity().finish();
            }
            return;
        }

        bitmap = source;
        imageView.setImageBitmap(bitmap);
        // Reapplies the pan-zoom transform once the new bitmap has been laid out.
        panZoomView.setPostLayoutAction(new Runnable() {
            @Override
            public void run() {
                panZoomView.reapplyTransform(false);
            }
        });
        updateViews();
        // Posted so updateViews runs again on a later turn of the UI thread, by which time the
        // layout for the new bitmap can have taken place.
        panZoomView.post(new Runnable() {
            @Override
            public void run() {
                updateViews();
            }
        });
    }

    class ActionModeCallback implements ActionMode.Callback {
        private ActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_crop, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_cancel_crop) {
                // Cancel ends the mode without applying the crop; onDestroyActionMode then returns
                // to DRAWING.
                mode.finish();
                return true;
            } else if (id == R.id.action_apply_crop) {
                // Apply crops the bitmap and moves to DRAWING.
                applyCrop();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            // Closing the mode any other way while still cropping also falls back to DRAWING with
            // no crop applied.
            if (state == EditState.CROPPING) {
                setState(EditState.DRAWING);
            }
        }
    }

    public void saveResult() {
        // Overlay contents are copied into imageModel only here. setNeedsRender flags the model
        // before it goes to the host.
        imageModel.setRegions(faceBlockingOverlay.getFaces());
        imageModel.setArrows(arrowOverlay.getArrows());
        imageModel.setStrokes(drawingOverlay.getLines());
        imageModel.setNeedsRender(true);
        host.onImageEdited(imageModel);
    }

    private Bundle getImageArguments() {
        Bundle args = getArguments();
        // Fails fast without arguments, since onCreate reads PARAM_IMAGE from them.
        if (args == null) {
            throw new IllegalStateException("ImageEditFragment does not contain arguments");
        }
        return args;
    }

}
