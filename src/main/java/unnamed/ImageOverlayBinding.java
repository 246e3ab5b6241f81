/*
 * Abstract data-binding base that exposes the layout's arrow overlay and ratioed image as public
 * views. It holds a protected ImageEditViewModel that subclasses assign through setViewModel.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.RatioedImageView;

public abstract class ImageOverlayBinding extends ViewDataBinding {

    public final ArrowOverlayView arrowOverlay;

    public final RatioedImageView ratioImage;

    protected ImageEditViewModel viewModel;

    protected ImageOverlayBinding(Object bindingComponent, View root, int localFieldCount, ArrowOverlayView arrowOverlay, RatioedImageView ratioImage) {
        super(bindingComponent, root, localFieldCount);
        this.arrowOverlay = arrowOverlay;
        this.ratioImage = ratioImage;
    }

    /**
     * ImageOverlayBindingImpl stores the model, sets its dirty bit and requests a rebind.
     */
    public abstract void setViewModel(ImageEditViewModel ViewModel);
}
