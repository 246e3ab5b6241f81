/*
 * Binds a SlideQuestionViewModel to a question slide that also holds two included bindings and an
 * optional ViewStub binding. Three MutableLiveData values from the view model are registered as
 * observed fields. Each of the following sets its own bit in dirtyFlags: a change in one of those
 * values, a change in a contained binding, a new view model, and a full rebind. executeBindings
 * recomputes only the view groups whose mask overlaps the set bits, then forwards the view model
 * to the child bindings and runs their passes. A click on the options layout resets the quiz.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.caltevik.android.api.content.contentitemv3.Question;
import com.caltevik.android.api.content.contentitemv3.SlideFieldsQuestion;

public class QuestionBinding extends QuestionBindingBase implements ClickListener.ClickHandler {
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;
    private final ConstraintLayout rootLayout;
    private final View.OnClickListener clickListener;
    // Bits 0-4: observed fields 0-4, bit 5: view model changed, bit 6: full rebind.
    private long dirtyFlags;

    public QuestionBinding(DataBindingComponent bindingComponent, View view) {
        // Seventeen slots give indexes 0 to 16, and five local fields are tracked; slots 10 and 11
        // hold the included bindings built from the includes table.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 17, includes, viewIdMap));
    }

    private QuestionBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 3 is a ViewStub, wrapped in a ViewStubProxy so that its binding exists only after
        // the stub is inflated.
        super(bindingComponent, view, 5, (TextView)bindings[8], (TextView)bindings[7], (LinearLayout)bindings[5], (Barrier)bindings[15], (TextView)bindings[4], (ConstraintLayout)bindings[1], (View)bindings[2], (AbstractCardItemBinding)bindings[10], (ActionButtonBinding)bindings[11], new ViewStubProxy((ViewStub)bindings[3]), (LinearLayout)bindings[16], (TextView)bindings[6], (LinearLayout)bindings[9], (ScrollView)bindings[12], (ImageView)bindings[14], (FrameLayout)bindings[13]);
        this.dirtyFlags = -1L;
        this.answerText.setTag(null);
        this.answerHintText.setTag(null);
        this.answerContainer.setTag(null);
        this.questionText.setTag(null);
        this.contentLayout.setTag(null);
        this.divider.setTag(null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        // This ties the stub's binding, once inflated, to this binding.
        this.stubHolder.setContainingBinding(this);
        this.submitButton.setTag(null);
        this.optionsLayout.setTag(null);
        this.setRootTag(view);
        this.clickListener = new ClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 6 marks a full rebind and lies in every mask that executeBindings tests, so
            // every view group is updated; the included bindings are invalidated too, because they
            // keep their own dirty state.
            this.dirtyFlags = 64L;
        }

        this.slideHomeButton.invalidateAll();
        this.externalCtaBanner.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work counts as pending if this binding or either included binding has any; the stub
            // binding is not checked here.
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        if (this.slideHomeButton.hasPendingBindings()) {
            return true;
        } else {
            return this.externalCtaBanner.hasPendingBindings();
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        switch (variableId) {
            case 6:
                this.setViewModel((SlideQuestionViewModel)variable);
                handled = true;
                break;
            default:
                handled = false;
        }

        return handled;
    }

    @Override
    public void setViewModel(SlideQuestionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 5 is part of masks 96, 98, 104 and 112, so a new view model refreshes every
            // group except the listener attachment, which needs bit 6.
            this.dirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The included bindings get the same owner, so their own LiveData observations follow this
        // binding's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.slideHomeButton.setLifecycleOwner(lifecycleOwner);
        this.externalCtaBanner.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the updateLiveDataRegistration calls in executeBindings: 1 is
        // hasCorrectAnswer, 3 is showAnswer and 4 is userAnsweredCorrectly, while 0 and 2 are cast
        // to the two included binding types. Each handler sets the bit with the same number as its
        // field.
        boolean changed;
        switch (localFieldId) {
            case 0:
                changed = this.onSlideHomeButtonChanged((AbstractCardItemBinding)object, fieldId);
                break;
            case 1:
                changed = this.onAnswerCorrectChanged((MutableLiveData<Boolean>)object, fieldId);
                break;
            case 2:
                changed = this.onExternalCtaChanged((ActionButtonBinding)object, fieldId);
                break;
            case 3:
                changed = this.onFeedbackVisibleChanged((MutableLiveData<Boolean>)object, fieldId);
                break;
            case 4:
                changed = this.onSubmitEnabledChanged((MutableLiveData<Boolean>)object, fieldId);
                break;
            default:
                changed = false;
        }

        return changed;
    }

    /**
     * Only fieldId 0 marks this binding dirty, and any other id reports no change; the other four
     * handlers follow the same rule.
     */
    private boolean onSlideHomeButtonChanged(AbstractCardItemBinding sourceBinding, int viewId) {
        boolean changed;
        switch (viewId) {
            case 0:
                synchronized(this) {
                    this.dirtyFlags |= 1L;
                    changed = true;
                }
                break;
            default:
                changed = false;
        }

        return changed;
    }

    /**
     * This sets bit 1, which masks 98 and 122 contain, so a new hasCorrectAnswer value reruns the
     * submit button visibility update.
     */
    private boolean onAnswerCorrectChanged(MutableLiveData<Boolean> sourceObservable, int viewId) {
        boolean changed;
        switch (viewId) {
            case 0:
                synchronized(this) {
                    this.dirtyFlags |= 2L;
                    changed = true;
                }
                break;
            default:
                changed = false;
        }

        return changed;
    }

    private boolean onExternalCtaChanged(ActionButtonBinding sourceBinding, int viewId) {
        boolean changed;
        switch (viewId) {
            case 0:
                synchronized(this) {
                    this.dirtyFlags |= 4L;
                    changed = true;
                }
                break;
            default:
                changed = false;
        }

        return changed;
    }

    /**
     * This sets bit 3, which mask 104 picks up; that block re-reads showAnswer and updates the
     * answer container and the options layout.
     */
    private boolean onFeedbackVisibleChanged(MutableLiveData<Boolean> sourceObservable, int viewId) {
        boolean changed;
        switch (viewId) {
            case 0:
                synchronized(this) {
                    this.dirtyFlags |= 8L;
                    changed = true;
                }
                break;
            default:
                changed = false;
        }

        return changed;
    }

    /**
     * This sets bit 4, which mask 112 picks up; that block re-reads userAnsweredCorrectly and
     * restyles the submit button.
     */
    private boolean onSubmitEnabledChanged(MutableLiveData<Boolean> sourceObservable, int viewId) {
        boolean changed;
        switch (viewId) {
            case 0:
                synchronized(this) {
                    this.dirtyFlags |= 16L;
                    changed = true;
                }
                break;
            default:
                changed = false;
        }

        return changed;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The bits are copied and cleared under the lock; the view updates then run unlocked, and
        // any bit set in the meantime schedules a later pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SlideQuestionViewModel viewModel = this.viewModel;
        String answerDescription = null;
        Boolean hasCorrectAnswer = null;
        Boolean showAnswerOptions = null;
        boolean isUserCorrect = false;
        String submitButtonText = null;
        int submitButtonTextColor = 0;
        boolean isQuestionTextEmpty = false;
        boolean isAnswerDescriptionEmpty = false;
        String questionText = null;
        boolean isShowAnswerDescription = false;
        // Mask 122 covers bits 1, 3, 4, 5 and 6, and each inner block tests its own subset, so
        // only values whose source changed are recomputed.
        if ((dirtyFlags & 122L) != 0L) {
            if ((dirtyFlags & 96L) != 0L) {
                SlideFieldsQuestion questionFields = null;
                boolean userAnsweredCorrectly = false;
                if (viewModel != null) {
                    questionFields = viewModel.getQuestionFields();
                    // Only the current value is read here, with no registration, and
                    // Boolean.TRUE.equals turns a null value into false.
                    userAnsweredCorrectly = Boolean.TRUE.equals(viewModel.getUserAnsweredCorrectlyLiveData().getValue());
                }

                Question question = null;
                if (questionFields != null) {
                    question = questionFields.getQuestion();
                    questionText = questionFields.getBody();
                }

                // For example, with a null live value, userAnsweredCorrectly is false,
                // answeredCorrectly is false and isShowAnswerDescription becomes true.
                boolean answeredCorrectly = ViewDataBinding.safeUnbox(Boolean.valueOf(userAnsweredCorrectly));
                if (question != null) {
                    answerDescription = question.getAnswerDescription();
                }

                if (questionText != null) {
                    // An empty question body later hides the question text and the submit button
                    // in the mask 96 block; a null body leaves the flag false.
                    isQuestionTextEmpty = questionText.equals("");
                }

                isShowAnswerDescription = !answeredCorrectly;
                if (answerDescription != null) {
                    isAnswerDescriptionEmpty = answerDescription.equals("");
                }
            }

            if ((dirtyFlags & 98L) != 0L) {
                MutableLiveData<Boolean> hasCorrectAnswerLiveData = null;
                if (viewModel != null) {
                    hasCorrectAnswerLiveData = viewModel.getHasCorrectAnswerLiveData();
                }

                // Registering again on each pass keeps the observed LiveData in step with the
                // current view model, whose getter may return a different instance.
                this.updateLiveDataRegistration(1, hasCorrectAnswerLiveData);
                if (hasCorrectAnswerLiveData != null) {
                    hasCorrectAnswer = hasCorrectAnswerLiveData.getValue();
                }
            }

            if ((dirtyFlags & 104L) != 0L) {
                MutableLiveData<Boolean> showAnswerLiveData = null;
                if (viewModel != null) {
                    showAnswerLiveData = viewModel.getShowAnswerLiveData();
                }

                this.updateLiveDataRegistration(3, showAnswerLiveData);
                if (showAnswerLiveData != null) {
                    showAnswerOptions = showAnswerLiveData.getValue();
                }
            }

            if ((dirtyFlags & 112L) != 0L) {
                MutableLiveData<Boolean> userAnsweredCorrectlyLiveData = null;
                if (viewModel != null) {
                    userAnsweredCorrectlyLiveData = viewModel.getUserAnsweredCorrectlyLiveData();
                }

                this.updateLiveDataRegistration(4, userAnsweredCorrectlyLiveData);
                // safeUnbox turns a missing or null value into false; with no view model, the
                // button therefore reads try-again in the lava colour.
                isUserCorrect = ViewDataBinding.safeUnbox(userAnsweredCorrectlyLiveData != null ? userAnsweredCorrectlyLiveData.getValue() : null);
                if ((dirtyFlags & 112L) != 0L) {
                    if (isUserCorrect) {
                        dirtyFlags |= 256L;
                        dirtyFlags |= 1024L;
                    } else {
                        dirtyFlags |= 128L;
                        dirtyFlags |= 512L;
                    }
                }

                submitButtonText = isUserCorrect ? this.submitButton.getResources().getString(R.string.cme_question_continue) : this.submitButton.getResources().getString(R.string.cme_question_try_again);
                submitButtonTextColor = isUserCorrect ? getColorFromResource(this.submitButton, R.color.answer_correct) : getColorFromResource(this.submitButton, R.color.lava);
            }
        }

        if ((dirtyFlags & 96L) != 0L) {
            TextViewBindingAdapter.setText(this.answerText, answerDescription);
            ViewBindingsKt.setGoneWhenTrue(this.answerText, isAnswerDescriptionEmpty);
            ViewBindingsKt.setGoneWhenTrue(this.answerHintText, isAnswerDescriptionEmpty);
            ViewBindingsKt.setGoneWhenTrue(this.questionText, isQuestionTextEmpty);
            TextViewBindingsKt.setFormattedText(this.questionText, questionText);
            ViewBindingsKt.setInvisibleWhenFalse(this.divider, isShowAnswerDescription);
            this.slideHomeButton.setItem(viewModel);
            this.externalCtaBanner.setViewModel(viewModel);
            // The stub binding exists only after inflation, so the view model is passed to it as
            // variable 6 only then.
            if (this.stubHolder.isInflated()) {
                this.stubHolder.getBinding().setVariable(6, viewModel);
            }

            // The submit button's visibility is set here from the empty-question flag and again in
            // the mask 98 block from hasCorrectAnswer; on a pass that runs both, the
            // hasCorrectAnswer call comes last.
            ViewBindingsKt.setGoneWhenTrue(this.submitButton, isQuestionTextEmpty);
        }

        if ((dirtyFlags & 104L) != 0L) {
            ViewBindingsKt.setGoneWhenFalse(this.answerContainer, showAnswerOptions);
            ViewBindingsKt.setGoneWhenFalse(this.optionsLayout, showAnswerOptions);
        }

        if ((dirtyFlags & 98L) != 0L) {
            ViewBindingsKt.setGoneWhenFalse(this.submitButton, hasCorrectAnswer);
        }

        if ((dirtyFlags & 112L) != 0L) {
            TextViewBindingAdapter.setText(this.submitButton, submitButtonText);
            this.submitButton.setTextColor(submitButtonTextColor);
        }

        if ((dirtyFlags & 64L) != 0L) {
            // The listener is attached only on a full rebind, and onItemClick does not check its
            // source id 1.
            this.optionsLayout.setOnClickListener(this.clickListener);
        }

        // The included and stub bindings run their own pending updates at the end of every pass,
        // after receiving the view model above.
        executeBindingsOn(this.slideHomeButton);
        executeBindingsOn(this.externalCtaBanner);
        if (this.stubHolder.getBinding() != null) {
            executeBindingsOn(this.stubHolder.getBinding());
        }

    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        // The view model is read at click time; without one, the click does nothing.
        SlideQuestionViewModel clickViewModel = this.viewModel;
        boolean hasViewModel = clickViewModel != null;
        if (hasViewModel) {
            clickViewModel = this.viewModel;
            clickViewModel.resetQuiz();
        }

    }

    static {
        // The root (slot 0) includes the home-button layout bound at slot 11, and the content
        // layout (slot 1) includes the banner layout at slot 10, matching the constructor casts.
        includes = new ViewDataBinding.IncludedLayouts(17);
        includes.setIncludes(0, new String[]{"include_slide_home_button"}, new int[]{11}, new int[]{R.layout.include_slide_home_button});
        includes.setIncludes(1, new String[]{"include_external_cta_banner_slide"}, new int[]{10}, new int[]{R.layout.include_external_cta_banner_slide});
        viewIdMap = new SparseIntArray();
        // The stub takes slot 3, and the remaining untagged views take slots 12 to 16.
        viewIdMap.put(R.id.main_stub, 3);
        viewIdMap.put(R.id.scroll_container, 12);
        viewIdMap.put(R.id.slide_frame, 13);
        viewIdMap.put(R.id.slide_image, 14);
        viewIdMap.put(R.id.barrier, 15);
        viewIdMap.put(R.id.quizOptions, 16);
    }
}
