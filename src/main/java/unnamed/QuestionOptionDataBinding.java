/*
 * Abstract base for an answer option row. It exposes the letter, text and percent TextViews and
 * stores the inputs the row is bound from: five ObservableValue holders for correctness, percent,
 * color, a number and an image, plus the QuestionOption and the SlideQuestionViewModel. Getters
 * return the stored references. The setters are abstract so that the subclass can register
 * observers, mark dirty bits and request a rebind as well as store the value. Fields are protected
 * so the subclass's binding code can read them directly.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.caltevik.android.api.content.contentitemv3.QuestionOption;

public abstract class QuestionOptionDataBinding extends ViewDataBinding {
  public final TextView letterText;

  public final TextView titleText;

  public final TextView percentText;

  /**
   * Set only through the subclass setters, which also register the holder for change callbacks.
   */
  protected ObservableValue<Boolean> correctLiveData;

  protected ObservableValue<Integer> percentLiveData;

  protected ObservableValue<Integer> colorLiveData;

  protected ObservableValue<Integer> numberLiveData;

  protected ObservableValue<Drawable> imageLiveData;

  protected QuestionOption option;

  protected SlideQuestionViewModel viewModel;

  public QuestionOption getOption() {
    return option;
  }

  public SlideQuestionViewModel getViewModel() {
    return viewModel;
  }

  protected QuestionOptionDataBinding(Object _bindingComponent, View _root, int _localFieldCount
    , TextView letterText
    , TextView titleText
    , TextView percentText
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.letterText = letterText;
    this.titleText = titleText;
    this.percentText = percentText;
  }

  public abstract void setCorrectLiveData(ObservableValue<Boolean> CorrectLiveData);

  public ObservableValue<Boolean> getCorrectLiveData() {
    return correctLiveData;
  }

  public abstract void setPercentLiveData(ObservableValue<Integer> PercentLiveData);

  public ObservableValue<Integer> getPercentLiveData() {
    return percentLiveData;
  }

  public abstract void setColorLiveData(ObservableValue<Integer> ColorLiveData);

  public ObservableValue<Integer> getColorLiveData() {
    return colorLiveData;
  }

  public abstract void setNumberLiveData(ObservableValue<Integer> NumberLiveData);

  public ObservableValue<Integer> getNumberLiveData() {
    return numberLiveData;
  }

  public abstract void setImageLiveData(ObservableValue<Drawable> ImageLiveData);

  public ObservableValue<Drawable> getImageLiveData() {
    return imageLiveData;
  }

  public abstract void setOption(QuestionOption Option);

  public abstract void setViewModel(SlideQuestionViewModel ViewModel);
}
