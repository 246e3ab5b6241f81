/*
 * Manages fragment transactions in the R.id.root container so that wizard steps slide in and out
 * with configurable animations. pushFragment commits right away while the activity is resumed.
 * Otherwise it keeps the latest fragment and tag, and onPostResume replays them through the
 * two-argument overload with its defaults. The resumed flag is set in onPostResume and cleared in
 * onPause, and it gates both pushes and popBackStack. setTransitionAnimations fills the four
 * animation fields that every animated push uses.
 */
package com.caltevik.android.ui.infrastructure.activity

import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.caltevik.android.R

abstract class WizardActivity : BaseFragmentActivity() {

    /**
     * True only between onPostResume and onPause; while it is false, pushes are deferred and pops
     * are silently dropped.
     */
    private var resumed: Boolean = false
    private var enterAnim: Int = 0
    private var exitAnim: Int = 0
    private var popEnterAnim: Int = 0
    private var popExitAnim: Int = 0

    // Fragment pushed while paused, shown on the next onPostResume
    private var pendingFragment: Fragment? = null

    private var pendingTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTransitionAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
    }

    open fun pushFragment(fragment: Fragment?, tag: String?) {
        pushFragment(fragment, tag, "main", true, true)
    }

    open fun pushFragment(
        fragment: Fragment? = null,
        tag: String? = "main",
        backStackName: String? = "main",
        animate: Boolean = true,
        replace: Boolean = true
    ) {
        if (fragment == null) {
            return
        }

        if (resumed) {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            if (animate) {
                transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
            }
            if (replace) {
                transaction.replace(R.id.root, fragment,
                               tag)
            } else {
                // In add mode the current root fragment is hidden rather than removed, so it keeps
                // its state under the new one. If the root is empty, the push is abandoned without
                // committing.
                val mainFragment = fragmentManager.findFragmentById(R.id.root) ?: return
                transaction.hide(mainFragment)
                transaction.add(R.id.root, fragment,
                               tag)
            }
            // A null or empty name skips the back stack, so Back will not undo this push.
            if (!TextUtils.isEmpty(backStackName)) {
                transaction.addToBackStack(backStackName)
            }
            transaction.commit()
        } else {
            // Only one fragment is held, so a second push while paused overwrites the first. The
            // backStackName, animate and replace values are not stored.
            pendingFragment = fragment
            pendingTag = tag
        }
    }

    fun popBackStack() {
        if (resumed) {
            supportFragmentManager.popBackStack()
        }
    }

    val taggedMainFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag("main")

    override fun navigateUp() {
        onBackPressed()
    }

    override fun onPostResume() {
        super.onPostResume()
        resumed = true
        if (pendingFragment != null) {
            pushFragment(pendingFragment, pendingTag)
            pendingFragment = null
            pendingTag = null
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    fun setTransitionAnimations(
        enterAnim: Int,
        exitAnim: Int,
        popEnterAnim: Int,
        popExitAnim: Int
    ) {
        this.enterAnim = enterAnim
        this.exitAnim = exitAnim
        this.popEnterAnim = popEnterAnim
        this.popExitAnim = popExitAnim
    }
}
