/*
 * Hosts the leaderboard screen: the base activity asks for the layout and main fragment, and this
 * class supplies a LeaderboardFragment whose arguments are the launching intent's extras.
 */
package com.caltevik.android.ui.screens.leaderboard

import android.widget.TextView
import com.facebook.R
import com.caltevik.android.ui.infrastructure.activity.BaseFragmentActivity
import unnamed.BaseFragment
import unnamed.LeaderboardFragment

class LeaderboardActivity : BaseFragmentActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_leaderboard
    }

    override fun createMainFragment(): BaseFragment {
        return createFragment()
    }

    override fun getMainFragment(): LeaderboardFragment? {
        // Casts the base class's stored fragment, so it is null before any fragment exists.
        return super.mainFragment as LeaderboardFragment?
    }

    protected fun createFragment(): LeaderboardFragment {
        val f = LeaderboardFragment()
        f.setArguments(intent.getExtras())
        return f
    }

    fun setTitleText(title: String) {
        val titleTV = findViewById<TextView>(R.id.title)
        // The title view may be absent from the layout; the text is then dropped without error.
        if (titleTV != null) {
            titleTV.setText(title)
        }
    }
}
