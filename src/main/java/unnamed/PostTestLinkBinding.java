/*
 * Binds a CmePostTestViewModel to a post-test link slide. The constructor maps twelve binding
 * slots onto the base class's view fields, plus a root layout and a LinearLayout. setViewModel and
 * invalidateAll mark bits in dirtyFlags and request a rebind. executeBindings copies the view
 * model's texts, media item and attached-media colours and padding into the views. The action
 * button is the only click source, and its click opens the post test through the view model.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.caltevik.android.api.content.contentitemv3.MediaItem;
import com.caltevik.android.api.content.contentitemv3.SlideFieldsCmePostTestLink;

public class PostTestLinkBinding extends FrontMatterBindingBase implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    private final ConstraintLayout rootLayout;
    private final LinearLayout linearLayout;
    private final View.OnClickListener clickListener;
    // Bit 0: view model changed, bit 1: full rebind.
    private long dirtyFlags;

    public PostTestLinkBinding(DataBindingComponent bindingComponent, View view) {
        // Twelve slots give indexes 0 to 11: slot 0 is the root, slot 3 is the footer
        // LinearLayout, and the rest go to the base class fields.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, includes, viewIdMap));
    }

    private PostTestLinkBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TextView)bindings[6], (ConstraintLayout)bindings[9], (View)bindings[11], (ImageView)bindings[1], (View)bindings[2], (ScrollView)bindings[8], (Button)bindings[7], (TextView)bindings[5], (TextView)bindings[4], (CardView)bindings[10]);
        // Every bit is set until invalidateAll below narrows the mask to bit 1, which drives a
        // first pass that sets all views and the button listener.
        this.dirtyFlags = -1L;
        this.bodyText.setTag(null);
        this.imageView.setTag(null);
        this.divider.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.linearLayout = (LinearLayout)bindings[3];
        this.linearLayout.setTag(null);
        this.actionButton.setTag(null);
        this.subtitleText.setTag(null);
        this.titleText.setTag(null);
        this.setRootTag(view);
        // Source id 1 is passed, but onItemClick does not check it, since the action button is the
        // only view given this listener.
        this.clickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This overwrites the mask, so a pending bit 0 is dropped; bit 1 alone already
            // triggers every update in executeBindings.
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        switch (variableId) {
            // Only variable id 6 is recognised; the cast throws ClassCastException if the value is
            // not a CmePostTestViewModel.
            case 6:
                this.setViewModel((CmePostTestViewModel)variable);
                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public void setViewModel(CmePostTestViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock, so changes that arrive during the view
        // updates schedule another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        CmePostTestViewModel viewModel = this.viewModel;
        int subtitleTextColor = 0;
        String footerText = null;
        boolean mediaItemAttached = false;
        String titleText = null;
        int titleTextColor = 0;
        MediaItem mediaItem = null;
        float footerPadding = 0.0F;
        String bodyText = null;
        String subtitle = null;
        if ((dirtyFlags & 3L) != 0L) {
            SlideFieldsCmePostTestLink postTestFields = null;
            // With a null view model, every text stays null, mediaItem is null and
            // mediaItemAttached is false, so the unattached styles apply.
            if (viewModel != null) {
                mediaItem = viewModel.getMediaItem();
                mediaItemAttached = viewModel.hasMediaItem();
                postTestFields = viewModel.getPostTestFields();
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (mediaItemAttached) {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 32L;
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 4L;
                    dirtyFlags |= 16L;
                    dirtyFlags |= 64L;
                }
            }

            // With a media item attached, the subtitle and title are coloured R.color.white and
            // the footer container takes the attached padding; otherwise they use
            // text_primary_dark and the default padding.
            subtitleTextColor = mediaItemAttached ? getColorFromResource(this.subtitleText, R.color.white) : getColorFromResource(this.subtitleText, R.color.text_primary_dark);
            titleTextColor = mediaItemAttached ? getColorFromResource(this.titleText, R.color.white) : getColorFromResource(this.titleText, R.color.text_primary_dark);
            footerPadding = mediaItemAttached ? this.linearLayout.getResources().getDimension(R.dimen.post_test_footer_padding_attached) : this.linearLayout.getResources().getDimension(R.dimen.post_test_footer_padding);
            if (postTestFields != null) {
                // The value called footerText is the button text and ends up on actionButton.
                footerText = postTestFields.getButtonText();
                titleText = postTestFields.getTitle();
                bodyText = postTestFields.getBody();
                subtitle = postTestFields.getSubtitle();
            }
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingsKt.setFormattedText(this.bodyText, bodyText);
            // The image view gets both a visibility flag and the media item; the flag follows
            // mediaItemAttached, not whether mediaItem is null.
            ViewBindingsKt.setGoneWhenFalse(this.imageView, mediaItemAttached);
            ViewBindingsKt.bindMediaItem(this.imageView, mediaItem, true);
            ViewBindingsKt.setInvisibleWhenFalse(this.divider, mediaItemAttached);
            ViewBindingAdapter.setPaddingBottom(this.linearLayout, footerPadding);
            TextViewBindingAdapter.setText(this.actionButton, footerText);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            this.subtitleText.setTextColor(subtitleTextColor);
            TextViewBindingAdapter.setText(this.titleText, titleText);
            this.titleText.setTextColor(titleTextColor);
        }

        // The listener never changes, so it is attached only when bit 1 (full rebind) is set.
        if ((dirtyFlags & 2L) != 0L) {
            this.actionButton.setOnClickListener(this.clickListener);
        }

    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The view model is read at click time; with none set, the click does nothing.
        CmePostTestViewModel clickViewModel = this.viewModel;
        boolean hasViewModel = clickViewModel != null;
        if (hasViewModel) {
            clickViewModel = this.viewModel;
            clickViewModel.openPostTest();
        }

    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        // Slots 8 to 11 receive the scroll view, container layout, top card and divider, matching
        // the constructor casts.
        viewIdMap.put(R.id.scroll_container, 8);
        viewIdMap.put(R.id.container, 9);
        viewIdMap.put(R.id.top_card, 10);
        viewIdMap.put(R.id.divider, 11);
    }
}
