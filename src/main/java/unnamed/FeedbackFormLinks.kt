/*
 * Holds one absolute form URL template; callers fill lang, useful, contentID and userID.
 */
package unnamed

import com.caltevik.android.api.content.Link

object FeedbackFormLinks {
    val caseFeedbackFormLink = Link(
            "https://feedback.example/to/YOUR_FORM_ID?lang={lang}&foundcaseuseful={useful}&c={contentID}&m={userID}",
            true)
}
