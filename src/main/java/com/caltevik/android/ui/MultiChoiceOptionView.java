/*
 * Shows one multiple-choice option with its response percentage. When results are on, it also
 * shows colour-coded state and an animated check mark for the correct option. setOption and
 * setShowResult store state and call updateState, which rebuilds every child's visibility, colour
 * and alpha from option and showResult. The check-mark drawables need measured sizes, so
 * updateState waits for the next global layout before animateBars builds and plays them. setOption
 * must come before setShowResult, because updateState reads option.
 */
package com.caltevik.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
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

import com.caltevik.android.R;
import com.caltevik.android.api.content.MultiChoiceOption;

import unnamed.BarDrawable;
import unnamed.RoundedRectDrawable;

/**
 * View to display multi-choice options and percentage responses.
 */
public class MultiChoiceOptionView extends LinearLayout {

    private TextView text;
    private TextView percent;
    private TextView answerState;
    private View checkMarkContainer;
    private View checkMark;
    private View leftBar;
    private View rightBar;

    private Animation fadeInAnimation;
    private Animation popAnimation;

    /**
     * Null until setOption; updateState dereferences it without a check.
     */
    private MultiChoiceOption option;
    private Context context;
    /**
     * Defaults to false, so results stay hidden until setShowResult(true, ...).
     */
    private boolean showResult;

    public MultiChoiceOptionView(Context context) {
        this(context, null);
    }

    public MultiChoiceOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Inflating into this attaches the layout's children directly. If no inflater is
            // returned, the views stay unbound.
            inflater.inflate(R.layout.multichoice_option, this);

            bindViews();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Also binds when the view comes from XML. This repeats the lookups and reloads both
        // animations.
        bindViews();
    }

    /**
     * Sets the multi-choice option.
     * @param option the option
     */
    public void setOption(MultiChoiceOption option) {
        this.option = option;
        text.setText(option.text);
        // A new option always refreshes without animation.
        updateState(false);
    }

    /**
     * Sets whether to show result.
     * @param show true to show result, otherwise hidden
     * @param animated true to animate result showing, otherwise false
     */
    public void setShowResult(boolean show, final boolean animated) {
        this.showResult = show;
        updateState(animated);
    }

    private void updateState(final boolean animated) {
        // option.percent is a fraction scaled to a whole percent. For example, 0.427 gives 42.7,
        // which formats as "43%".
        String percentText = String.format("%.0f", 100 * option.percent) + "%";
        SpannableString s = new SpannableString(percentText);
        // Only the last character, the "%" sign, is shrunk to 55% of the text size.
        s.setSpan(new RelativeSizeSpan(0.55f), percentText.length() - 1, percentText.length(), 0);
        percent.setText(s);

        if (showResult) {
            if (option.isAnswer) {
                percent.setTextColor(context.getResources().getColor(R.color.figure_1_green));
            } else {
                percent.setTextColor(context.getResources().getColor(R.color.grey_ff_translucent_c8));
            }
            percent.setVisibility(VISIBLE);
            if (animated) {
                percent.startAnimation(fadeInAnimation);
            }
        } else {
            percent.setVisibility(GONE);
        }

        if (option.isAnswer && showResult) {
            // Alpha rather than visibility hides the container, so it keeps its space in the
            // layout either way.
            checkMarkContainer.setAlpha(1);

            // Need a layout for the widths of the views, the bars that fill up via drawable animations.
            checkMark.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed at once so each updateState call draws the bars once and not
                            // on every later layout.
                            checkMark.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            animateBars(animated);
                        }
                    }
            );
        } else {
            checkMarkContainer.setAlpha(0);
        }

        // The answer-state label appears only for the option the user chose, green if it is
        // correct and grey if not.
        if (option.isSelected && showResult) {
            if (option.isAnswer) {
                answerState.setTextColor(context.getResources().getColor(R.color.figure_1_green));
            } else {
                answerState.setTextColor(context.getResources().getColor(R.color.grey_ff_translucent_c8));
            }
            answerState.setVisibility(VISIBLE);
            if (animated) {
                answerState.setAnimation(fadeInAnimation);
            }
        } else {
            answerState.setVisibility(GONE);
        }
    }

    private void animateBars(boolean animated) {
        // Bars are one pixel tall and as wide as the measured bar view. The ring drawable matches
        // the check mark's measured size.
        final BarDrawable leftBarDrawable = new BarDrawable(new Rect(0, 0, leftBar.getWidth(), 1));
        leftBarDrawable.setStrokeWidth(2).setLineColor(getContext().getResources().getColor(R.color.figure_1_green));
        final BarDrawable rightBarDrawable = new BarDrawable(new Rect(0, 0, leftBar.getWidth(), 1));
        rightBarDrawable.setStrokeWidth(2).setLineColor(getContext().getResources().getColor(R.color.figure_1_green));
        final RoundedRectDrawable roundDrawable = new RoundedRectDrawable(new Rect(0, 0, checkMark.getWidth(), checkMark.getHeight()));
        roundDrawable.setStrokeWidth(8).setLineColor(getContext().getResources().getColor(R.color.figure_1_green));
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            checkMark.setBackground(roundDrawable);
            leftBar.setBackground(leftBarDrawable);
            rightBar.setBackground(rightBarDrawable);
        } else {
            checkMark.setBackgroundDrawable(roundDrawable);
            leftBar.setBackgroundDrawable(leftBarDrawable);
            rightBar.setBackgroundDrawable(rightBarDrawable);
        }

        if (animated) {
            if (option.isSelected) {
                // Chosen correct option: the left bar runs 100 ms, and the ring starts at 50 ms
                // and runs 250 ms, ending at 300 ms. The right bar starts at 250 ms and ends at
                // 350 ms, overlapping the ring's last 50 ms.
                checkMark.startAnimation(popAnimation);
                leftBarDrawable.setDuration(100).play();
                roundDrawable.setStartDelay(50L).setDuration(250).play();
                rightBarDrawable.setStartDelay(250L).setDuration(100).play();
            } else {
                // Correct but unchosen: the container fades in, and the drawables jump straight to
                // their end state with zero duration.
                checkMarkContainer.startAnimation(fadeInAnimation);
                leftBarDrawable.setDuration(0).play();
                roundDrawable.setDuration(0).play();
                rightBarDrawable.setDuration(0).play();
            }
        } else {
            // Without animation, all three drawables are shown finished immediately.
            leftBarDrawable.setDuration(0).play();
            roundDrawable.setDuration(0).play();
            rightBarDrawable.setDuration(0).play();
        }
    }

    private void bindViews() {
        text = (TextView) findViewById(R.id.text);
        percent = (TextView) findViewById(R.id.percent);
        answerState = (TextView) findViewById(R.id.answer_state);
        checkMarkContainer = findViewById(R.id.check_mark_container);
        checkMark = findViewById(R.id.check_mark);

        leftBar = findViewById(R.id.left_bar);
        rightBar = findViewById(R.id.right_bar);

        // Animations to apply
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        popAnimation = AnimationUtils.loadAnimation(context, R.anim.pop);
        // Delays the pop by 100 ms each time it starts, so the check mark pops just after the left
        // bar begins.
        popAnimation.setStartOffset(100);
    }
}
