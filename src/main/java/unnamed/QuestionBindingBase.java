/*
 * Declares the views of a question slide as public final fields, plus the SlideQuestionViewModel
 * that a subclass binds to them. The constructor stores each view and registers the two included
 * bindings as contained bindings of this one. setViewModel is left to subclasses such as
 * QuestionBinding. getViewModel returns whatever value was last stored, which may be null.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class QuestionBindingBase extends ViewDataBinding {
    public final TextView answerText;
    public final TextView answerHintText;
    public final LinearLayout answerContainer;
    public final Barrier answerBarrier;
    public final TextView questionText;
    public final ConstraintLayout contentLayout;
    public final View divider;
    public final AbstractCardItemBinding slideHomeButton;
    public final ActionButtonBinding externalCtaBanner;
    /**
     * This wraps a ViewStub, and its binding is null until the stub inflates.
     */
    public final ViewStubProxy stubHolder;
    public final LinearLayout optionsContainer;
    public final TextView submitButton;
    public final LinearLayout optionsLayout;
    public final ScrollView scrollContainer;
    public final ImageView imageView;
    public final FrameLayout frameLayout;
    /**
     * The subclass's setViewModel writes this, and its binding pass and click handling read it.
     */
    protected SlideQuestionViewModel viewModel;

    public SlideQuestionViewModel getViewModel() {
        return viewModel;
    }

    protected QuestionBindingBase(Object bindingComponent, View view, int localFieldCount, TextView answerText, TextView answerHintText, LinearLayout answerContainer, Barrier answerBarrier, TextView questionText, ConstraintLayout contentLayout, View divider, AbstractCardItemBinding slideHomeButton, ActionButtonBinding externalCtaBanner, ViewStubProxy stubHolder, LinearLayout optionsContainer, TextView submitButton, LinearLayout optionsLayout, ScrollView scrollContainer, ImageView imageView, FrameLayout frameLayout) {
        super(bindingComponent, view, localFieldCount);
        this.answerText = answerText;
        this.answerHintText = answerHintText;
        this.answerContainer = answerContainer;
        this.answerBarrier = answerBarrier;
        this.questionText = questionText;
        this.contentLayout = contentLayout;
        this.divider = divider;
        this.slideHomeButton = slideHomeButton;
        // The two included bindings are the only fields registered as contained; the subclass
        // links the stub binding later through setContainingBinding.
        this.setContainedBinding(this.slideHomeButton);
        this.externalCtaBanner = externalCtaBanner;
        this.setContainedBinding(this.externalCtaBanner);
        this.stubHolder = stubHolder;
        this.optionsContainer = optionsContainer;
        this.submitButton = submitButton;
        this.optionsLayout = optionsLayout;
        this.scrollContainer = scrollContainer;
        this.imageView = imageView;
        this.frameLayout = frameLayout;
    }

    /**
     * QuestionBinding's version stores the model, sets bit 5 and requests a rebind.
     */
    public abstract void setViewModel(SlideQuestionViewModel viewModel);
}
