/*
 * Drives a card that lets the user confirm the email on file or switch to an edit form to change
 * it, reporting each step to an EmailVerificationListener. setupViews runs once on the card's view
 * to load the fade animations and wire the buttons. bindEmailItem fills the texts and stores the
 * item. The click handlers read emailItem at click time, so they act on the item bound most
 * recently.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.caltevik.android.api.content.EmailVerificationItem

class EmailVerificationBinder(val listener: EmailVerificationListener) {
    private var inAnimation: Animation? = null
    private var outAnimation: Animation? = null
    /**
     * Only bindEmailItem sets this, but the click handlers both read it and change it.
     */
    var emailItem: EmailVerificationItem? = null
        private set

    interface EmailVerificationListener {
        fun onEditModeChanged(isEditing: Boolean)
        fun onConfirmEmail(email: String)
        fun onSaveEmail(email: String)
    }

    fun setupViews(parent: View) {
        inAnimation = AnimationUtils.loadAnimation(parent.context, R.anim.fade_in)
        outAnimation = AnimationUtils.loadAnimation(parent.context, R.anim.fade_out)
        // Only the fade-in gets the start offset, read in milliseconds from an integer resource,
        // so the incoming view's animation starts after the outgoing one's.
        inAnimation?.startOffset = parent.context.resources.getInteger(R.integer
                .leaderboard_card_anim_delay_ms).toLong()

        val inputMethodManager = parent.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
        val verifyView = parent.findViewById<View>(R.id.verify_email_view)
        val editView = parent.findViewById<View>(R.id.edit_email_view)
        val editEmailBtn = parent.findViewById<TextView>(R.id.edit_email_button)
        val confirmResendBtn = parent.findViewById<TextView>(R.id.verify_confirm_resend_button)
        val cancelUpdateBtn = parent.findViewById<TextView>(R.id.cancel_update_button)
        val confirmUpdateBtn = parent.findViewById<TextView>(R.id.confirm_update_button)
        val emailEditField = parent.findViewById<EditText>(R.id.edit_email_field)

        emailEditField.addTextChangedListener(ConfirmButtonWatcher(confirmUpdateBtn, parent))
        editEmailBtn.setOnClickListener {
            swapViews(true, verifyView, editView)
            emailEditField.requestFocus()
            // Puts the cursor after the last character so typing continues the current address.
            emailEditField.setSelection(emailEditField.text.length)
            inputMethodManager.showSoftInput(emailEditField, 0)
            listener.onEditModeChanged(true)
        }
        confirmResendBtn.setOnClickListener {
            // The item is marked confirmed before the callback, so a later tap sees
            // hasEmailConfirmed as true. No callback is made when the item or its email is null.
            if (emailItem?.hasEmailConfirmed() != true) {
                emailItem?.setEmailConfirmed(true)
            }
            emailItem?.email?.let { listener.onConfirmEmail(it) }
        }
        cancelUpdateBtn.setOnClickListener {
            inputMethodManager.hideSoftInputFromWindow(emailEditField.windowToken, 0)
            swapViews(false, verifyView, editView)
            listener.onEditModeChanged(false)
        }
        confirmUpdateBtn.setOnClickListener {
            inputMethodManager.hideSoftInputFromWindow(emailEditField.windowToken, 0)
            // The edited text is written into the bound item and the item is marked confirmed
            // before the callback, so the item matches what onSaveEmail receives.
            emailItem?.email = emailEditField.text.toString()
            if (emailItem?.hasEmailConfirmed() != true) {
                emailItem?.setEmailConfirmed(true)
            }
            swapViews(false, verifyView, editView)
            listener.onSaveEmail(emailEditField.text.toString())
        }
    }

    private fun swapViews(isEditing: Boolean, verifyView: View, editView: View) {
        // Entering edit mode fades out and hides the verify view while fading in and showing the
        // edit view; leaving edit mode does the reverse. Visibility changes right after the
        // animations start.
        verifyView.startAnimation(if (isEditing) outAnimation else inAnimation)
        editView.startAnimation(if (isEditing) inAnimation else outAnimation)
        verifyView.visibility = if (isEditing) View.GONE else View.VISIBLE
        editView.visibility = if (isEditing) View.VISIBLE else View.GONE
    }

    fun bindEmailItem(emailItem: EmailVerificationItem, parent: View) {
        val caption = parent.findViewById<TextView>(R.id.feed_item_text)
        val description = parent.findViewById<TextView>(R.id.verification_instructions)
        val emailEditField = parent.findViewById<EditText>(R.id.edit_email_field)
        val confirmOrResendBtn = parent.findViewById<TextView>(R.id.verify_confirm_resend_button)
        val confirmEmailBtn = parent.findViewById<TextView>(R.id.confirm_update_button)

        // The button reads as resend once the address is confirmed, and as confirm before that.
        confirmOrResendBtn.text = parent.context.getString(
                if (emailItem.hasEmailConfirmed())
                    R.string.verification_resend_button
                else
                    R.string.verification_confirm_button)
        caption.text = emailItem.caption
        description.text = emailItem.description
        emailEditField.setText(emailItem.email)
        // setText already runs ConfirmButtonWatcher if setupViews attached it. This line then sets
        // the enabled state again from isValidEmail alone, without the watcher's emptiness test.
        confirmEmailBtn.isEnabled = isValidEmail(emailEditField.text, parent.context)

        this.emailItem = emailItem
    }

    class ConfirmButtonWatcher(private val confirmView: TextView, private val parentView: View)
                                : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
        /**
         * Re-evaluated after every edit: the confirm button is enabled only when the text passes
         * isValidEmail and is not empty.
         */
        override fun afterTextChanged(s: Editable) {
            confirmView.isEnabled = isValidEmail(s, parentView.context)
                    && !TextUtils.isEmpty(s)
        }
    }
}
