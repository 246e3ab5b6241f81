/*
 * Abstract data binding for a layout with a tab layout, an UploadMenu, a NonSwipeableViewPager and
 * a ViewStub wrapped in a ViewStubProxy. The constructor stores the views the subclass passes in
 * and forwards the component, root and observable-field count to ViewDataBinding. The subclass
 * fills the protected view model field through setViewModel.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.ui.widgets.view.NonSwipeableViewPager;
import com.caltevik.android.ui.widgets.view.UploadMenu;
import com.google.android.material.tabs.TabLayout;
import androidx.databinding.ViewStubProxy;

public abstract class UploadMenuBinding extends ViewDataBinding {

    //region RESOURCES AND OVERRIDES

    protected HomeViewModel viewModel;
    /**
     * The proxy holds the stub until it is inflated and then gives access to the inflated view's
     * binding, which the subclass forwards rebinds to.
     */
    @NonNull
    public final ViewStubProxy stub;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final UploadMenu uploadMenu;
    @NonNull
    public final NonSwipeableViewPager viewPager;

    protected UploadMenuBinding(Object databindingComponent,
                                View root, int localFieldCount, @NonNull ViewStubProxy stub,
                                @NonNull ConstraintLayout rootLayout, @NonNull TabLayout tabLayout,
                                @NonNull UploadMenu uploadMenu,
                                @NonNull NonSwipeableViewPager viewPager) {
        super(databindingComponent, root, localFieldCount);

        this.stub = stub;
        this.rootLayout = rootLayout;
        this.tabLayout = tabLayout;
        this.uploadMenu = uploadMenu;
        this.viewPager = viewPager;
    }

    public abstract void setViewModel(@Nullable HomeViewModel viewModel);

    //endregion

}
