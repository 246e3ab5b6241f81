/*
 * Abstract binding that holds ten views of a list-style layout: a recycler, icon and thumbnail
 * images, title, subtitle and footer text, a card, a divider, an overlay and an action button. It
 * also holds a CmeSlidesViewModel2. All view references are final and set once in the constructor.
 * Subclasses decide how the view model is stored and pushed into these views by implementing
 * setViewModel.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListDataBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final ImageView iconImage;

  public final TextView titleText;

  public final View divider;

  public final TextView subtitleText;

  public final ImageView thumbnailImage;

  public final CardView cardView;

  public final View overlay;

  public final Button actionButton;

  public final TextView footerText;

  /**
   * Protected so that a subclass's setViewModel and binding code can read it directly.
   */
  protected CmeSlidesViewModel2 viewModel;

  protected ListDataBinding(Object _bindingComponent, View _root, int _localFieldCount
    , RecyclerView recyclerView
    , ImageView iconImage
    , TextView titleText
    , View divider
    , TextView subtitleText
    , ImageView thumbnailImage
    , CardView cardView
    , View overlay
    , Button actionButton
    , TextView footerText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.thumbnailImage = thumbnailImage;
    this.cardView = cardView;
    this.overlay = overlay;
    this.actionButton = actionButton;
    this.footerText = footerText;
  }

  public abstract void setViewModel(CmeSlidesViewModel2 ViewModel);
}
