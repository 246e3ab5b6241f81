/*
 * Swaps fragments into R.id.root with slide animations and back-stack entries, and holds back
 * requests made while the activity is not resumed. The resumed flag gates every transaction: it is
 * set in onResume and cleared in onPause. A fragment requested in between waits in the pending
 * fields and is committed from onResume. onCreate installs the default slides, and a subclass can
 * replace them through setAnimations.
 */
package com.caltevik.android.screens.shared;

import android.os.Bundle;
import android.text.TextUtils;

import com.caltevik.android.R;
import com.caltevik.android.screens.BaseFragmentActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class WizardActivity extends BaseFragmentActivity {

    private Fragment pendingFragment;
    private String pendingTag;
    private boolean pendingInBackstack;
    /**
     * True only between onResume and onPause, because committing after the state is saved throws
     * IllegalStateException.
     */
    private boolean resumed;
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right
        );
    }

    public void showFragment(Fragment fragment) {
        showFragmentWithTag(fragment, "main");
    }

    public void showFragmentWithTag(Fragment fragment, String tag) {
        showFragmentWithTagAndStack(fragment, tag, true);
    }

    /**
     * Animations and a back-stack entry apply only when needToBeInBackstack is true. The entry is
     * added only for a non-empty tag, so a null or "" tag replaces the fragment with no way back.
     */
    public void showFragmentWithTagAndStack(Fragment fragment, String tag, boolean needToBeInBackstack) {
        if (resumed) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (needToBeInBackstack) {
                transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            }
            transaction.replace(R.id.root, fragment, tag);
            if (needToBeInBackstack && !TextUtils.isEmpty(tag)) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        } else {
            // not resumed yet: show it from onResume
            pendingFragment = fragment;
            pendingTag = tag;
            pendingInBackstack = needToBeInBackstack;
        }
    }

    public void clearBackStack() {
        if (resumed) {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void popBackStack(String tag) {
        if (resumed) {
            getSupportFragmentManager().a(tag, 0);
        }
    }

    public void popTopFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String tag = getSupportFragmentManager().getBackStackEntryAt(0).getName();
            getSupportFragmentManager().a(tag, 1);
        }
    }

    /**
     * Searches from index 0 upward and returns the first entry whose name matches, or null if none
     * does. TextUtils.equals treats two nulls as equal, so a null tag matches an unnamed entry.
     */
    public FragmentManager.BackStackEntry findBackStackEntry(String tag) {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            FragmentManager.BackStackEntry groupEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            if (TextUtils.equals(groupEntry.getName(), tag)) {
                return groupEntry;
            }
        }
        return null;
    }

    @Override
    public void closeScreen() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Calls again with resumed now true, so the request is committed instead of stored.
        // Clearing the fields afterwards stops a later resume from replaying it.
        if (pendingFragment != null) {
            showFragmentWithTagAndStack(pendingFragment, pendingTag, pendingInBackstack);
            pendingFragment = null;
            pendingTag = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public void setAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }
}
