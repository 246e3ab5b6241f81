/*
 * Abstract data-binding base for a tile layout with a card, a rounded frame, title and subtitle
 * text, and an icon. It holds the CertificateDownloadViewModel that a subclass binds these views
 * to.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.caltevik.android.ui.widgets.viewgroup.RoundedCornerFrameLayout;

public abstract class TileBinding extends ViewDataBinding {

    public final CardView card;
    public final RoundedCornerFrameLayout frame;
    public final TextView titleText;
    public final ImageView icon;
    public final TextView subtitleText;

    protected CertificateDownloadViewModel viewModel;

    /**
     * Returns the protected view model field, which stays null until a subclass assigns it.
     */
    public CertificateDownloadViewModel getViewModel() {
        return viewModel;
    }

    protected TileBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CardView card, RoundedCornerFrameLayout frame, TextView titleText, ImageView icon,
        TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.card = card;
        this.frame = frame;
        this.titleText = titleText;
        this.icon = icon;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(CertificateDownloadViewModel viewModel);
}
