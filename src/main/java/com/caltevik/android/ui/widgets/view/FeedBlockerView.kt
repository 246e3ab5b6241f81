/*
 * Switches between a verify prompt with its button and a pending container, based on
 * verificationPending. Children are looked up only in onAttachedToWindow, so before attachment
 * updateVisibility changes nothing because of the null-safe calls, and attachment then applies the
 * current flag. Tapping the button logs a metric tagged with metricsContext and opens the
 * verification prompt with that same context.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.caltevik.android.R
import unnamed.MetricsReporter
import unnamed.VerifyPrompt

/**
 * Shows a verification prompt over the feed, or a pending state while verification is in progress.
 */
class FeedBlockerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var contentContainer: ViewGroup? = null
    private var verifiedContainer: ViewGroup? = null
    private var verifyButton: Button? = null
    /**
     * Passed as the context to both the button-tap metric and VerifyPrompt.
     */
    var metricsContext: String = "Subcommunity"

    var verificationPending: Boolean = false
        set(value) {
            // Setting the same value skips the visibility update.
            if (field == value) {
                return
            }
            field = value
            updateVisibility()
        }

    init {
        inflate(context, R.layout.view_feed_blocker, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        contentContainer = findViewById(R.id.content_container)
        verifiedContainer = findViewById(R.id.verified_container)
        verifyButton = findViewById(R.id.button_verify)

        updateVisibility()

        // Each attach sets the listener again, which replaces the previous one.
        verifyButton?.setOnClickListener { startVerification() }
    }

    private fun updateVisibility() {
        if (!verificationPending) {
            contentContainer?.visibility = VISIBLE
            verifyButton?.visibility = VISIBLE
            verifiedContainer?.visibility = GONE
        } else {
            contentContainer?.visibility = GONE
            verifyButton?.visibility = GONE
            verifiedContainer?.visibility = VISIBLE
        }
    }

    private fun startVerification() {
        MetricsReporter(context).logButtonTap(
            buttonName = "SubcommunityStartVerification", context = metricsContext
        )
        VerifyPrompt.getInstance().showVerification(context, metricsContext)
    }

}
