/*
 * Abstract base for the image binding: it holds the single ImageView, fixed at construction, and
 * the BaseSlideViewModel that subclasses store and read when binding.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageDataBinding extends ViewDataBinding {
  public final ImageView imageView;

  protected BaseSlideViewModel viewModel;

  protected ImageDataBinding(Object _bindingComponent, View _root, int _localFieldCount
    , ImageView imageView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }
}
