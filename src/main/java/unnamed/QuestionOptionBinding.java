/*
 * Binds one answer option row: a root ConstraintLayout, a divider, and three TextViews for the
 * letter, the option text and a percentage. Inputs come from seven setters. Five of them take
 * ObservableValue holders that are registered in observer slots 1 to 4 and 6, and the view model's
 * user-answer and show-answer observables are registered in slots 0 and 5 during binding. Setters
 * and observer callbacks each set one dirty bit and request a rebind. executeBindings reads only
 * the inputs whose bits are set and writes to the matching views, and a row click submits the
 * bound option through the view model.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.caltevik.android.api.content.contentitemv3.QuestionOption;

public class QuestionOptionBinding extends QuestionOptionDataBinding implements ClickListener.ClickHandler {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray sparseViewIds = null;

  /**
   * Bits are 0x1 user-answer index, 0x2 correct, 0x4 number, 0x8 percent, 0x10 color, 0x20
   * show-answer, 0x40 image, 0x80 option, 0x100 view model and 0x200 full refresh; the constructor
   * replaces -1L with 0x200.
   */
  private long dirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  private final View divider;

  private final View.OnClickListener clickCallback;


  public QuestionOptionBinding(BindingComponent bindingComponent, View root) {
    // Five bindings: slot 0 is the root layout, 1 the divider, 2 the letter, 3 the title and 4 the
    // percent text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, sparseViewIds));
  }
  private QuestionOptionBinding(BindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 7 gives observer slots 0 to 6, matching the cases in onFieldChange.
    super(bindingComponent, root, 7
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        );
    this.letterText.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.divider = (android.view.View) bindings[1];
    this.divider.setTag(null);
    this.titleText.setTag(null);
    this.percentText.setTag(null);
    setRootTag(root);
    // listeners
    clickCallback = new ClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only the full-refresh bit, which every mask in executeBindings includes, so every
        // view is rewritten.
        dirtyFlags = 0x200L;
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
    // Each accepted id routes to one setter; an unknown id returns false and changes nothing.
    if (9 == variableId) {
      setCorrectLiveData((ObservableValue<Boolean>) variable);
    }
    else if (2 == variableId) {
      setNumberLiveData((ObservableValue<Integer>) variable);
    }
    else if (7 == variableId) {
      setOption((QuestionOption) variable);
    }
    else if (1 == variableId) {
      setPercentLiveData((ObservableValue<Integer>) variable);
    }
    else if (8 == variableId) {
      setColorLiveData((ObservableValue<Integer>) variable);
    }
    else if (3 == variableId) {
      setImageLiveData((ObservableValue<Drawable>) variable);
    }
    else if (6 == variableId) {
      setViewModel((SlideQuestionViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setCorrectLiveData(ObservableValue<Boolean> CorrectLiveData) {
    // Registering slot 1 makes later changes to this holder call onFieldChange with local field 1;
    // passing a new holder replaces the old registration.
    updateRegistration(1, CorrectLiveData);
    this.correctLiveData = CorrectLiveData;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public void setNumberLiveData(ObservableValue<Integer> NumberLiveData) {
    updateRegistration(2, NumberLiveData);
    this.numberLiveData = NumberLiveData;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setOption(QuestionOption Option) {
    // The option and the view model are plain values, not observed, so the row reflects them again
    // only when their setters are called.
    this.option = Option;
    synchronized(this) {
      dirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public void setPercentLiveData(ObservableValue<Integer> PercentLiveData) {
    updateRegistration(3, PercentLiveData);
    this.percentLiveData = PercentLiveData;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setColorLiveData(ObservableValue<Integer> ColorLiveData) {
    updateRegistration(4, ColorLiveData);
    this.colorLiveData = ColorLiveData;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setImageLiveData(ObservableValue<Drawable> ImageLiveData) {
    updateRegistration(6, ImageLiveData);
    this.imageLiveData = ImageLiveData;
    synchronized(this) {
      dirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setViewModel(SlideQuestionViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      dirtyFlags |= 0x100L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The slot number picks the handler, and each handler marks its own dirty bit.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelValue((ObservableValue<Integer>) object, fieldId);
      case 1 :
        return onChangeCorrectLiveData((ObservableValue<Boolean>) object, fieldId);
      case 2 :
        return onChangeNumberLiveData((ObservableValue<Integer>) object, fieldId);
      case 3 :
        return onChangePercentLiveData((ObservableValue<Integer>) object, fieldId);
      case 4 :
        return onChangeColorLiveData((ObservableValue<Integer>) object, fieldId);
      case 5 :
        return onChangeBooleanLiveData((ObservableValue<Boolean>) object, fieldId);
      case 6 :
        return onChangeImageLiveData((ObservableValue<Drawable>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelValue(ObservableValue<java.lang.Integer> ViewModelValue, int fieldId) {
    // Only fieldId 0 marks the bit; other ids return false, so no rebind is requested.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
      return false;
  }
  private boolean onChangeCorrectLiveData(ObservableValue<java.lang.Boolean> CorrectLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
      return false;
  }
  private boolean onChangeNumberLiveData(ObservableValue<java.lang.Integer> NumberLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
      return false;
  }
  private boolean onChangePercentLiveData(ObservableValue<java.lang.Integer> PercentLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
      return false;
  }
  private boolean onChangeColorLiveData(ObservableValue<java.lang.Integer> ColorLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
      return false;
  }
  private boolean onChangeBooleanLiveData(ObservableValue<java.lang.Boolean> BooleanLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
      return false;
  }
  private boolean onChangeImageLiveData(ObservableValue<Drawable> ImageLiveData, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x40L;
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
    ObservableValue<Boolean> correctLiveData = this.correctLiveData;
    ObservableValue<Integer> numberLiveData = this.numberLiveData;
    QuestionOption option = this.option;
    ObservableValue<Integer> percentLiveData = this.percentLiveData;
    ObservableValue<Integer> colorLiveData = this.colorLiveData;
    ObservableValue<Drawable> imageLiveData = this.imageLiveData;
    SlideQuestionViewModel viewModel = this.viewModel;

    boolean correctLiveDataGetValue = false;
    java.lang.Integer numberLiveDataGetValue = null;
    java.lang.String optionGetLetterIndex = null;
    java.lang.String optionGetText = null;
    java.lang.String percentLiveDataGetValuePercent = null;
    int colorLiveDataGetValue = 0;
    Drawable imageLiveDataGetValue = null;
    boolean userAnswerIndexIsNone = false;
    java.lang.Boolean showAnswerLiveDataGetValue = null;

    // Mask 0x202 means a correctness change or a full refresh; a missing holder or a null value
    // unboxes to false.
    if ((dirtyFlags & 0x202L) != 0) {
        // read safeUnbox(correctLiveData.getValue())
        correctLiveDataGetValue = ViewDataBinding.safeUnbox(correctLiveData != null ? correctLiveData.getValue() : null);
    }
    if ((dirtyFlags & 0x204L) != 0) {
        if (numberLiveData != null) {
          // read numberLiveData.getValue()
          numberLiveDataGetValue = numberLiveData.getValue();
        }
    }
    // Letter and text are read together because both come from the option; a null option leaves
    // both null.
    if ((dirtyFlags & 0x280L) != 0) {
        if (option != null) {
          // read option.getLetterIndex()
          optionGetLetterIndex = option.getLetterIndex();
          // read option.getText()
          optionGetText = option.getText();
        }
    }
    // Example: a value of 42 gives "42%", while a missing holder or a null value gives "null%"
    // because String.valueOf prints null.
    if ((dirtyFlags & 0x208L) != 0) {
        // read percentLiveData.getValue() + "%"
        percentLiveDataGetValuePercent = String.valueOf(percentLiveData != null ? percentLiveData.getValue() : null) + "%";
    }
    // A missing holder or a null color unboxes to 0, which all three text views then use as their
    // color.
    if ((dirtyFlags & 0x210L) != 0) {
        // read safeUnbox(colorLiveData.getValue())
        colorLiveDataGetValue = ViewDataBinding.safeUnbox(colorLiveData != null ? colorLiveData.getValue() : null);
    }
    if ((dirtyFlags & 0x240L) != 0) {
        if (imageLiveData != null) {
          // read imageLiveData.getValue()
          imageLiveDataGetValue = imageLiveData.getValue();
        }
    }
    // Mask 0x321 enters when the view model, user-answer, show-answer or full-refresh bit is set;
    // the inner masks split this so each observable is fetched only when it is needed.
    if ((dirtyFlags & 0x321L) != 0) {
      if ((dirtyFlags & 0x301L) != 0) {
        ObservableValue<Integer> userAnswerIndexLiveData = null;
        if (viewModel != null) {
          // read viewModel.getUserAnswerIndexLiveData()
          userAnswerIndexLiveData = viewModel.getUserAnswerIndexLiveData();
        }
        // Re-registering slot 0 keeps the observer on the view model's current holder; a null
        // holder clears the slot.
        updateRegistration(0, userAnswerIndexLiveData);

        // read viewModel.getUserAnswerIndexLiveData().getValue() == -1
        if (ViewDataBinding.safeUnbox(userAnswerIndexLiveData != null ? userAnswerIndexLiveData.getValue() : null) == -1) {
          userAnswerIndexIsNone = true;
        }
      }
      if ((dirtyFlags & 0x320L) != 0) {
        ObservableValue<Boolean> showAnswerLiveData = null;
        if (viewModel != null) {
          // read viewModel.getShowAnswerLiveData()
          showAnswerLiveData = viewModel.getShowAnswerLiveData();
        }
        // Slot 5 is rebound in the same way to the view model's current show-answer holder.
        updateRegistration(5, showAnswerLiveData);

        if (showAnswerLiveData != null) {
          // read viewModel.getShowAnswerLiveData().getValue()
          showAnswerLiveDataGetValue = showAnswerLiveData.getValue();
        }
      }
    }
    if ((dirtyFlags & 0x240L) != 0) {
        // The image drawable becomes the letter view's background.
        ViewBindingAdapter.setBackground(this.letterText, imageLiveDataGetValue);
    }
    if ((dirtyFlags & 0x280L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.letterText, optionGetLetterIndex);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, optionGetText);
    }
    if ((dirtyFlags & 0x210L) != 0) {
        // The same color goes to all three text views.
        this.letterText.setTextColor(colorLiveDataGetValue);
        this.titleText.setTextColor(colorLiveDataGetValue);
        this.percentText.setTextColor(colorLiveDataGetValue);
    }
    if ((dirtyFlags & 0x204L) != 0) {
        // The integer from numberLiveData is converted into a drawable for the row background.
        ViewBindingAdapter.setBackground(this.rootLayout, Converters.convertColorToDrawable(numberLiveDataGetValue));
    }
    // Runs on a view model change, a user-answer change or a full refresh, so clickability follows
    // the latest answer value.
    if ((dirtyFlags & 0x301L) != 0) {
        // clickable only while no answer has been chosen
        ViewBindingAdapter.setOnClick(this.rootLayout, this.clickCallback, userAnswerIndexIsNone);
    }
    if ((dirtyFlags & 0x202L) != 0) {
        // The divider is visible only when correctLiveData holds true.
        ViewBindingsKt.setInvisibleWhenFalse(this.divider, correctLiveDataGetValue);
    }
    if ((dirtyFlags & 0x208L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.percentText, percentLiveDataGetValuePercent);
    }
    if ((dirtyFlags & 0x320L) != 0) {
        // The percentage stays hidden while the show-answer value is false.
        ViewBindingsKt.setInvisibleWhenFalse(this.percentText, showAnswerLiveDataGetValue);
    }
  }
  @Override
  public final void onItemClick(int position, View v) {
    // localize variables for thread safety
    QuestionOption option = this.option;
    SlideQuestionViewModel viewModel = this.viewModel;


    // Without a view model the click is dropped; otherwise the option captured above is submitted,
    // which is null if setOption was never called.
    boolean viewModelNotNull = false;
    viewModelNotNull = (viewModel) != (null);
    if (viewModelNotNull) {



        viewModel.submitVote(option);
    }
  }
}
