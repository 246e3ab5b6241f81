package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds a title and a subtitle view with a CmeEmailSupportViewModel. Views are assigned by
 * constructor argument order, title first.
 */
public abstract class TwoTextBinding extends ViewDataBinding {
    public final TextView subtitleView;
    public final TextView titleView;
    protected CmeEmailSupportViewModel viewModel;

    public CmeEmailSupportViewModel getViewModel() {
        return viewModel;
    }

    protected TwoTextBinding(Object obj, View view, int i, TextView textView, TextView textView2) {
        super(obj, view, i);
        this.titleView = textView;
        this.subtitleView = textView2;
    }

    public abstract void setViewModel(CmeEmailSupportViewModel cmeEmailSupportViewModel);
}
