/*
 * Shows one quiz option and, once results are revealed, its outcome. setOption stores the option
 * and redraws without animation, while setShowResult toggles result mode and redraws, optionally
 * animated. updateViews sets the percentage, checkmark and answer label from the option's isAnswer
 * and isSelected flags. For a correct option in result mode, it defers animateResults to the next
 * layout pass, where the bar and checkmark drawables are sized from measured views. setOption must
 * run before setShowResult, since updateViews reads the option.
 */
package com.caltevik.android.ui.components.quiz;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import com.facebook.R;
import com.caltevik.android.api.content.MultiChoiceOption;

import java.util.Locale;

import unnamed.CheckmarkDrawable;
import unnamed.ColorResolver;
import unnamed.LineDrawable;

public class MultiChoiceOptionView extends LinearLayout {
    /**
     * The context from the constructor, used to resolve colors and to load the fade and pop
     * animations.
     */
    private final Context context;

    private TextView textView;
    private TextView percentView;
    private TextView myAnswerView;
    private View resultBar;
    private View secondaryBar;
    private View checkmarkView;
    private View selectionHighlight;

    /**
     * Set by setOption; updateViews dereferences it, so it must be non-null before either public
     * setter runs.
     */
    private MultiChoiceOption option;
    /**
     * While false, the percentage and answer label are hidden and the checkmark is transparent.
     */
    private boolean showResult;

    private Animation fadeInAnimation;
    private Animation selectedAnimation;

    public MultiChoiceOptionView(Context context) {
        this(context, null);
    }

    public MultiChoiceOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The layout is inflated into this view itself and bound at once; if no inflater is
        // returned, the view fields stay null.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.multichoice_option, this);
            bindViews();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after XML inflation finishes; binding again re-finds the child views and reloads
        // both animations.
        bindViews();
    }

    public void setOption(MultiChoiceOption option) {
        this.option = option;
        textView.setText(this.option.text);

        // Option changes never animate, so a reused view jumps straight to the new state.
        updateViews(false);
    }

    public void setShowResult(boolean showResult, boolean animate) {
        this.showResult = showResult;

        updateViews(animate);
    }

    private void updateViews(final boolean animate) {
        // Percent
        String string = String.format(Locale.getDefault(), "%.0f", option.percent * 100) + "%";
        SpannableString percentText = new SpannableString(string);
        // The span covers only the last character, the percent sign, and draws it at 55% of the
        // text size.
        percentText.setSpan(new RelativeSizeSpan(.55f), percentText.length() - 1, percentText.length(), 0);
        percentView.setText(percentText);

        if (showResult) {
            if (option.isAnswer) {
                percentView.setTextColor(ColorResolver.getColor(context, R.color.answer_correct));
            } else {
                percentView.setTextColor(ColorResolver.getColor(context, R.color.answer_incorrect_text));
            }
            percentView.setContentDescription("Quiz_Percent_" + option.text);
            percentView.setVisibility(View.VISIBLE);
            if (animate) percentView.startAnimation(fadeInAnimation);
        } else {
            percentView.setVisibility(View.GONE);
        }

        // Background bars
        if (option.isAnswer && showResult) {
            checkmarkView.setAlpha(1f);
            checkmarkView.setContentDescription("Quiz_Checkmark_" + option.text);
            // animateResults reads measured widths and heights, so it waits for the next global
            // layout; the listener removes itself so it fires once per call.
            selectionHighlight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    selectionHighlight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animateResults(animate);
                }
            });
        } else {
            checkmarkView.setAlpha(0f);
            checkmarkView.setContentDescription(null);
        }

        // My Answer
        if (option.isSelected && showResult) {
            myAnswerView.setContentDescription("Quiz_MyAnswer_" + option.text);
            if (option.isAnswer) {
                myAnswerView.setTextColor(ColorResolver.getColor(context, R.color.answer_correct));
            } else {
                myAnswerView.setTextColor(ColorResolver.getColor(context, R.color.answer_incorrect_text));
            }
            myAnswerView.setVisibility(View.VISIBLE);
            if (animate) myAnswerView.setAnimation(fadeInAnimation);
        } else {
            myAnswerView.setVisibility(View.GONE);
        }
    }

    private void animateResults(boolean animate) {
        // Both line drawables take the result bar's width and a height of 1 with stroke width 2,
        // while the checkmark takes the highlight's measured bounds with stroke width 8.
        LineDrawable resultBarLine = new LineDrawable(new Rect(0, 0, resultBar.getWidth(), 1));
        resultBarLine.setStrokeWidth(2).setColor(ColorResolver.getColor(getContext(), R.color.answer_correct));

        LineDrawable secondaryBarLine = new LineDrawable(new Rect(0, 0, resultBar.getWidth(), 1));
        secondaryBarLine.setStrokeWidth(2).setColor(ColorResolver.getColor(getContext(), R.color.answer_correct));

        CheckmarkDrawable checkmarkDrawable = new CheckmarkDrawable(new Rect(0, 0,
                selectionHighlight.getWidth(), selectionHighlight.getHeight()));
        checkmarkDrawable.setStrokeWidth(8).setColor(ColorResolver.getColor(getContext(), R.color.answer_correct));

        ViewCompat.setBackground(selectionHighlight, checkmarkDrawable);
        ViewCompat.setBackground(resultBar, resultBarLine);
        ViewCompat.setBackground(secondaryBar, secondaryBarLine);

        if (animate) {
            // For the selected correct option, the steps are staggered by their delay and duration
            // settings: result bar 100 ms, checkmark 250 ms after a 50 ms delay, secondary bar 100
            // ms after a 250 ms delay. The highlight pop also carries the 100 ms offset set in
            // bindViews.
            if (option.isSelected) {
                selectionHighlight.startAnimation(selectedAnimation);

                resultBarLine.setDuration(100).startAnimation();
                checkmarkDrawable.setStartDelay(50).setDuration(250).startAnimation();
                secondaryBarLine.setStartDelay(250).setDuration(100).startAnimation();
            } else {
                // A correct option that was not selected only fades in the checkmark container;
                // its drawables are still started, with a duration of 0.
                checkmarkView.startAnimation(fadeInAnimation);

                resultBarLine.setDuration(0).startAnimation();
                checkmarkDrawable.setDuration(0).startAnimation();
                secondaryBarLine.setDuration(0).startAnimation();
            }
        } else {
            // Without animation, every drawable is still started, each with a duration of 0.
            resultBarLine.setDuration(0).startAnimation();
            checkmarkDrawable.setDuration(0).startAnimation();
            secondaryBarLine.setDuration(0).startAnimation();
        }
    }

    /**
     * Can run twice, from the constructor and from onFinishInflate; each run re-finds the views
     * and reloads both animations.
     */
    private void bindViews() {
        textView = findViewById(R.id.text);
        percentView = findViewById(R.id.percent);
        myAnswerView = findViewById(R.id.answer_state);
        checkmarkView = findViewById(R.id.check_mark_container);
        selectionHighlight = findViewById(R.id.check_mark);
        resultBar = findViewById(R.id.left_bar);
        secondaryBar = findViewById(R.id.right_bar);

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        selectedAnimation = AnimationUtils.loadAnimation(context, R.anim.pop);
        // The pop animation waits 100 ms before it starts.
        selectedAnimation.setStartOffset(100);
    }
}
