/*
 * An abstract activity that shows one fragment at a time from a list defined by subclasses through
 * getCount, getItemId and createFragment. Fragments are tagged with their item ID and kept added
 * but hidden, so revisiting a page reuses the same fragment. showPage, removeFragment and
 * onItemsInserted keep currentIndex and currentFragment in step with the subclass's list. Each
 * change posts onPageShown, which by default calls updateControls. Subclasses must update their
 * list before calling removeFragment or onItemsInserted.
 */
package com.caltevik.android.screens.queue;

import android.os.Bundle;
import android.os.Handler;

import com.caltevik.android.R;
import com.caltevik.android.screens.BaseActivity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public abstract class SlideshowActivity extends BaseActivity {
    private Fragment currentFragment;
    private int currentIndex;
    /**
     * The handler is static, so every instance shares one Handler. It is used only to defer
     * onPageShown until after the current call returns.
     */
    private static Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        // A value of -1 means no page has been shown yet, and onItemsInserted relies on this
        // value.
        currentIndex = -1;
    }

    protected int getContentLayoutId() {
        return R.layout.activity_fragment;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void showPrevious() {
        int count = getCount();
        // Adding count before the modulo wraps backwards. For example, with 5 items, index 0 goes
        // to (0+5-1)%5, which is 4. With a count of 0, % 0 throws ArithmeticException.
        showPage((getCurrentIndex() + count - 1) % count, -1);
    }

    public void showNext() {
        // With 5 items, index 4 wraps to (4+1)%5, which is 0. A count of 0 throws, just as in
        // showPrevious.
        showPage((getCurrentIndex() + 1) % getCount(), 1);
    }

    /**
     * Show page at the specified index; direction speficies what animations are used
     */

    public void showPage(int index, int direction) {
        // Out-of-range indexes and calls made while finishing are ignored.
        if (!isFinishing() && index >= 0 && index < getCount()) {
            Fragment fragment = getFragment(index);
            // Asking for the page already shown does nothing, and onPageShown is not posted.
            if (currentFragment != fragment) {
                currentIndex = index;
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // A negative direction, meaning previous, slides in from the right. A positive
                // direction slides in from the left. Zero uses no custom animation.
                if (direction < 0) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                } else if (direction > 0) {
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                // take the current page out of view
                if (currentFragment != null) {
                    // The old page is hidden, not removed, so getFragment can still find it by tag
                    // later.
                    transaction.hide(currentFragment);
                }
                // bring back an already added page or add a new one
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    // The item ID is the tag that getFragment and removeFragment use to find this
                    // fragment again.
                    transaction.add(R.id.root, fragment, getItemId(index));
                }
                currentFragment = fragment;
                // The transaction may commit even after the activity state has been saved, and the
                // fragment change is then not part of the saved state.
                transaction.commitAllowingStateLoss();
                // onPageShown runs after showPage returns, with currentIndex and currentFragment
                // already updated.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageShown();
                    }
                });
            }
        }
    }

    protected void updateControls() {
    }

    protected void onPageShown() {
        updateControls();
    }

    protected Fragment getFragment(int index) {
        // An existing fragment is reused by tag. A fragment from createFragment is not yet added,
        // and showPage adds it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getItemId(index));
        if (fragment == null) {
            fragment = createFragment(index);
        }
        return fragment;
    }

    protected Fragment getCurrentFragment() {
        return currentFragment;
    }

    protected void removeFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);

            // The default keeps the index within the shrunk list. For example, if the last of 3
            // items is removed while showing index 2, the count is now 2 and the index becomes 1.
            int index = Math.min(currentIndex, getCount() - 1);
            // When another page was removed, the current page's new position is found by its tag.
            // For example, if the current page was at 3 and item 1 was removed, the index becomes
            // 2.
            if (currentFragment != null && fragment != currentFragment) {
                for (int i = 0; i < getCount(); i++) {
                    if (getItemId(i).equals(currentFragment.getTag())) {
                        index = i;
                        break;
                    }
                }
            }
            // When the removed fragment was on screen and items remain, the page now at the index
            // is shown in its place. An index below the old currentIndex slides as if going back.
            if (getCount() > 0 && fragment == currentFragment) {
                int direction = index < currentIndex ? -1 : 1;
                if (direction < 0) {
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                Fragment newCurReason = getFragment(index);
                if (newCurReason.isAdded()) {
                    transaction.show(newCurReason);
                } else {
                    transaction.add(R.id.root, newCurReason, getItemId(index));
                }
                currentFragment = newCurReason;
            }
            // If the list is now empty, the index becomes min(currentIndex, -1), which is -1.
            // QueueActivity's onPageShown then finishes.
            currentIndex = index;
            transaction.commit();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPageShown();
                }
            });
        }
    }

    protected void onItemsInserted(int positionStart, int positionEnd) {
        // The first insertion into an empty slideshow shows the first inserted position without
        // animation.
        if (currentIndex == -1) {
            showPage(positionStart, 0);
        } else if (positionStart <= currentIndex) {
            // Inserting at or before the current page shifts it. For example, with the current
            // page at 2 and positions 0 to 4 inserted, 5 items are added and the current page
            // moves to 7.
            currentIndex += positionEnd - positionStart + 1;
        }
        updateControls();
    }

    /**
     * The IDs double as fragment tags, so they must be unique within the list and stay the same
     * while an item remains in it.
     */
    protected abstract String getItemId(int position);

    protected abstract Fragment createFragment(int position);

    protected abstract int getCount();
}
