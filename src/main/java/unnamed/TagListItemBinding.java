/*
 * Binds a category tag list layout whose only dynamic behavior is two click targets. On the first
 * full rebind, clicking the title view switches the CategoryViewModel to anatomy mode and clicking
 * the subtitle switches it to specialty mode. Setting the view model only records it and requests
 * a rebind; the handlers read it at click time.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.caltevik.android.ui.widgets.view.categorytagview.CategoryTagView;

public class TagListItemBinding extends TagListBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 3 to 5 of the mapBindings array hold views reached by id. Slots 0 to 2 hold the
        // root container and the two tagged text views.
        sViewsWithIds = new SparseIntArray();
        TagListItemBinding.sViewsWithIds.put(R.id.recycler_view, 3);
        TagListItemBinding.sViewsWithIds.put(R.id.tagView, 4);
        TagListItemBinding.sViewsWithIds.put(R.id.container, 5);
    }

    private final LinearLayout rootContainer;
    private final View.OnClickListener clickListenerL;
    private final View.OnClickListener clickListenerM;
    /**
     * Bit 1 marks a new view model and bit 2 a full rebind. Starting at -1 marks everything
     * pending.
     */
    private long dirtyFlags = -1L;

    public TagListItemBinding(final DataBindingComponent bindingComponent, final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, TagListItemBinding.sIncludes, TagListItemBinding.sViewsWithIds));
    }

    private TagListItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        // 0 observed fields: nothing here is backed by LiveData, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0, (RecyclerView) array[5], (CategoryTagView) array[4], (LinearLayout) array[3], (TextView) array[2], (TextView) array[1]);
        (this.rootContainer = (LinearLayout) array[0]).setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.setRootTag(root);
        // Action id 2 is attached to titleView and id 1 to subtitleView; onItemClick maps them to
        // anatomy and specialty mode.
        this.clickListenerL = new ClickListener(this, 2);
        this.clickListenerM = new ClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-rebind bit, which is the bit executeBindings checks.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object value) {
        boolean variableSet = true;
        // 6 is the generated viewModel variable id. Any other id is reported as not handled.
        if (6 == variableId) {
            this.setViewModel((CategoryViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(final CategoryViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 1 requests a rebind, but executeBindings does no view-model work on it. The
            // handlers pick up the new model when a click arrives.
            this.dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object observable, final int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copied and cleared under the lock so a change during the pass schedules another one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final CategoryViewModel viewModel = this.viewModel;
        // Listeners are attached only on the full-rebind pass, not when just the view model
        // changes.
        if ((dirtyFlags & 2L) != 0L) {
            this.titleView.setOnClickListener(this.clickListenerL);
            this.subtitleView.setOnClickListener(this.clickListenerM);
        }
    }

    @Override
    public final void onItemClick(final int localActionId, final View view) {
        boolean hasViewModel = false;
        switch (localActionId) {
            case 1: {
                final CategoryViewModel viewModel = this.viewModel;
                hasViewModel = (viewModel != null);
                if (hasViewModel) {
                    viewModel.setSpecialtyMode();
                    break;
                }
                break;
            }
            case 2: {
                final CategoryViewModel viewModel = this.viewModel;
                hasViewModel = (viewModel != null);
                if (hasViewModel) {
                    viewModel.setAnatomyMode();
                    break;
                }
                break;
            }
        }
    }
}
