package com.caltevik.android.ui.screens.login

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.caltevik.android.R
import com.caltevik.android.ui.infrastructure.activity.BaseActivity
import java.util.regex.Pattern

/**
 * Screen that shows the legal document the user has to review as a part of the registration
 * process. After agreeing to both sections, the user can create an account, which finishes the
 * screen with RESULT_OK.
 */
class PrivacyPolicyActivity : BaseActivity() {
    /**
     * A pattern that represents a clickable piece of text in the disclaimer text. The first group
     * of that pattern represents the legend for the link while the second group represents URL.
     */
    private val linkPattern = Pattern.compile("\\[\\[(.*)\\|(.*)\\]\\]")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        /*
         Replaces the first link marker in the text with its legend and wraps that legend as
         URLSpan (an Android-specific implementation of a clickable piece of text).
         */
        fun linkify(textView: TextView, text: CharSequence) {
            val spannable = SpannableStringBuilder(text)
            var result: CharSequence = spannable
            val matcher = linkPattern.matcher(result)
            // Only the first marker is handled. Any later markers stay as literal text.
            if (matcher.find()) {
                val legend = matcher.group(1)
                val url = matcher.group(2)
                // start() keeps the index of the original match. For a marker at index 4 with
                // legend "Terms", the span covers 4 to 9 in the shortened text.
                spannable.replace(matcher.start(), matcher.end(), legend)
                spannable.setSpan(URLSpan(url), matcher.start(), matcher.start() + legend.length, 0)
            }
            // result is the same object as spannable, so it already contains the replacement and
            // the span.
            textView.text = result
        }

        linkify(findViewById(R.id.licenseRequirements), getString(R.string.disclaimers_license))
        linkify(findViewById(R.id.acceptDisclaimer), getString(R.string.disclaimers_accept))

        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        val reviewAgree = findViewById<Button>(R.id.reviewAgree)
        val acceptAgree = findViewById<Button>(R.id.acceptAgree)
        val createAccount = findViewById<Button>(R.id.createAccount)
        // Stays disabled until both agreement buttons have been clicked.
        createAccount.isEnabled = false

        val agreeClick = object : View.OnClickListener {
            override fun onClick(view: View) {
                if (view.id == R.id.reviewAgree) {

                    val container = findViewById<View>(R.id.disclaimer)
                    scrollView.smoothScrollTo(0, container.top)
                }

                val button = view as Button
                // Once a button is disabled it no longer receives clicks, so agreeing cannot be
                // undone.
                button.isEnabled = !button.isEnabled
                button.text = getString(if (!button.isEnabled) R.string.privacy_policy_agreement_agreed else R.string.privacy_policy_agreement_not_agreed)

                // Create account is enabled only when both agreement buttons are disabled.
                createAccount.isEnabled = !(reviewAgree.isEnabled || acceptAgree.isEnabled)
            }
        }
        reviewAgree.setOnClickListener(agreeClick)
        acceptAgree.setOnClickListener(agreeClick)
        createAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The result must be set before finish so the caller receives RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

}
