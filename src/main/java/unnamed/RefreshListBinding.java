/*
 * Abstract data binding for a list layout with a RecyclerView, an empty-state text and a
 * CustomSwipeRefreshLayout. The constructor only stores the views the subclass has located and
 * forwards the binders object, root and observable-field count to ViewDataBinding. How the
 * protected view model is stored is left to setViewModel in the subclass.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.ui.widgets.viewgroup.CustomSwipeRefreshLayout;

public abstract class RefreshListBinding extends ViewDataBinding {

    //region RESOURCES AND OVERRIDES

    protected LeaderboardViewModel viewModel;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final CustomSwipeRefreshLayout swipeRefreshLayout;

    protected RefreshListBinding(Object binders, View root, int localFieldCount,
                                 @NonNull RecyclerView recyclerView, @NonNull TextView emptyText,
                                 @NonNull CustomSwipeRefreshLayout swipeRefreshLayout) {
        super(binders, root, localFieldCount);

        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public abstract void setViewModel(@Nullable LeaderboardViewModel viewModel);

    //endregion

}
