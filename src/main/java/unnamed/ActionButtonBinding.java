/*
 * Abstract data-binding base that keeps its layout's single Button as a public field and holds a
 * protected BaseSlideViewModel that subclasses assign through setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ActionButtonBinding extends ViewDataBinding {

    public final Button button;

    protected BaseSlideViewModel viewModel;

    protected ActionButtonBinding(Object bindingComponent, View root, int localFieldCount, Button button) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
    }

    public abstract void setViewModel(BaseSlideViewModel ViewModel);
}
