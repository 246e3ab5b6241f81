/*
 * Abstract data-binding base holding title, body and subtitle text views and a CmeCardViewModel.
 * FeedCardBindingImpl extends it and fills all three views from the view model's card fields.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBodyBinding extends ViewDataBinding {

    public final TextView titleText;
    public final TextView bodyText;
    public final TextView subtitleText;

    protected CmeCardViewModel viewModel;

    protected TitleBodyBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText, TextView bodyText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(CmeCardViewModel viewModel);
}
