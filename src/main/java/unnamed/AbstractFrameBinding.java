/*
 * Base class for a data binding that exposes a FrameLayout named container and keeps a
 * CmeSlidesViewModel, which subclasses receive through setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractFrameBinding extends ViewDataBinding {
  public final FrameLayout container;

  protected CmeSlidesViewModel viewModel;

  protected AbstractFrameBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setViewModel(CmeSlidesViewModel viewModel);
}
