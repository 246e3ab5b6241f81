/*
 * Binds a single root player view to a BaseSlideViewModel. The view receives the model's media
 * item and is made invisible when the model reports none. setViewModel sets bit 0x1 and
 * invalidateAll sets 0x2. executeBindings takes and clears the bits under the lock before touching
 * the view. There are no observable fields and no click handling.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.contentitemv3.MediaItem;
import com.caltevik.android.ui.screens.shared.Figure1PlayerView;

public class PlayerBinding extends PlayerDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray sparseViewIds = null;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2.
   */
  private long dirtyFlags = -1L;


  public PlayerBinding(BindingComponent bindingComponent, View root) {
    // A binding count of 1 gives a one-slot array whose slot 0 is the root, which is cast to the
    // player view type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, sparseViewIds));
  }
  private PlayerBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Figure1PlayerView) bindings[0]
        );
    // Clears the tag that mapBindings used to locate the view.
    this.playerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 6 is accepted; any other id returns false.
    if (6 == variableId) {
      setViewModel((BaseSlideViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(BaseSlideViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    BaseSlideViewModel viewModel = this.viewModel;

    boolean viewModelHasMediaItem = false;
    MediaItem viewModelGetMediaItem = null;

    // Either bit rebinds; with a null model the view is hidden and given a null media item.
    if ((dirtyFlags & 0x3L) != 0) {
        if (viewModel != null) {
            // read viewModel.hasMediaItem
            viewModelHasMediaItem = viewModel.hasMediaItem();
            // read viewModel.getMediaItem()
            viewModelGetMediaItem = viewModel.getMediaItem();
        }
        // read safeUnbox(viewModel.hasMediaItem)
        viewModelHasMediaItem = ViewDataBinding.safeUnbox(Boolean.valueOf(viewModelHasMediaItem));
    }
    if ((dirtyFlags & 0x3L) != 0) {
        ViewBindingsKt.setInvisibleWhenFalse(this.playerView, viewModelHasMediaItem);
        ViewBindingsKt.bindMediaItem(this.playerView, viewModelGetMediaItem, true);
    }
  }
  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so field changes never mark this binding dirty.
    return false;
  }
}
