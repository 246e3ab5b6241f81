/*
 * Base binding for a gallery thumbnail. It keeps the thumbnail image, title text and badge image
 * views supplied by a concrete subclass. It holds the gallery image view model that the subclass's
 * setItem stores and binds into those views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractThumbnailBinding extends ViewDataBinding {
    protected GalleryImageViewModel mItem;

    public final ImageView thumbnailImage;

    public final TextView titleText;

    public final ImageView badgeImage;

    protected AbstractThumbnailBinding(Object dataBindingComponent, View root, int localFieldCount
        , ImageView thumbnailImage
        , TextView titleText
        , ImageView badgeImage
    ) {
        super(dataBindingComponent, root, localFieldCount);
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
        this.badgeImage = badgeImage;
    }

    public abstract void setItem(GalleryImageViewModel item);

}
