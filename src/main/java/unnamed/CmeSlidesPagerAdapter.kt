/*
 * Supplies a pager with one fragment per supported slide of a content bundle. Question, Basic and
 * CMEPostTestLink slides are kept in order, and all others are dropped up front. Each fragment
 * gets its slide as a parcelable argument. Question and post-test fragments also get the content
 * id, and only the last page is offered the bundle's home button text.
 */
package unnamed

import androidx.fragment.app.FragmentManager
import com.caltevik.android.api.content.contentitemv3.Bundle
import com.caltevik.android.api.content.contentitemv3.Slide

class CmeSlidesPagerAdapter(private val bundle: Bundle,
                            private var contentId: String,
                            fragmentManager: FragmentManager)
    : BasePagerAdapter(fragmentManager) {

    /**
     * Positions index this filtered list. With bundle slides [Basic, Video, Question], position 1
     * is the Question slide and the count is 2.
     */
    private val slides: List<Slide> = bundle.slides.filter { isSupportedSlide(it) }

    override fun getCount(): Int {
        return slides.size
    }

    override fun getItem(position: Int): ContentFragment {
        // The post-test fragment is not given this text, so a post-test slide in the last position
        // receives no home button text.
        val buttonText = if (isLastPosition(position)) bundle.homeButtonText else null
        val slide = slides[position]

        return when (slide.type) {
            "Question" -> createQuestionFragment(slide, buttonText)
            "Basic" -> createBasicFragment(slide, buttonText)
            "CMEPostTestLink" -> createPostTestFragment(slide)
            else -> throw IllegalStateException("Unsupported slide type")
        }
    }

    private fun isSupportedSlide(slide: Slide): Boolean {
        return when (slide.type) {
            "Question", "Basic", "CMEPostTestLink" -> true
            else -> false
        }
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == slides.size - 1
    }

    private fun createBasicFragment(slide: Slide, buttonText: String?): ContentFragment {
        val arguments = android.os.Bundle()
        arguments.putParcelable("slide", slide)
        buttonText?.let { arguments.putString("homeButtonText", it) }

        val fragment = SlideBasicFragment()
        fragment.arguments = arguments
        return fragment
    }

    private fun createPostTestFragment(slide: Slide): ContentFragment {
        val arguments = android.os.Bundle()
        arguments.putParcelable("slide", slide)
        arguments.putString("contentID", contentId)

        val fragment = CmePostTestFragment()
        fragment.arguments = arguments
        return fragment
    }

    private fun createQuestionFragment(slide: Slide, buttonText: String?): ContentFragment {
        val arguments = android.os.Bundle()
        arguments.putParcelable("slide", slide)
        arguments.putString("contentID", contentId)
        buttonText?.let { arguments.putString("homeButtonText", it) }

        val fragment = SlideQuestionFragment()
        fragment.arguments = arguments
        return fragment
    }
}
