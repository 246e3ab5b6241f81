/*
 * Hosts a zoomable image gallery fragment on a black window and coordinates it with the activity's
 * shared element enter transition. The enter transition is postponed in onCreate and starts only
 * when the fragment calls onContentReady. The fragment is told through onEnterTransitionFinished
 * when that transition ends or is cancelled. If there is no shared element transition to wait for,
 * it is told at the first onResume instead. Through onFinishWithTransitionChanged the fragment
 * also decides whether Back plays the return transition or simply finishes.
 */
package com.caltevik.android.screens.detail.zoom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;

import com.caltevik.android.R;
import com.caltevik.android.screens.ArgumentsActivity;

import unnamed.BaseFragment;
import unnamed.ZoomGalleryFragment;

public class ZoomGalleryActivity extends ArgumentsActivity implements ZoomGalleryFragment.ZoomGalleryListener {

    @Override
    public BaseFragment getMainFragment() {
        return getPresenter();
    }

    /**
     * Written only through onFinishWithTransitionChanged by the fragment; it defaults to false, so
     * Back finishes without a return transition until the fragment turns it on.
     */
    private boolean finishWithTransition;
    // Set when there is no shared element transition to wait for, so the fragment is notified in onResume
    private boolean startPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Postponing keeps the shared element transition from running before the gallery content
        // is ready; if onContentReady is never called, the transition never starts.
        supportPostponeEnterTransition();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition sharedElementEnter = getWindow().getSharedElementEnterTransition();
            if (sharedElementEnter != null) {
                // End and cancel both report completion, so the fragment is notified either way.
                // The listener then removes itself so later runs of the same transition object do
                // not notify the fragment again.
                sharedElementEnter.addListener(
                    new Transition.TransitionListener() {

                        @Override
                        public void onTransitionStart(Transition transition) {
                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            getPresenter().onEnterTransitionFinished();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                transition.removeListener(this);
                            }
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {
                            getPresenter().onEnterTransitionFinished();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                transition.removeListener(this);
                            }
                        }

                        @Override
                        public void onTransitionPause(Transition transition) {
                        }

                        @Override
                        public void onTransitionResume(Transition transition) {
                        }

                    }
                );
            } else {
                // No shared element transition exists to wait for, so notification is deferred to
                // onResume; the same applies below on devices older than Lollipop.
                startPending = true;
            }
        } else {
            startPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the call, so later resumes do not notify the fragment a second
        // time.
        if (startPending) {
            getPresenter().onEnterTransitionFinished();
            startPending = false;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_no_toolbar;
    }

    public ZoomGalleryFragment getPresenter() {
        // The cast holds only while createContentFragment returns a ZoomGalleryFragment.
        return (ZoomGalleryFragment)super.getMainFragment();
    }

    @Override
    protected BaseFragment createContentFragment() {
        return new ZoomGalleryFragment();
    }

    @Override
    public void onBackPressed() {
        // supportFinishAfterTransition runs the window's return transition before finishing, while
        // finish closes immediately.
        if (isFinishWithTransition()) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void onFinishWithTransitionChanged(boolean finishWithTransition) {
        setFinishWithTransition(finishWithTransition);
    }

    public boolean isFinishWithTransition() {
        return finishWithTransition;
    }

    public void setFinishWithTransition(boolean finishWithTransition) {
        this.finishWithTransition = finishWithTransition;
    }

    @Override
    public void onContentReady() {
        supportStartPostponedEnterTransition();
    }

}
