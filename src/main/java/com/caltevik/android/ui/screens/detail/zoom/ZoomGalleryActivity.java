/*
 * Full-screen zoomable gallery that coordinates a postponed shared-element enter transition with
 * its fragment. The enter transition is held until the fragment calls onReady. The fragment is
 * told exactly once that the transition has finished, either from the transition listener or, when
 * there is no shared-element transition, from onResume. Back returns the current page index and
 * image to the caller, and the fragment chooses through onFinishWithTransitionChanged whether the
 * exit animates.
 */
package com.caltevik.android.ui.screens.detail.zoom;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import com.caltevik.android.R;
import com.caltevik.android.ui.infrastructure.activity.ArgumentsActivity;

import unnamed.ZoomGalleryFragment;

public class ZoomGalleryActivity extends ArgumentsActivity implements ZoomGalleryFragment.ZoomCallbacks {

    /**
     * Static flag set true in onResume and false in onPause, readable without an instance.
     */
    public static boolean resumed = false;

    private boolean finishAfterTransition;
    private boolean transitionStartPending;
    private boolean launchedFromFullscreen;

    @Override
    public Fragment getMainFragment() {
        return getZoomPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // Held until the fragment reports ready through onReady, which starts the postponed
        // transition.
        supportPostponeEnterTransition();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition sharedElementEnterTransition = getWindow().getSharedElementEnterTransition();
            if (sharedElementEnterTransition != null) {
                sharedElementEnterTransition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        getZoomPresenter().onTransitionFinished();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            transition.removeListener(this);
                        }
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                        getZoomPresenter().onTransitionFinished();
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
                });
            } else {
                // With no shared-element transition, or below Lollipop, completion is reported
                // from onResume instead.
                transitionStartPending = true;
            }
        } else {
            transitionStartPending = true;
        }
        launchedFromFullscreen = getIntent().getBooleanExtra("PARAM_LAUNCHED_FROM_FULLSCREEN", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Cleared after the first call so a later resume does not report completion again.
        if (transitionStartPending) {
            getZoomPresenter().onTransitionFinished();
            transitionStartPending = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_no_toolbar;
    }

    public ZoomGalleryFragment getZoomPresenter() {
        return (ZoomGalleryFragment) super.getMainFragment();
    }

    @Override
    public Fragment createFragment() {
        return new ZoomGalleryFragment();
    }

    @Override
    public void onBackPressed() {
        // Restores the fullscreen window flag before leaving when the caller was fullscreen.
        if (launchedFromFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Even though the result is RESULT_CANCELED, the caller still receives the page index and
        // image the user stopped on.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("currentPage", getZoomPresenter().getCurrentIndex());
        resultIntent.putExtra("currentImage", getZoomPresenter().getCurrentImage());
        setResult(RESULT_CANCELED, resultIntent);

        if (isFinishAfterTransition()) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * This flag alone decides which exit style onBackPressed uses.
     */
    @Override
    public void onFinishWithTransitionChanged(boolean finishWithTransition) {
        setFinishAfterTransition(finishWithTransition);
    }

    public boolean isFinishAfterTransition() {
        return finishAfterTransition;
    }

    public void setFinishAfterTransition(boolean finishAfterTransition) {
        this.finishAfterTransition = finishAfterTransition;
    }

    @Override
    public void onReady() {
        supportStartPostponedEnterTransition();
    }
}
