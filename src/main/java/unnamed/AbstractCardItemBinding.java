/*
 * Base binding for a card layout. It keeps the card, image and title views that a concrete
 * subclass such as CardItemBinding passes in. It also holds the slide view model that the
 * subclass's setItem stores and later rebinds from.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractCardItemBinding extends ViewDataBinding {
    protected BaseSlideViewModel mItem;

    public final CardView cardView;

    public final ImageView imageView;

    public final TextView titleText;

    protected AbstractCardItemBinding(Object dataBindingComponent, View root, int localFieldCount
        , CardView cardView
        , ImageView imageView
        , TextView titleText
    ) {
        super(dataBindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.imageView = imageView;
        this.titleText = titleText;
    }

    /**
     * Implementations store the item, mark it dirty and request a rebind rather than writing views
     * directly.
     */
    public abstract void setItem(BaseSlideViewModel item);

}
