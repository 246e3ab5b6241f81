/*
 * Binds one gallery thumbnail row to a GalleryImageViewModel item. Four observables on the item (a
 * selected flag, position text, an image and a deleting flag) drive visibility, text and an image
 * load, and the left and right icons pass clicks back to the item. Setters and observable
 * callbacks only set bits in dirtyFlags under the object lock and then ask for a rebind.
 * executeBindings later takes and clears those bits and writes only the views whose bits are set.
 * The bits are 0x1 selected flag, 0x2 position text, 0x4 image, 0x8 deleting, 0x10 item and 0x20
 * full rebind.
 */
package unnamed;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public class ActionRowBindingImpl extends AbstractThumbnailBinding implements ClickListener.ClickHandler  {

    /**
     * Both are null, so mapBindings locates all six views through their binding tags; the layout
     * has no included layouts and no views found by id alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout container;
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private final View.OnClickListener leftClickListener;
    private final View.OnClickListener rightClickListener;

    // dirty flag
    private long dirtyFlags = -1;

    public ActionRowBindingImpl(BindingComponent bindingComponent, View root) {
        // mapBindings returns the six views in binding-index order, and the private constructor
        // unpacks them by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActionRowBindingImpl(BindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4, 3 and 2 become the base class's thumbnailImage, titleText and badgeImage. The 4
        // is the number of observed local fields, one for each case in onFieldChange().
        super(bindingComponent, root, 4, (ImageView) bindings[4], (TextView) bindings[3], (ImageView) bindings[2]);
        // Once mapBindings has found a view, its tag is cleared so the inflated views no longer
        // carry binding tags.
        this.thumbnailImage.setTag(null);
        this.titleText.setTag(null);
        this.badgeImage.setTag(null);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.leftIcon = (ImageView) bindings[1];
        this.leftIcon.setTag(null);
        this.rightIcon = (ImageView) bindings[5];
        this.rightIcon.setTag(null);

        setRootTag(root);

        // The ids 2 and 1 are the sourceId values that onItemClick() switches on;
        // executeBindings() attaches these listeners to rightIcon and leftIcon.
        rightClickListener = new ClickListener(this, 2);
        leftClickListener = new ClickListener(this, 1);

        // Leaves only bit 0x20 set. Every mask in executeBindings() includes it, so the first pass reads all
        // four observables and sets the click listeners.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites the flags instead of OR-ing, since 0x20 alone already reaches every
            // block in executeBindings().
            dirtyFlags = 0x20;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is pending, including bits set after the last executeBindings() took its copy.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean boundVariable = true;
        // Only variable id 6 is accepted. A value of another type fails the cast with
        // ClassCastException, and any other id returns false to tell the caller this binding
        // ignored it.
        if (6 == variableId) {
            setItem((GalleryImageViewModel) variable);
        } else {
            boundVariable = false;
        }
        return boundVariable;
    }

    @Override
    public void setItem(GalleryImageViewModel Item) {
        this.mItem = Item;
        synchronized (this) {
            // Every observable mask in executeBindings() includes 0x10, so a new item refetches all four values.
            // With a null item each value becomes null.
            dirtyFlags |= 0x10;
        }
        // Announces the item change to listeners on this binding before the rebind is scheduled.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The case numbers are the local field indices that executeBindings() pairs with each observable, and
        // each maps to one dirty bit.
        switch (localFieldId) {
            case 0: return onFlagChanged((ObservableValue<Boolean>) object, fieldId);
            case 1: return onTitleChanged((ObservableValue<String>) object, fieldId);
            case 2: return onUriChanged((ObservableValue<UploadImage>) object, fieldId);
            case 3: return onVisibleChanged((ObservableValue<Boolean>) object, fieldId);
        }
        return false;
    }

    private boolean onFlagChanged(ObservableValue<Boolean> Flag, int fieldId) {
        // Only fieldId 0, a change of the whole value, sets the bit. Any other property id returns
        // false, so no rebind is requested for it.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(ObservableValue<String> Title, int fieldId) {
        // Bit 0x2 is read through the 0x32 masks that refresh titleText.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onUriChanged(ObservableValue<UploadImage> Uri, int fieldId) {
        // Bit 0x4 is read through the 0x34 masks that handle the image and leftIcon.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onVisibleChanged(ObservableValue<Boolean> Visible, int fieldId) {
        // Bit 0x8 is read through the 0x38 masks that control rightIcon.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen in one locked step. A change that arrives while views are
        // being written therefore sets a fresh bit for the next pass and is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String positionText = null;
        Boolean selectedFlag = null;
        UploadImage image = null;
        Boolean deleting = null;
        GalleryImageViewModel item = this.mItem;
        boolean hasImage = false;
        Uri imageUri = null;
        ObservableValue<String> observablePositionText = null;
        ObservableValue<Boolean> observableSelectedFlag = null;
        ObservableValue<UploadImage> observableImage = null;
        ObservableValue<Boolean> observableDeleting = null;

        // Example: a new position text sets only 0x2. Among the inner blocks only the 0x32 one
        // fetches a value, and only titleText is written below.
        if ((dirtyFlags & 0x3fL) != 0) {

            if ((dirtyFlags & 0x31L) != 0) {
                observableSelectedFlag = (item != null) ? item.getSelectedFlag() : null;
                // updateRegistration moves local field 0's listener to the current observable, or
                // drops it when the item is null. Later changes then arrive through onFieldChange
                // case 0.
                updateRegistration(0, observableSelectedFlag);
                selectedFlag = observableSelectedFlag != null ? observableSelectedFlag.get() : null;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                observablePositionText = (item != null) ? item.getPositionText() : null;
                updateRegistration(1, observablePositionText);
                positionText = observablePositionText != null ? observablePositionText.get() : null;
            }

            if ((dirtyFlags & 0x34L) != 0) {
                observableImage = (item != null) ? item.getImage() : null;
                updateRegistration(2, observableImage);
                image = observableImage != null ? observableImage.get() : null;
                // hasImage is true only for a non-null image. For a null image, imageUri stays
                // null and loadUri receives null.
                hasImage = (image != null);

                if (image != null) {
                    imageUri = image.getUri();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                observableDeleting = (item != null) ? item.getDeleting() : null;
                updateRegistration(3, observableDeleting);
                deleting = observableDeleting != null ? observableDeleting.get() : null;
            }
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // A true selectedFlag hides thumbnailImage and shows badgeImage.
            ViewBindingsKt.setInvisibleWhenTrue(this.thumbnailImage, selectedFlag);
            ViewBindingsKt.setVisibleOrInvisible(this.badgeImage, selectedFlag);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, positionText);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // A present image hides titleText and loads the image's URI into leftIcon.
            ViewBindingsKt.setInvisibleWhenTrue(this.titleText, hasImage);
            ImageViewBindingsKt.loadUri(this.leftIcon, imageUri);
        }
        // Listeners are attached only on a full rebind, because the listener fields are final and
        // fixed at construction.
        if ((dirtyFlags & 0x20L) != 0) {
            this.leftIcon.setOnClickListener(this.leftClickListener);
            this.rightIcon.setOnClickListener(this.rightClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // rightIcon follows the deleting flag through setVisibleOrGone.
            ViewBindingsKt.setVisibleOrGone(this.rightIcon, deleting);
        }
    }

    @Override
    public final void onItemClick(int sourceId, View callbackArg) {
        // localize variables for thread safety
        boolean itemJavaLangObjectNull = false;
        GalleryImageViewModel item = null;

        // sourceId 1 comes from leftIcon and calls startDeleteMode. sourceId 2 comes from
        // rightIcon and calls onDeleteClicked. A click with no item bound does nothing.
        switch (sourceId) {
            case 1: {
                item = this.mItem;
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.startDeleteMode();
                }
                break;
            }
            case 2: {
                item = this.mItem;
                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {

                    item.onDeleteClicked();
                }
                break;
            }
        }
    }
}
