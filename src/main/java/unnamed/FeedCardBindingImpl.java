/*
 * Binds a feed card to a CmeCardViewModel. It observes the view model's card fields value and
 * copies its heading, title and button text into three text views, and its completed flag into the
 * title view. Clicks on the card and on its action button go to onCardClick. Observable changes
 * arrive in onFieldChange, a new view model in setViewModel and full refreshes in invalidateAll;
 * each of these only ORs a bit into mDirtyFlags and requests a rebind. executeBindings later reads
 * and clears those bits, re-registers the observed value and applies the text and the listeners.
 */
package unnamed;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.caltevik.android.api.content.contentitemv3.FeedCardFieldsCmeHub;
import com.caltevik.android.ui.widgets.view.RoundedCornerButton;

public class FeedCardBindingImpl extends TitleBodyBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // A null table means every bound view carries a layout binding tag, so no view is looked
        // up by id alone.
        sViewsWithIds = null;
    }

    /**
     * Dirty bits: 0x1 means the observed card fields value changed, 0x2 that the view model was
     * replaced, and 0x4 a full rebind.
     */
    private long mDirtyFlags = -1L;
    private final CardView card;
    private final RoundedCornerButton actionButton;
    private final View.OnClickListener actionCallback;
    private final View.OnClickListener cardCallback;

    public FeedCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FeedCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base class receives the views at array indices 2, 1 and 3 as title, body and
        // subtitle; index 0 is the card root and index 4 the action button. A local field count of
        // 1 gives a single observation slot, slot 0, used for the card fields value.
        super(bindingComponent, root, 1, (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]);
        this.titleText.setTag(null);
        this.bodyText.setTag(null);
        card = (androidx.cardview.widget.CardView) bindings[0];
        card.setTag(null);
        this.actionButton = (com.caltevik.android.ui.widgets.view.RoundedCornerButton) bindings[4];
        this.actionButton.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        // The number passed here is the sourceId that onItemClick switches on: 2 for the action
        // button and 1 for the card.
        actionCallback = new ClickListener(this, 0x2);
        cardCallback = new ClickListener(this, 0x1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((CmeCardViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(CmeCardViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the slot that executeBindings registers the card fields value under,
                // so this cast matches what was registered.
                return onChangeViewModelFeedCard((ObservableValue<FeedCardFieldsCmeHub>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelFeedCard(ObservableValue<FeedCardFieldsCmeHub> ViewModel_feedCard, int fieldId) {
        // Only fieldId 0 sets the dirty bit and returns true; any other id returns false and
        // requests no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CmeCardViewModel viewModel = this.viewModel;
        // Any of the three bits means the text may be stale, so all four values are recomputed
        // together. For example, a card fields change alone (0x1) still rewrites every text view.
        long feedCardFlags = dirtyFlags & 0x7L;
        String viewModelFeedCardHeading = null;
        boolean viewModelFeedCardCompleted;
        String viewModelFeedCardTitle;
        String viewModelFeedCardButtonText;
        if (feedCardFlags != 0L) {
            ObservableValue<FeedCardFieldsCmeHub> viewModelFeedCard;
            if (viewModel != null) {
                viewModelFeedCard = viewModel.getCardFields();
            } else {
                viewModelFeedCard = null;
            }
            // Registering on every pass moves the observation to the current view model's value,
            // or drops it when the view model is null. After that, the old value no longer
            // triggers rebinds.
            updateRegistration(0, viewModelFeedCard);
            FeedCardFieldsCmeHub viewModelFeedCardGet;
            if (viewModelFeedCard != null) {
                viewModelFeedCardGet = viewModelFeedCard.getValue();
            } else {
                viewModelFeedCardGet = null;
            }
            // A null view model, a null observable or a null current value all bind null text and
            // completed = false; heading starts as null above for the same reason.
            if (viewModelFeedCardGet != null) {
                viewModelFeedCardButtonText = viewModelFeedCardGet.getButtonText();
                viewModelFeedCardTitle = viewModelFeedCardGet.getTitle();
                viewModelFeedCardHeading = viewModelFeedCardGet.getHeading();
                viewModelFeedCardCompleted = viewModelFeedCardGet.getCompleted();
            } else {
                viewModelFeedCardButtonText = null;
                viewModelFeedCardTitle = null;
                viewModelFeedCardCompleted = false;
            }
        } else {
            viewModelFeedCardButtonText = null;
            viewModelFeedCardTitle = null;
            viewModelFeedCardCompleted = false;
        }
        if (feedCardFlags != 0L) {
            // The completed flag drives the title view. The heading goes to the body, the card
            // title to the subtitle, and the button text to the action button.
            ViewBindingsKt.setInvisibleWhenFalse(this.titleText, viewModelFeedCardCompleted);
            TextViewBindingAdapter.setText(this.bodyText, viewModelFeedCardHeading);
            TextViewBindingAdapter.setText(this.actionButton, viewModelFeedCardButtonText);
            TextViewBindingAdapter.setText(this.subtitleText, viewModelFeedCardTitle);
        }
        // Listeners are attached only on a full rebind. They read the view model at click time, so
        // a later setViewModel needs no new listener.
        if ((dirtyFlags & 0x4L) != 0L) {
            this.card.setOnClickListener(cardCallback);
            this.actionButton.setOnClickListener(actionCallback);
        }
    }

    // Both the card and its button open the card.
    @Override
    public final void onItemClick(int sourceId, View callbackArg_0) {
        // When the view model is null, either click does nothing.
        switch (sourceId) {
            case 1: {
                CmeCardViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onCardClick();
                }
                break;
            }
            case 2: {
                CmeCardViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    viewModel.onCardClick();
                }
                break;
            }
        }
    }
}
