/*
 * Shows the FAQ body text and makes every e-mail address in it a mailto link. The subject and body
 * come from string resources, with the body formatted using the view model's username. Tapping a
 * link starts the prepared activity and then logs the click through the view model.
 */
package unnamed

import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Patterns

class CmeFaqBodyBinder(
        private val fragment: ContentFragment,
        binding: TwoTextBinding
) : BindingViewHolder<CmeEmailSupportViewModel, TwoTextBinding>(fragment, binding) {

    override fun bindViewModel(viewModel: CmeEmailSupportViewModel) {
        binding.viewModel = viewModel
    }

    /**
     * Call this only after a view model is bound, because the span factory reads viewModel while
     * the links are created.
     */
    fun initView() {
        setupEmailLink()
    }

    private fun setupEmailLink() {
        val textView = binding.subtitleView
        // Without LinkMovementMethod the spans would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        val spanText = SpannableString(fragment.getString(R.string.cme_faq_body))
        val spanFactory = object : SpanFactory {
            override fun create(matched: CharSequence): Any {
                val email = matched.subSequence(0, matched.length).toString()
                val subject = fragment.getString(R.string.cme_category2_email_subject)
                val body = String.format(fragment.getString(R.string.cme_category2_email_body),
                        viewModel.username)
                return MailtoSpan(
                        email,
                        subject,
                        body
                ) {
                    fragment.startActivity(it)
                    viewModel.trackEmailClick()
                }
            }
        }
        // Turns every e-mail address in the text into a mailto span
        SpanLinkifier.addLinks(spanText, Patterns.EMAIL_ADDRESS, null, spanFactory)

        textView.text = spanText
        Linkify.addLinks(textView, 0)
    }
}
