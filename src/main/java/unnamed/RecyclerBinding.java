/*
 * Abstract binding for a layout with one RecyclerView; it holds a CmeHubViewModel that concrete
 * subclasses receive through setViewModel.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    protected CmeHubViewModel viewModel;

    protected RecyclerBinding(final Object localComponent, final View owner, final int maxindex, final RecyclerView recyclerView) {
        super(localComponent, owner, maxindex);
        this.recyclerView = recyclerView;
    }

    /**
     * Implementations store the view model and schedule a rebind.
     */
    public abstract void setViewModel(final CmeHubViewModel viewModel);
}
