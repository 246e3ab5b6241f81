/*
 * Binds gallery image Uris into grid cells and marks each image found in an externally held
 * selection list with a highlight and its 1-based position in that list. Loading is separate from
 * binding: onLoaded requests the image at the cell's measured size with its orientation applied,
 * and clearLoaded resets the cell. A tap on a cell reports the holder and its current Uri to the
 * ImageClickListener.
 */
package unnamed;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

import java.util.List;

public class GalleryAdapter extends LoadOnLayoutBinder<Uri> {

    private final ImageClickListener clickListener;

    private List<Uri> selectedUris;

    private int imageWidth;

    public GalleryAdapter(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedUris(List<Uri> uris) {
        // The caller's list is kept by reference, so later changes to it show up on the next bind.
        selectedUris = uris;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        // The listener is attached once per holder and reads the value when clicked, so it stays
        // correct after the holder is rebound to another Uri.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onImageClick(holder, readValue(holder));
            }
        });
    }

    @Override
    public void bindItem(Uri source, ItemHolder holder) {
        super.bindItem(source, holder);
        holder.getItemView().setContentDescription("Gallery_Image_" + holder.getAdapterPosition());

        // apply selection properties
        TextView selectionNumber = holder.findTextView(R.id.selection_number);
        View selectionHighlight = holder.findView(R.id.selection_highlight);

        if (selectedUris != null && selectedUris.contains(source)) {
            selectionNumber.setVisibility(View.VISIBLE);
            selectionHighlight.setVisibility(View.VISIBLE);
            // The number is the position in selection order; the third Uri selected shows "3".
            selectionNumber.setText(Integer.toString(selectedUris.indexOf(source) + 1));
        } else {
            selectionNumber.setVisibility(View.GONE);
            selectionHighlight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoaded(final Uri source, final ItemHolder holder) {
        super.onLoaded(source, holder);
        ImageView imageView = holder.findImageView(R.id.image);
        // The ImageView's current pixel size becomes the request size, so this depends on the view
        // having been measured.
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        imageWidth = width;

        // load additional image properties
        int orientation = new ImageLoader(holder.getContext()).getOrientation(source);

        final ImageSize next = ImageSize.closestAtLeast(width);
        final int requestWidth = width;
        final int requestHeight = height;
        ImageLoader2.buildRequest(holder.getContext(), source.toString(), next, requestWidth, requestHeight).
                centerCrop().rotate((float) orientation).into(imageView);
    }

    @Override
    protected void clearLoaded(ItemHolder holder) {
        final ImageView imageView = holder.findImageView(R.id.image);
        ImageLoader2.display(imageView);
        imageView.setImageResource(R.color.transparent);
    }

    public interface ImageClickListener {
        void onImageClick(ItemHolder holder, Uri image);
    }
}
