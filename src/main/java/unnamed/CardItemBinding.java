/*
 * Binds a slide view model into a card. setItem or invalidateAll sets a dirty bit and requests a
 * rebind; executeBindings then reads the item once to show or hide the card, set the title and, on
 * a full pass, attach the root click listener. Clicks reach onItemClick through ClickListener and
 * are forwarded to the item's onCtaClicked. No observables are registered, so changes inside the
 * item appear only after another setItem or invalidateAll.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Card binding with no observed fields (count 0). Dirty bits: 0x1 is a new item and 0x2 is a full
 * pass from invalidateAll().
 */
public class CardItemBinding extends AbstractCardItemBinding implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Index 3 is found by view id; indices 0 to 2 come from the layout's binding tags, which
        // the constructor clears after mapping.
        sViewsWithIds.put(R.id.image_view, 3);
    }

    private long mDirtyFlags = -1L;

    private final ConstraintLayout mRootLayout;
    private final View.OnClickListener mClickListener;

    public CardItemBinding(BindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private CardItemBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CardView) bindings[0]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
        );
        this.cardView.setTag(null);
        this.titleText.setTag(null);
        this.mRootLayout = (ConstraintLayout) bindings[1];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.mClickListener = new ClickListener(this, 1);
        // Sets the full-pass bit 0x2, so the first executeBindings fills the title, sets
        // visibility and attaches the click listener.
        invalidateAll();
    }
    // Invalidate the aggregated Flag
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId
        , Object variable) {
        boolean variableSet = true;
        // Only variable id 6, the item, is accepted; any other id returns false to tell the caller
        // the variable was not set here.
        if (6 == variableId) {
            {
                setItem((BaseSlideViewModel) variable);
            }
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(BaseSlideViewModel item) {
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }


    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BaseSlideViewModel item = this.mItem;
        java.lang.String itemGetType = null;
        boolean itemGetTypeBoolean = false;



        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // With a null item both values keep their defaults, so the card gets false for
                    // visibility and the title is set to null.
                    itemGetTypeBoolean = item.hasExternalLinkDisplay();
                    // read item.getTitle()
                    itemGetType = item.getExternalLinkDisplay();
                }
                itemGetTypeBoolean = ViewDataBinding.safeUnbox(Boolean.valueOf(itemGetTypeBoolean));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Mask 0x3 covers a new item (0x1) and a full pass (0x2). For example, a setItem alone
            // gives 0x1, which rebinds these two views but skips the listener below.
            ViewBindingsKt.setVisibleOrGone(this.cardView, itemGetTypeBoolean);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemGetType);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Attached only on a full pass, because only invalidateAll() sets 0x2.
            this.mRootLayout.setOnClickListener(mClickListener);
        }
    }

    @Override
    public final void onItemClick(int id, View view) {
        BaseSlideViewModel item = this.mItem;
        boolean dataBindingLocalJavaLangObjectNull = false;



        // The click id is ignored because only one ClickListener, with id 1, is created; a click
        // before any item is set does nothing.
        dataBindingLocalJavaLangObjectNull = (item != null);
        // item != null
        if (dataBindingLocalJavaLangObjectNull) {




            item.onCtaClicked();
        }
    }
}
