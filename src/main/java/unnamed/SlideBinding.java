/*
 * Binds a slide screen to a SlideViewModel. It sets the body text, its height and visibility, and
 * the divider's visibility. It passes the same model to an included home-button binding, an
 * included external call-to-action banner binding and, once inflated, the binding behind a
 * ViewStub. Included bindings are invalidated, checked for pending work, given the lifecycle owner
 * and executed together with this one. Dirty bit 0x2 marks a new slide model, 0x4 a full refresh
 * and 0x1 a change reported by the home-button binding.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LifecycleOwner;

import com.caltevik.android.api.content.contentitemv3.SlideFieldsBasic;

public class SlideBinding extends SlideDataBinding {
  private static final ViewDataBinding.IncludedLayouts includes;

  private static final SparseIntArray sparseViewIds;
  static {
    // Room for 11 bindings, the same count passed to mapBindings.
    includes = new ViewDataBinding.IncludedLayouts(11);
    // The root at index 0 includes the home-button layout as binding 6, and the view at index 1
    // includes the banner layout as binding 5.
    includes.setIncludes(0, new String[] {"include_slide_home_button"}, new int[] {6}, new int[] {R.layout.include_slide_home_button});
    includes.setIncludes(1, new String[] {"include_external_cta_banner_slide"}, new int[] {5}, new int[] {R.layout.include_external_cta_banner_slide});
    // Views found only by id are placed at indices 4, 7, 8, 9 and 10 of the bindings array.
    sparseViewIds = new SparseIntArray();
    sparseViewIds.put(R.id.content_camera, 4);
    sparseViewIds.put(R.id.scrollView, 7);
    sparseViewIds.put(R.id.slideHomeGuideline, 8);
    sparseViewIds.put(R.id.slideHomeImageView, 9);
    sparseViewIds.put(R.id.buttonBarrier, 10);
  }

  private final ConstraintLayout rootLayout;

  private final AbstractCardItemBinding externalCtaBanner;

  private long dirtyFlags = -1L;


  public SlideBinding(BindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, includes, sparseViewIds));
  }
  private SlideBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 gives one observer slot, slot 0, which watches the home-button
    // binding.
    super(bindingComponent, root, 1
        , (Barrier) bindings[10]
        , (TextView) bindings[2]
        , (ConstraintLayout) bindings[1]
        , (View) bindings[3]
        , (ActionButtonBinding) bindings[6]
        , new ViewStubProxy((ViewStub) bindings[4])
        , (ScrollView) bindings[7]
        , (ImageView) bindings[9]
        , (FrameLayout) bindings[8]
        );
    this.bodyText.setTag(null);
    this.fieldsLayout.setTag(null);
    this.divider.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    // The banner binding is held only by this class, so it is linked here as a contained binding;
    // the home button is linked in the base constructor.
    this.externalCtaBanner = (AbstractCardItemBinding) bindings[5];
    setContainedBinding(this.externalCtaBanner);
    // Lets the proxy create the inflated layout's binding with this binding as its parent.
    this.ctaBannerStub.setContainingBinding(this);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets 0x4 and then invalidates both included bindings, so a full refresh reaches them
        // too.
        dirtyFlags = 0x4L;
    }
    externalCtaBanner.invalidateAll();
    slideHomeButton.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in either included binding counts as pending work for this one.
    if (externalCtaBanner.hasPendingBindings()) {
        return true;
    }
    if (slideHomeButton.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (6 == variableId) {
      setSlideData((SlideViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setSlideData(SlideViewModel SlideData) {
    this.slideData = SlideData;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The owner is handed to both included bindings so that their observers follow the same
    // lifecycle.
    externalCtaBanner.setLifecycleOwner(lifecycleOwner);
    slideHomeButton.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeSlideHomeButton((ActionButtonBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSlideHomeButton(ActionButtonBinding SlideHomeButton, int fieldId) {
    // A fieldId 0 change sets 0x1, which no mask below includes, so that pass only re-executes the
    // included bindings.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
      return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    SlideViewModel slideData = this.slideData;

    java.lang.String basicFieldsGetBody = null;
    float bodyTextEvaluateDimension = 0.0f;
    boolean basicFieldsGetBodyEqualsEmpty = false;
    boolean slideDataHasNoMediaItem = false;

    // Mask 0x6 means a new slide model or a full refresh; a null model leaves the body null and
    // both flags false.
    if ((dirtyFlags & 0x6L) != 0) {
        SlideFieldsBasic basicFields = null;
        boolean slideDataHasExternalLinkDisplay = false;
        boolean slideDataHasMediaItem = false;

        if (slideData != null) {
          // read slideData.getBasicFields()
          basicFields = slideData.getBasicFields();
          // read slideData.hasExternalLinkDisplay()
          slideDataHasExternalLinkDisplay = slideData.hasExternalLinkDisplay();
          // read slideData.hasMediaItem()
          slideDataHasMediaItem = slideData.hasMediaItem();
        }

        if (basicFields != null) {
          // read slideData.getBasicFields().getBody()
          basicFieldsGetBody = basicFields.getBody();
        }

        // read safeUnbox(slideData.hasExternalLinkDisplay())
        slideDataHasExternalLinkDisplay = ViewDataBinding.safeUnbox(Boolean.valueOf(slideDataHasExternalLinkDisplay));
        // read safeUnbox(slideData.hasMediaItem())
        slideDataHasMediaItem = ViewDataBinding.safeUnbox(Boolean.valueOf(slideDataHasMediaItem));

        if ((dirtyFlags & 0x6L) != 0) {
            // Sets 0x10 or 0x8 on the local copy only; the field was already cleared, so these
            // bits last only for this call.
            dirtyFlags |= slideDataHasExternalLinkDisplay ? 0x10L : 0x8L;
        }

        if (basicFieldsGetBody != null) {
            // Only an empty string hides the body; a null body is not equal to "", so the view
            // stays visible with null text.
            basicFieldsGetBodyEqualsEmpty = basicFieldsGetBody.equals("");
        }

        // read slideData.hasExternalLinkDisplay() ? slide_body_with_link_display : 60f
        bodyTextEvaluateDimension = slideDataHasExternalLinkDisplay ? bodyText.getResources().getDimension(R.dimen.raised_elevation) : 60.0f;

        // The divider is shown only when the slide has no media item.
        slideDataHasNoMediaItem = !slideDataHasMediaItem;
    }
    if ((dirtyFlags & 0x6L) != 0) {
        // The height is the raised_elevation dimension in pixels when the slide has an external
        // link display, and 60 otherwise.
        ViewBindingsKt.setHeight(this.bodyText, bodyTextEvaluateDimension);
        ViewBindingsKt.setGoneWhenTrue(this.bodyText, basicFieldsGetBodyEqualsEmpty);
        TextViewBindingsKt.setFormattedText(this.bodyText, basicFieldsGetBody);
        ViewBindingsKt.setInvisibleWhenFalse(this.divider, slideDataHasNoMediaItem);
        // The home button and the banner receive the same model, and both are executed at the end
        // of this method.
        this.slideHomeButton.setViewModel(slideData);
        this.externalCtaBanner.setItem(slideData);
        // The stub's binding gets slideData only when ctaBannerStub.isInflated() is true.
        if (this.ctaBannerStub.isInflated()) {
            this.ctaBannerStub.getBinding().setVariable(6, slideData);
        }
    }
    // Included bindings run after this binding's own writes, so in the same pass they bind the
    // model set just above.
    executeBindingsOn(externalCtaBanner);
    executeBindingsOn(slideHomeButton);
    // getBinding is null until the stub is inflated, so an uninflated stub gets no execution.
    if (ctaBannerStub.getBinding() != null) {
        executeBindingsOn(ctaBannerStub.getBinding());
    }
  }
}
