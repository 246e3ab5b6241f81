/*
 * Abstract data-binding base for a card layout with a title text, a card view and an icon, holding
 * the CmeTrackerViewModel that CardIconBindingImpl stores and uses for clicks.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class CardIconBinding extends ViewDataBinding {

    public final TextView titleText;
    public final CardView card;
    public final ImageView icon;

    /**
     * Protected so the subclass can assign it in setViewModel and read it when the card is
     * clicked; null until a view model is set.
     */
    protected CmeTrackerViewModel viewModel;

    protected CardIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText, CardView card, ImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.card = card;
        this.icon = icon;
    }

    public abstract void setViewModel(CmeTrackerViewModel viewModel);
}
