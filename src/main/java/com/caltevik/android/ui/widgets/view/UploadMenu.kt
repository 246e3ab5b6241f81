/*
 * A floating action menu. Tapping the main button fans two labelled action buttons out above it
 * over a dimming mask. The menu folds back on a second tap, a mask tap, the back key, or after
 * either action runs. Child views are looked up only in onAttachedToWindow; listener setters
 * called earlier are stored and applied there, while setMaskVisible and the child part of
 * setClickable are skipped. The expanded flag drives the animations, the mask's clickability and
 * the main button tint. toggle must only be called after attachment, since expand and collapse
 * touch the lateinit views.
 */
package com.caltevik.android.ui.widgets.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton

import unnamed.DensityUtils
import unnamed.R

class UploadMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Assigned in onAttachedToWindow; reading any of these views earlier throws.
     */
    private lateinit var backgroundMask: View
    private lateinit var mainButton: FloatingActionButton
    private lateinit var pageButton: FloatingActionButton
    private lateinit var pageTextView: TextView
    private lateinit var caseButton: FloatingActionButton
    private lateinit var caseTextView: TextView
    /**
     * Stored even before attachment; onAttachedToWindow wires it to both the page button and its
     * label.
     */
    var pageButtonClickListener: OnClickListener? = null
        set(value) {
            if (field != value) {
                field = value
                if (isAttachedToWindow) {
                    updatePageButtonListener()
                }
            }
        }
    var caseButtonClickListener: OnClickListener? = null
        set(value) {
            if (field != value) {
                field = value
                if (isAttachedToWindow) {
                    updateCaseButtonListener()
                }
            }
        }

    /**
     * Pixel offsets computed on attach; the buttons slide to them on expand and back to 0 on
     * collapse.
     */
    private var pageOffsetY: Float = 0f
    private var caseOffsetY: Float = 0f

    private var expanded = false

    init {
        // Inflates with this view as root, so the layout's children become children of this menu.
        View.inflate(context, R.layout.layout_upload_menu, this)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        backgroundMask = findViewById(R.id.background_mask)
        mainButton = findViewById(R.id.main_button)
        pageButton = findViewById(R.id.page_button)
        caseButton = findViewById(R.id.case_button)
        pageTextView = findViewById(R.id.page_text)
        caseTextView = findViewById(R.id.case_text)

        backgroundMask.alpha = 0f

        // Negative dp moves a view upward, so the case button sits farther up (-125dp) than the
        // page button (-65dp).
        pageOffsetY = DensityUtils.dpToPx(-65f, context)
        caseOffsetY = DensityUtils.dpToPx(-125f, context)
        // Labels are placed at their buttons' expanded offsets once, so they line up when the
        // buttons arrive.
        pageTextView.translationY = pageOffsetY
        caseTextView.translationY = caseOffsetY

        // setOnClickListener also makes the mask clickable; the collapse call at the end of this
        // method turns that off.
        backgroundMask.setOnClickListener {

            collapse()
        }
        mainButton.setOnClickListener {
            toggle()
        }
        setupKeyListener()
        updatePageButtonListener()
        updateCaseButtonListener()
        updateMainButtonTint()
        // Every attach rebinds all listeners and forces the collapsed state: labels hidden,
        // buttons at rest, mask not clickable and the tint updated.
        collapse()
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        if (isAttachedToWindow) {
            // Only the mask and the main button follow this setting. A non-clickable main button
            // also stops the back key from collapsing the menu.
            backgroundMask.isClickable = clickable
            mainButton.isClickable = clickable
        }
    }

    fun setMaskVisible(value: Boolean) {
        if (isAttachedToWindow) {
            // Before attachment the call is dropped, not stored. INVISIBLE keeps the mask's layout
            // space.
            backgroundMask.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    }

    fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    // Collapses the open menu when back is pressed.
    private fun setupKeyListener() {
        // Lets this view hold focus in touch mode, so the key listener can receive the back key.
        isFocusableInTouchMode = true
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.action == KeyEvent.ACTION_UP &&
                expanded && mainButton.isClickable
            ) {
                collapse()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    private fun updatePageButtonListener() {
        bindClick(pageButton, pageButtonClickListener)
        bindClick(pageTextView, pageButtonClickListener)
    }

    private fun updateCaseButtonListener() {
        bindClick(caseButton, caseButtonClickListener)
        bindClick(caseTextView, caseButtonClickListener)
    }

    /**
     * The listener is captured when this runs, which is why the setters rebind it. Every action
     * tap also collapses the menu, even when the listener is null.
     */
    private fun bindClick(view: View, listener: OnClickListener?) {
        view.setOnClickListener {
            listener?.onClick(it)
            collapse()
        }
    }


    private fun expand() {
        backgroundMask.animate()
            .setDuration(200)
            .alpha(1f)
            .start()
        // rotationBy turns 135 degrees from the current angle, while collapse resets to an
        // absolute 0, so the resting angle doesn't drift over repeated toggles.
        mainButton.animate()
            .setDuration(300)
            .rotationBy(135f)
            .setInterpolator(DecelerateInterpolator())
            .start()

        pageButton.animate()
            .setDuration(150)
            .translationY(pageOffsetY)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // A label appears only after its 150ms slide ends, so it never shows before its
                // button arrives.
                pageTextView.visibility = View.VISIBLE
            }
            .start()

        caseButton.animate()
            .setDuration(150)
            .translationY(caseOffsetY)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                caseTextView.visibility = View.VISIBLE
            }
            .start()

        expanded = true
        // Clickable only while expanded, so a tap outside the open menu closes it. While
        // collapsed, the mask does not consume taps.
        backgroundMask.isClickable = true
        updateMainButtonTint()
    }

    private fun collapse() {
        // Labels hide at once instead of animating, so they never trail their buttons on the way
        // down.
        pageTextView.visibility = View.GONE
        caseTextView.visibility = View.GONE

        backgroundMask.animate()
            .setDuration(100)
            .alpha(0f)
            .start()

        mainButton.animate()
            .setDuration(200)
            .rotation(0f)
            .setInterpolator(DecelerateInterpolator())
            .start()

        pageButton.animate()
            .setDuration(100)
            .translationY(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()

        caseButton.animate()
            .setDuration(100)
            .translationY(0f)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        expanded = false
        backgroundMask.isClickable = false
        updateMainButtonTint()
    }

    private fun updateMainButtonTint() {

        // The main button is gray while the menu is open and lava while it is closed.
        mainButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                if (expanded) R.color.text_secondary_gray else R.color.lava
            )
        )
    }

    companion object
}
