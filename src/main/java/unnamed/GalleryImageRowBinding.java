/*
 * Abstract data binding for a gallery layout holding a GalleryImageRow, a RecyclerView, a progress
 * bar and a container. The constructor only stores the views the subclass has located and passes
 * the component, root and observable-field count on to ViewDataBinding. Handling of the protected
 * view model field is left to setViewModel in the subclass.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.ui.screens.upload.gallery.imagerow.GalleryImageRow;

public abstract class GalleryImageRowBinding extends ViewDataBinding {

    //region RESOURCES AND OVERRIDES

    protected GalleryViewModel viewModel;
    @NonNull
    public final GalleryImageRow galleryImageRow;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout container;

    protected GalleryImageRowBinding(Object databindingComponent, View root,
                                     int localFieldCount, @NonNull GalleryImageRow galleryImageRow,
                                     @NonNull RecyclerView recyclerView, @NonNull ProgressBar progressBar,
                                     @NonNull LinearLayout container) {
        super(databindingComponent, root, localFieldCount);

        this.galleryImageRow = galleryImageRow;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.container = container;
    }

    /**
     * Subclasses reach this through setVariable with variable id 6.
     */
    public abstract void setViewModel(@Nullable GalleryViewModel viewModel);

    //endregion

}
