/*
 * Holds a title and a subtitle TextView, plus a CmeEmailSupportViewModel variable that a subclass
 * stores; the views are fixed in the constructor and only viewModel changes.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TwoTextBinding extends ViewDataBinding {
    public final TextView subtitleView;
    public final TextView titleView;
    protected CmeEmailSupportViewModel viewModel;

    public CmeEmailSupportViewModel getViewModel() {
        return viewModel;
    }

    /**
     * titleView comes before subtitleView in the parameters, so subclasses must pass them in that
     * order.
     */
    protected TwoTextBinding(Object bindingComponent, View view, int localFieldCount, TextView titleView, TextView subtitleView) {
        super(bindingComponent, view, localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setViewModel(CmeEmailSupportViewModel cmeEmailSupportViewModel);
}
