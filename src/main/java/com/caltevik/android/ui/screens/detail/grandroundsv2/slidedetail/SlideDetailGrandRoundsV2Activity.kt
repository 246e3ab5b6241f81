/*
 * Shows a v2 case's cards in a full-screen pager. onCreate reads the case from the intent, builds
 * a CardPagerAdapter sized to the screen width, makes a ViewPager the whole content and, on a
 * fresh start only, opens the card index passed in. finish sets an OK result holding the shown
 * index and the case. A static flag records whether an instance is between onResume and onPause.
 */
package com.caltevik.android.ui.screens.detail.grandroundsv2.slidedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.viewpager.widget.ViewPager
import com.caltevik.android.R
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base
import com.caltevik.android.ui.infrastructure.activity.BaseActivity
import unnamed.CardDetailFragment
import unnamed.CardPagerAdapter
import unnamed.ParcelableMap

/**
 * Pages through the cards of a grand rounds (v2) case full screen, starting at the card tapped.
 * Its result gives back the card shown last and the case.
 */
class SlideDetailGrandRoundsV2Activity : BaseActivity() {
    private lateinit var pager: ViewPager
    private var contentItem: ContentItemV2Base? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentItem = intent.getParcelableExtra(CardDetailFragment.EXTRA_CONTENT_ITEM)
        val adapter = CardPagerAdapter(supportFragmentManager, ParcelableMap(), intent.getStringExtra(CardDetailFragment.KEY_ALGO_QUERY))
        adapter.setImageWidth(resources.displayMetrics.widthPixels)
        adapter.setContentItem(contentItem)
        // The pager gets a fixed id so its saved state, including the current page, can be
        // restored to it after recreation.
        pager = ViewPager(this).apply { id = R.id.pager }
        pager.adapter = adapter
        setContentView(pager)
        // After recreation the pager keeps its restored page; applying the intent's index again
        // would jump back to the card first tapped.
        if (savedInstanceState == null) pager.currentItem = intent.getIntExtra(CardDetailFragment.KEY_ITEM_CARD_INDEX, 0)
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    /**
     * Every way of closing goes through finish, so the caller always gets the last shown index.
     * contentItem is cast to Parcelable? so the nullable overload of putExtra is chosen.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK, Intent().putExtra(CardDetailFragment.EXTRA_CURRENT_SLIDE, pager.currentItem)
                .putExtra(CardDetailFragment.EXTRA_CONTENT_ITEM, contentItem as Parcelable?))
        super.finish()
    }

    companion object {
        /**
         * Shared by all instances and not saved anywhere. isResumed reads it from outside the
         * activity.
         */
        private var resumed = false

        fun isResumed(): Boolean = resumed
    }
}
