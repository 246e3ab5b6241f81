/*
 * Abstract base for the player binding: it keeps the one player view, set once in the constructor,
 * and the BaseSlideViewModel that the subclass stores and binds from.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.caltevik.android.ui.screens.shared.Figure1PlayerView;

public abstract class PlayerDataBinding extends ViewDataBinding {
  public final Figure1PlayerView playerView;

  protected BaseSlideViewModel viewModel;

  protected PlayerDataBinding(Object _bindingComponent, View _root, int _localFieldCount
    , Figure1PlayerView playerView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerView = playerView;
  }
}
