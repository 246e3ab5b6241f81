/*
 * Binds a CmeSlidesViewModel2 to a front-matter slide layout. The constructor maps the layout's
 * views into the fields of ListDataBinding. setViewModel and invalidateAll set bits in dirtyFlags
 * and request a rebind. executeBindings reads and clears those bits under the object's lock, then
 * copies the view model's text fields, media item and attached-media styling into the views.
 * Clicks on the icon and the action button come back through onItemClick, which forwards them to
 * the view model.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.api.content.contentitemv3.MediaItem;
import com.caltevik.android.api.content.contentitemv3.SlideFieldsCmeFrontMatter;

public class MediaFrontMatterBinding extends ListDataBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener primaryClickListener;
    private final View.OnClickListener secondaryClickListener;
    // Bit 0: view model changed, bit 1: full rebind.
    private long dirtyFlags;

    public MediaFrontMatterBinding(DataBindingComponent bindingComponent, View view) {
        // Eleven slots are requested, so bindings holds indexes 0 to 10, with slot 0 as the root
        // layout.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 11, includes, viewIdMap));
    }

    private MediaFrontMatterBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (RecyclerView)bindings[10], (ImageView)bindings[7], (TextView)bindings[5], (View)bindings[9], (TextView)bindings[4], (ImageView)bindings[1], (CardView)bindings[8], (View)bindings[2], (Button)bindings[6], (TextView)bindings[3]);
        // Every bit is set until invalidateAll below replaces the mask with the full-rebind bit,
        // so the first pass after construction runs all view updates and attaches the listeners.
        this.dirtyFlags = -1L;
        this.iconImage.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.thumbnailImage.setTag(null);
        this.overlay.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.actionButton.setTag(null);
        this.footerText.setTag(null);
        this.setRootTag(view);
        // Each listener carries the source id that onItemClick switches on, and executeBindings
        // attaches them to views only when the full-rebind bit is set.
        this.secondaryClickListener = new ClickListener(this, 2);
        this.primaryClickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so a pending view-model bit is dropped; bit 1 alone
            // still passes both masks in executeBindings, since 2 & 3 and 2 & 2 are nonzero.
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
        // Only variable id 6 is recognised; any other id returns false, so the caller knows the
        // value was not applied.
        switch (variableId) {
            case 6:
                this.setViewModel((CmeSlidesViewModel2)variable);
                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public void setViewModel(CmeSlidesViewModel2 viewModel) {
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
        // The bits are copied and cleared under the lock, so a setViewModel call during the pass
        // sets bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // The field is read once, so the whole pass uses one view model; with null, every text
        // stays null and mediaItemAttached stays false.
        CmeSlidesViewModel2 viewModel = this.viewModel;
        int iconImageTintColor = 0;
        SlideFieldsCmeFrontMatter frontMatterFields = null;
        String footerText = null;
        String headingText = null;
        int headingTextColor = 0;
        String actionButtonText = null;
        boolean mediaItemAttached = false;
        float subtitleTextSize = 0.0F;
        MediaItem mediaItem = null;
        float footerTextSize = 0.0F;
        String titleText = null;
        int footerTextColor = 0;
        if ((dirtyFlags & 3L) != 0L) {
            if (viewModel != null) {
                mediaItem = viewModel.getMediaItem();
                mediaItemAttached = viewModel.hasMediaItem();
                frontMatterFields = viewModel.getFrontMatterFields();
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (mediaItemAttached) {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 32L;
                    dirtyFlags |= 128L;
                    dirtyFlags |= 512L;
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 4L;
                    dirtyFlags |= 16L;
                    dirtyFlags |= 64L;
                    dirtyFlags |= 256L;
                    dirtyFlags |= 1024L;
                }
            }

            // Each style value picks between two resources by mediaItemAttached. For example, with
            // a media item the icon tint and the heading and footer colours resolve to
            // R.color.white, and without one to R.color.text_primary_dark.
            iconImageTintColor = getColorFromResource(this.iconImage, mediaItemAttached ? R.color.white : R.color.text_primary_dark);
            subtitleTextSize = mediaItemAttached ? this.subtitleText.getResources().getDimension(R.dimen.front_matter_text_attached) : this.subtitleText.getResources().getDimension(R.dimen.front_matter_text_default);
            footerTextSize = mediaItemAttached ? this.footerText.getResources().getDimension(R.dimen.front_matter_text_attached) : this.footerText.getResources().getDimension(R.dimen.front_matter_text_default);
            footerTextColor = mediaItemAttached ? getColorFromResource(this.footerText, R.color.white) : getColorFromResource(this.footerText, R.color.text_primary_dark);
            headingTextColor = mediaItemAttached ? getColorFromResource(this.subtitleText, R.color.white) : getColorFromResource(this.subtitleText, R.color.text_primary_dark);
            // The body field is shown in titleText and the title field in footerText; with no
            // fields object, all four texts stay null.
            if (frontMatterFields != null) {
                actionButtonText = frontMatterFields.getButtonText();
                footerText = frontMatterFields.getTitle();
                titleText = frontMatterFields.getBody();
                headingText = frontMatterFields.getHeading();
            }
        }

        if ((dirtyFlags & 3L) != 0L) {
            // setImageTintList exists only from API 21, so on older builds the icon keeps its
            // untinted image.
            if (getBuildSdkInt() >= 21) {
                this.iconImage.setImageTintList(Converters.convertColorToColorStateList(iconImageTintColor));
            }

            TextViewBindingsKt.setFormattedText(this.titleText, titleText);
            // The dimension held in subtitleTextSize is applied as the top padding of
            // subtitleText, and footerTextSize as the bottom padding of footerText, not as text
            // sizes.
            ViewBindingAdapter.setPaddingTop(this.subtitleText, subtitleTextSize);
            TextViewBindingsKt.setFormattedText(this.subtitleText, headingText);
            this.subtitleText.setTextColor(headingTextColor);
            ViewBindingsKt.bindMediaItem(this.thumbnailImage, mediaItem, true);
            ViewBindingsKt.setInvisibleWhenFalse(this.overlay, mediaItemAttached);
            TextViewBindingAdapter.setText(this.actionButton, actionButtonText);
            ViewBindingAdapter.setPaddingBottom(this.footerText, footerTextSize);
            TextViewBindingsKt.setFormattedText(this.footerText, footerText);
            this.footerText.setTextColor(footerTextColor);
        }

        // The listeners never change, so they are attached only on a full rebind; a plain
        // view-model change (bit 0) skips this step.
        if ((dirtyFlags & 2L) != 0L) {
            this.iconImage.setOnClickListener(this.secondaryClickListener);
            this.actionButton.setOnClickListener(this.primaryClickListener);
        }

    }

    // Source 1 is the action button, source 2 the icon.
    @Override
    public final void onItemClick(int sourceId, View view) {
        // Both known ids read the view model at click time, so a click after setViewModel(null)
        // does nothing, and any other id also does nothing.
        boolean hasViewModel;
        CmeSlidesViewModel2 clickViewModel;
        switch (sourceId) {
            case 1:
                clickViewModel = this.viewModel;
                hasViewModel = clickViewModel != null;
                break;
            case 2:
                clickViewModel = this.viewModel;
                hasViewModel = clickViewModel != null;
                break;
            default:
                hasViewModel = false;
        }

        if (hasViewModel) {
            clickViewModel = this.viewModel;
            if(sourceId == 1){
                clickViewModel.onStartActivity();
            }else{
                clickViewModel.onBack();
            }
        }

    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        includes = null;
        // Slots 8, 9 and 10 match the CardView, divider View and RecyclerView casts in the
        // constructor.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.image_card, 8);
        viewIdMap.put(R.id.divider, 9);
        viewIdMap.put(R.id.authors_recycler_view, 10);
    }
}
