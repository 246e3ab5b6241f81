/*
 * Binds the gallery upload layout to a GalleryViewModel. Three boolean observables control the
 * visibility of a progress bar, a title text and a status text, and three buttons get fixed top
 * drawables and click listeners. Observable callbacks and setViewModel set bits in dirtyFlags.
 * executeBindings snapshots and clears those bits and re-reads only the observables whose own bit,
 * or the view-model or full-invalidate bit, is set. Button taps go through ClickListener instances
 * to onItemClick, which maps each handler id to a view model request.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.ui.screens.upload.gallery.imagerow.GalleryImageRow;

public class GalleryUploadBinding extends GalleryImageRowBinding implements ClickListener.ClickHandler {

    //region RESOURCES AND OVERRIDES

    @SuppressWarnings("unused")
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Views found by id; slots 7–9 are passed to the base class. Slots 0–6 are the remaining
        // views that the constructor takes from the array.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.container, 7);
        viewsWithIds.put(android.R.id.list, 8);
        viewsWithIds.put(R.id.galleryImageRow, 9);
    }

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final Button deleteButton;
    @NonNull
    private final Button cancelButton;
    @NonNull
    private final Button retryButton;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView statusText;

    /**
     * Each listener wraps this binding with its own handler id: 2 here, then 3 and 1 below.
     * onItemClick switches on that id.
     */
    private final View.OnClickListener helpClickListener;
    private final View.OnClickListener otherSourceClickListener;
    private final View.OnClickListener cameraClickListener;

    /**
     * Bits 1, 2 and 4 stand for the observables in slots 0, 1 and 2 (loaded, no images, loading
     * images). Bit 8 means the view model was replaced and bit 16 means a full invalidate.
     */
    private long dirtyFlags = -1L;

    public GalleryUploadBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root) {
        this(databindingComponent, root, mapBindings(databindingComponent, root, 10, includes, viewsWithIds));
    }

    private GalleryUploadBinding(@NonNull DataBindingComponent databindingComponent, @NonNull View root,
                                 @NonNull Object[] bindings) {
        // A local field count of 3 reserves one observer slot for each observable registered in
        // executeBindings.
        super(databindingComponent, root, 3, (GalleryImageRow) bindings[9], (RecyclerView) bindings[8], (ProgressBar) bindings[4], (LinearLayout) bindings[7]);

        // progressBar is assigned by the base constructor from slot 4, so its tag is cleared only
        // after super returns.
        progressBar.setTag(null);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);

        deleteButton = (Button) bindings[1];
        deleteButton.setTag(null);

        cancelButton = (Button) bindings[2];
        cancelButton.setTag(null);

        retryButton = (Button) bindings[3];
        retryButton.setTag(null);

        titleText = (TextView) bindings[5];
        titleText.setTag(null);

        statusText = (TextView) bindings[6];
        statusText.setTag(null);

        setRootTag(root);
        // listeners
        helpClickListener = new ClickListener(this, 2);
        otherSourceClickListener = new ClickListener(this, 3);
        cameraClickListener = new ClickListener(this, 1);
        // invalidateAll sets bit 16, so the first pass reads all three observables and attaches
        // the drawables and listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone triggers every branch, since masks 25, 26, 28 and 31 all include it.
            dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((GalleryViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable GalleryViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 is also in masks 25, 26 and 28, so a new view model re-reads and re-registers
            // all three observables.
            dirtyFlags |= 8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateRegistration slots in executeBindings: 0 holds the
        // getLoaded observable, 1 getNoImages and 2 getLoadingImages.
        switch (localFieldId) {
            case 0:
                return onChangeDeleteFlag((ObservableValue<Boolean>) object, fieldId);
            case 1:
                return onChangeCancelFlag((ObservableValue<Boolean>) object, fieldId);
            case 2:
                return onChangeRetryFlag((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDeleteFlag(ObservableValue<Boolean> flag, int fieldId) {
        // Field id 0 signals a change of the whole value; other field ids are ignored and report
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCancelFlag(ObservableValue<Boolean> flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeRetryFlag(ObservableValue<Boolean> flag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        GalleryViewModel viewModel = this.viewModel;
        Boolean loadingImages = null;
        Boolean loaded;
        Boolean noImages;

        // Mask 31 matches any bit, and each inner mask is one observable bit plus 8 and 16.
        // Example: when only the no-images observable fires, dirtyFlags is 2, so only mask 26
        // matches and only statusText is updated.
        if ((dirtyFlags & 31L) != 0) {
            if ((dirtyFlags & 25L) != 0) {
                ObservableValue<Boolean> loadedObservable = null;

                if (viewModel != null) {
                    loadedObservable = viewModel.getLoaded();
                }
                // A null view model registers null in slot 0, removing any earlier observer there.
                updateRegistration(0, loadedObservable);

                if (loadedObservable != null) {
                    loaded = loadedObservable.getValue();
                } else {
                    loaded = null;
                }
            } else {
                loaded = null;
            }
            if ((dirtyFlags & 26L) != 0) {
                ObservableValue<Boolean> noImagesObservable = null;

                if (viewModel != null) {
                    noImagesObservable = viewModel.getNoImages();
                }
                updateRegistration(1, noImagesObservable);

                if (noImagesObservable != null) {
                    noImages = noImagesObservable.getValue();
                } else {
                    noImages = null;
                }
            } else {
                noImages = null;
            }
            // loadingImages keeps its null default when this mask misses, but progressBar is then
            // not touched either.
            if ((dirtyFlags & 28L) != 0) {
                {
                    ObservableValue<Boolean> loadingImagesObservable = null;

                    if (viewModel != null) {
                        loadingImagesObservable = viewModel.getLoadingImages();
                    }
                    updateRegistration(2, loadingImagesObservable);

                    if (loadingImagesObservable != null) {
                        loadingImages = loadingImagesObservable.getValue();
                    }
                }
            }
        } else {
            loaded = null;
            noImages = null;
        }
        // A null view model or value passes null to setVisibleOrGone.
        if ((dirtyFlags & 28L) != 0) {
            ViewBindingsKt.setVisibleOrGone(progressBar, loadingImages);
        }
        // Drawables and listeners do not depend on the view model, so they are set only on a full
        // invalidate. deleteButton gets handler 1, cancelButton handler 2 and retryButton handler
        // 3.
        if ((dirtyFlags & 16L) != 0) {
            TextViewBindingsKt.setTopDrawable(deleteButton, getDrawableFromResource(deleteButton, R.drawable.ic_gallery_delete));
            deleteButton.setOnClickListener(cameraClickListener);

            TextViewBindingsKt.setTopDrawable(cancelButton, getDrawableFromResource(cancelButton, R.drawable.ic_gallery_cancel));
            cancelButton.setOnClickListener(helpClickListener);

            TextViewBindingsKt.setTopDrawable(retryButton, getDrawableFromResource(retryButton, R.drawable.ic_gallery_retry));
            retryButton.setOnClickListener(otherSourceClickListener);
        }
        if ((dirtyFlags & 25L) != 0) {
            ViewBindingsKt.setVisibleOrGone(titleText, loaded);
        }
        if ((dirtyFlags & 26L) != 0) {
            ViewBindingsKt.setVisibleOrGone(statusText, noImages);
        }
    }

    /**
     * Each case reads the view model field at tap time, so a tap while no view model is set is
     * ignored, and an unknown id does nothing. Id 1 requests the camera, 2 help and 3 another
     * source.
     */
    @Override
    public final void onItemClick(int onClickHandlerId, View input) {
        boolean safeUnboxViewModel = false;
        GalleryViewModel viewModel = null;

        switch (onClickHandlerId) {
            case 1:
                viewModel = this.viewModel;
                safeUnboxViewModel = viewModel != null;
                if (safeUnboxViewModel) {
                    viewModel.requestCamera();
                }
                break;
            case 2:
                viewModel = this.viewModel;
                safeUnboxViewModel = viewModel != null;
                if (safeUnboxViewModel) {
                    viewModel.requestHelp();
                }
                break;
            case 3:
                viewModel = this.viewModel;
                safeUnboxViewModel = viewModel != null;
                if (safeUnboxViewModel) {
                    viewModel.requestOtherSource();
                }
                break;
        }
    }

    //endregion

}
