/*
 * Abstract base for the slide screen binding. It holds the barrier, body text, fields layout,
 * divider, scroll view, image, frame layout, the included home-button binding and a proxy for the
 * banner ViewStub, plus the SlideViewModel being shown. The subclass constructor supplies every
 * reference, and the subclass implements setSlideData to store the model and mark it dirty.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class SlideDataBinding extends ViewDataBinding {
  public final Barrier barrier;

  public final TextView bodyText;

  public final ConstraintLayout fieldsLayout;

  public final View divider;

  public final ActionButtonBinding slideHomeButton;

  public final ViewStubProxy ctaBannerStub;

  public final ScrollView scrollView;

  public final ImageView imageView;

  public final FrameLayout frameLayout;

  protected SlideViewModel slideData;

  public SlideViewModel getSlideData() {
      return slideData;
  }

  protected SlideDataBinding(Object _bindingComponent, View _root, int _localFieldCount
    , Barrier barrier
    , TextView bodyText
    , ConstraintLayout fieldsLayout
    , View divider
    , ActionButtonBinding slideHomeButton
    , ViewStubProxy ctaBannerStub
    , ScrollView scrollView
    , ImageView imageView
    , FrameLayout frameLayout
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.bodyText = bodyText;
    this.fieldsLayout = fieldsLayout;
    this.divider = divider;
    this.slideHomeButton = slideHomeButton;
    // Registering the home-button binding as contained makes this binding its containing parent.
    setContainedBinding(this.slideHomeButton);
    this.ctaBannerStub = ctaBannerStub;
    this.scrollView = scrollView;
    this.imageView = imageView;
    this.frameLayout = frameLayout;
  }

  public abstract void setSlideData(SlideViewModel SlideData);
}
