/*
 * Abstract data binding for a layout holding an app bar, a toolbar, a divider and a RecyclerView.
 * The constructor stores the views that a concrete subclass has already located and forwards the
 * component, root and observable-field count to ViewDataBinding. Each subclass decides how
 * setViewModel fills the protected view model field.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarRecyclerBinding extends ViewDataBinding {

    //region RESOURCES AND OVERRIDES

    protected CmeHubViewModel2 viewModel;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View divider;
    @NonNull
    public final Toolbar toolbar;

    protected AppBarRecyclerBinding(Object databindingComponent, View root,
                                    int localFieldCount, @NonNull AppBarLayout appBar,
                                    @NonNull RecyclerView recyclerView, @NonNull View divider,
                                    @NonNull Toolbar toolbar) {
        super(databindingComponent, root, localFieldCount);

        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.divider = divider;
        this.toolbar = toolbar;
    }

    /**
     * Concrete bindings route variable id 6 here from setVariable.
     */
    public abstract void setViewModel(@Nullable CmeHubViewModel2 viewModel);

    //endregion

}
