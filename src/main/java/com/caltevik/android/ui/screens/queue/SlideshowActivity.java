/*
 * Keeps one fragment per item in R.id.container, tagged with the item id, and shows one at a time;
 * subclasses supply the items through getItemId, getItemCount and createItemFragment. currentIndex
 * and currentId name the shown slide and are saved across recreation, with -1 and null meaning
 * none. Moving between slides detaches the old fragment, so it stays in the fragment manager for
 * reuse, and attaches or adds the new one in a single transaction. onPageSelected and
 * updateControls are posted to a handler, so they run after the current call returns rather than
 * inside it.
 */
package com.caltevik.android.ui.screens.queue;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.caltevik.android.R;
import com.caltevik.android.ui.infrastructure.activity.BaseActivity;


public abstract class SlideshowActivity extends BaseActivity {

    /**
     * Shared by all instances and used only to post the page callbacks.
     */
    private static final Handler handler = new Handler();

    private int currentIndex;
    private String currentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("PARAM_INDEX");
            currentId = savedInstanceState.getString("PARAM_CURRENT_ID");
        }
        else {
            // -1 marks that no slide has been shown yet, and refreshItems then starts at slide 0
            // without animation.
            currentIndex = -1;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("PARAM_INDEX", currentIndex);
        outState.putString("PARAM_CURRENT_ID", currentId);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void showPrevious() {
        int total = getItemCount();
        // Wraps backwards: at index 0 of 5 items this gives (0 + 5 - 1) % 5 = 4. With no items,
        // the modulo by zero throws ArithmeticException.
        showSlide((getCurrentIndex() + total - 1) % total, -1);
    }

    public void showNext() {
        // Wraps forwards: at index 4 of 5 items this gives 0, and from -1 it also gives 0.
        showSlide((getCurrentIndex() + 1) % getItemCount(), 1);
    }

    public void showSlide(int index, int anim) {
        if (isFinishing()) {
            return;
        }

        // Out-of-range indexes throw IndexOutOfBoundsException rather than being clamped.
        if (index < 0 || index >= getItemCount()) {
            throw new IndexOutOfBoundsException();
        }

        currentIndex = index;

        String itemId = getItemId(index);
        // A new item id gets a fragment transaction, while reselecting the same id only refreshes
        // the controls.
        if (!TextUtils.equals(currentId, itemId)) {

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            applyTransition(fragmentTransaction, anim);

            // The old fragment is detached, not removed, so getOrCreateFragment can find it by tag
            // later.
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(currentId);
            if (currentFragment != null) {
                fragmentTransaction.detach(currentFragment);
            }

            showFragment(fragmentTransaction, index);

            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved.
            fragmentTransaction.commitAllowingStateLoss();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPageSelected();
                }
            });
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateControls();
                }
            });
        }
    }

    protected void onPageSelected() {
        updateControls();
    }

    protected Fragment getOrCreateFragment(int index) {
        // Reuses a fragment already tagged with the item id, and otherwise asks the subclass for a
        // new one.
        Fragment contentFragment = getSupportFragmentManager().findFragmentByTag(getItemId(index));
        return contentFragment == null ? createItemFragment(index) : contentFragment;
    }

    public String getQueueTag() {
        return currentId;
    }

    protected Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentByTag(currentId);
    }

    protected void removeFragment(String itemId) {
        Fragment contentFragment = getSupportFragmentManager().findFragmentByTag(itemId);
        if (contentFragment == null) {
            return;
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(contentFragment);

        boolean switched = false;
        // The caller has already dropped the item, so getItemCount is the reduced count. For
        // example, if index 4 of 5 is shown and removed, 4 items remain and nextIndex is 3, shown
        // with the backward animation. If the shown index 2 is removed, nextIndex stays 2, which
        // now holds the following item.
        int nextIndex = Math.min(currentIndex, getItemCount() - 1);
        if (TextUtils.equals(itemId, currentId)) {
            switched = true;
            applyTransition(fragmentTransaction, nextIndex < currentIndex ? -1 : 1);
            // With nothing left, no fragment is shown and currentIndex becomes -1.
            if (getItemCount() > 0) {
                showFragment(fragmentTransaction, nextIndex);
            }
        }
        else {
            // Removing some other item shifts positions, so the index of the shown item is looked
            // up again by id.
            nextIndex = indexOfId(currentId);
        }
        currentIndex = nextIndex;

        fragmentTransaction.commit();

        if (switched) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPageSelected();
                }
            });
        }
    }

    protected void refreshItems() {
        if (getItemCount() > 0) {
            // The first load starts at slide 0. Later loads stay on the shown item at its new
            // index, or fall back to slide 0 with the backward animation.
            if (currentIndex < 0) {
                showSlide(0, 0);
            }
            else {
                int itemIndex = indexOfId(currentId);
                if (itemIndex > -1) {
                    showSlide(itemIndex, 0);
                }
                else {
                    showSlide(0, -1);
                }
            }
        }
        else {
            // An empty list clears the position, detaches the shown fragment and clears currentId.
            // It then still posts onPageSelected, which in QueueActivity may close the screen.
            currentIndex = -1;
            if (currentId != null) {
                Fragment contentFragment = getSupportFragmentManager().findFragmentByTag(currentId);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (contentFragment != null) {
                    fragmentTransaction.detach(contentFragment);
                }
                currentId = null;
                fragmentTransaction.commitAllowingStateLoss();


                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageSelected();
                    }
                });
            }
        }
    }

    // **************
    // helper methods
    // **************

    private void applyTransition(FragmentTransaction t, int direction) {
        // A negative direction pushes from the right, a positive one pushes from the left, and 0
        // leaves the default transition.
        if (direction < 0) {
            t.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        }
        else if (direction > 0) {
            t.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private void showFragment(FragmentTransaction t, int index) {
        String itemId = getItemId(index);
        Fragment contentFragment = getOrCreateFragment(index);
        // A detached fragment from an earlier visit is reattached. A new one is added with the
        // item id as its tag, so later findFragmentByTag lookups find it.
        if (contentFragment.isDetached()) {
            t.attach(contentFragment);
        }
        else {
            t.add(R.id.container, contentFragment, itemId);
        }

        // currentId changes here, before the caller commits the transaction.
        currentId = itemId;
    }

    private int indexOfId(String itemId) {

        // Linear scan that returns -1 when the id is not in the list.
        for (int i = 0; i < getItemCount(); i++) {
            String id = getItemId(i);
            if (TextUtils.equals(itemId, id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Subclasses may replace the layout, but it must hold R.id.container, where showFragment adds
     * the slides.
     */
    protected int getLayoutResId() {
        return R.layout.activity_fragment;
    }

    protected abstract String getItemId(int index);

    protected abstract Fragment createItemFragment(int index);

    protected abstract int getItemCount();

    /**
     * Hook run after each slide change; it is empty by default.
     */
    protected void updateControls() {}
}
