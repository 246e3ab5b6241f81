/*
 * Holds one FrameLayout and a ToggleViewModel variable, leaving it to a subclass to bind the
 * model's values to the view.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameLayoutBinding extends ViewDataBinding {
    public final FrameLayout frameLayout;
    protected ToggleViewModel viewModel;

    public ToggleViewModel getViewModel() {
        return viewModel;
    }

    protected FrameLayoutBinding(Object obj, View view, int i, FrameLayout frameLayout2) {
        super(obj, view, i);
        this.frameLayout = frameLayout2;
    }

    /**
     * Implementations store the model and schedule a rebind.
     */
    public abstract void setViewModel(ToggleViewModel toggleViewModel);
}
