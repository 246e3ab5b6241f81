/*
 * Binds one case row in a collection list and reports taps on it. bindTo sets the caption as both
 * text and content description, then, if the layout has an image view, loads the case image or
 * shows a placeholder. onAttached wires one click listener per holder. That listener reads
 * whichever case is bound when the tap happens and passes it to the OnCaseClickListener given to
 * the constructor. unbind passes the image view to ImageLoader2 when the row is released.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.CollectionCase;

public class CollectionCaseAdapter2 extends BaseItemBinder<CollectionCase> {
    private final OnCaseClickListener listener;

    public interface OnCaseClickListener {
        void onCaseClick(CollectionCase collectionCase);
    }

    public CollectionCaseAdapter2(final OnCaseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttached(final ItemHolder holder) {
        super.onAttached(holder);
        // Set once per holder, not in bindTo. readValue runs at tap time, so a recycled holder
        // reports the case it shows now.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCaseClick(readValue(holder));
            }
        });
    }

    @Override
    public void bindTo(CollectionCase collectionCase, ItemHolder holder) {
        super.bindTo(collectionCase, holder);
        final TextView caseName = holder.findTextView(R.id.case_name);
        final ImageView thumbnail = holder.findImageView(R.id.image);
        caseName.setText(collectionCase.getCaption());
        // Text for accessibility
        caseName.setContentDescription(collectionCase.getCaption());

        // Layouts without an R.id.image view skip image handling entirely.
        if (thumbnail != null) {
            if(collectionCase.getImageLink() != null) {
                // The request is sized from the thumbnail's declared layout-param width and
                // height, not its measured size. A case with no image link gets the placeholder
                // drawable instead.
                ImageLoader2.buildRequest(holder.getContext(), collectionCase.getImageLink(),
                                ImageSize.SIZE_THUMB, thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height, true)
                        .into(thumbnail);
            } else {
                thumbnail.setImageResource(R.drawable.placeholder_case_search);
            }
        }
    }

    @Override
    public void unbind(ItemHolder holder) {
        super.unbind(holder);
        ImageLoader2.display(holder.findImageView(R.id.image));
    }
}
