/*
 * Animates an onboarding card's background image into place once the view has been laid out.
 * onStart looks up the views and registers a one-shot layout listener. The first layout pass
 * shrinks the image, pushes it below the scroll view and reveals it, then the image slides up and
 * finally grows back to full size. onStop unregisters the listener in case no layout happened, and
 * each restart registers it again.
 */
package unnamed

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.view.animation.PathInterpolatorCompat
import kotlin.math.min

class ImpactCardFragment : OnboardingCardFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    override val layoutResId = R.layout.onboarding_impact_card

    private lateinit var scrollView: ScrollView
    private lateinit var backgroundImage: ImageView

    override fun onStart() {
        super.onStart()
        // Fails here because the later layout callback uses both views without any checks.
        scrollView = view?.findViewById(R.id.scroll_view) ?: throw IllegalStateException("Couldn't find view scroll_view")
        backgroundImage = view?.findViewById(R.id.background_image) ?: throw IllegalStateException("Couldn't find view background_image")

        view?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onStop() {
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        super.onStop()
    }

    override fun onGlobalLayout() {
        // Removed at once so the setup runs only on the first layout pass after each start, when
        // the view sizes are known.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        applyInitialScale()
    }

    private fun applyInitialScale() {
        // A 600px scroll view and a 1200px image give 0.5; a 600px image gives 1, which is capped
        // at 0.75. A zero image height with a nonzero scroll height makes the quotient infinite,
        // so 0.75 is used.
        val initialScale = min(.75f, scrollView.height.toFloat() / backgroundImage.height.toFloat())
        // Scaling about the top center keeps the image's top edge fixed and centered horizontally
        // in the scroll view.
        backgroundImage.pivotY = 0f
        backgroundImage.pivotX = scrollView.width.toFloat() / 2
        backgroundImage.scaleX = initialScale
        backgroundImage.scaleY = initialScale
        // Offsetting by the scroll view's full height starts the image out of view below it.
        backgroundImage.translationY = scrollView.height.toFloat()
        backgroundImage.visibility = View.VISIBLE

        startTranslateAnimation()
    }

    private fun startTranslateAnimation() {
        // Slides the image up over 1000ms after a 400ms delay; the scale-up is chained from the
        // end action so the two steps run one after the other.
        backgroundImage.animate()
                .setDuration(1000)
                .setStartDelay(400)
                .translationY(0f)
                .withEndAction { scaleUp() }
                .setInterpolator(PathInterpolatorCompat.create(0.73f, 0.0f, 0.08f, 0.98f))
    }

    private fun scaleUp() {
        backgroundImage.animate()
                .setDuration(1000)
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(PathInterpolatorCompat.create(0.81f, 0.01f, 0.23f, 0.99f))
    }

    companion object {

    }
}
