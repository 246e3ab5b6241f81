/*
 * Highlights a tab with a FancyShowCaseView half a second after scheduleShowcase is called. It
 * passes R.layout.view_showcase together with itself, as a dpb, to the builder. animIn has zero
 * duration and animOut lasts 200 ms; when animOut ends, the listener calls c on the showcase view.
 * The a override animates the given view's text container and arrow upward.
 */
package unnamed

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import me.toptas.fancyshowcase.FancyShowCaseView

/**
 * Shows a user introduction for a tab
 */
class TabShowcase(private val activity: Activity,
                  private val tabView: View) : dpb {
    companion object {
        private class ShowcaseAnimationListener(private val view: FancyShowCaseView) : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                view.c()
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        }
    }

    fun scheduleShowcase() {
        val handler = Handler()
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the main thread.
        handler.postDelayed({ showShowcase() }, 500) }

    private fun showShowcase() {
        val animIn = AlphaAnimation(0.0f, 1.0f)
        animIn.duration = 0

        val animOut = AlphaAnimation(1.0f, 0.0f)
        animOut.duration = 200

        val fancyShowCaseView: FancyShowCaseView = FancyShowCaseView.a(activity)
            .a(tabView)
            .a(dox.ROUNDED_RECTANGLE)
            .a()
            .a(R.layout.view_showcase, this)
            .a(1)
            .a(animIn)
            .b(animOut)
            .b()

        animOut.setAnimationListener(ShowcaseAnimationListener(fancyShowCaseView))

        fancyShowCaseView.a()
    }

    override fun a(view: View) {
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        view.let {
            val textContainer: ViewGroup = it.findViewById(R.id.textLayout)

            textContainer.run {
                // The text starts at half opacity and reaches full over 500 ms while moving up by
                // the converted -11 offset; the arrow below moves up by -9 in the same way.
                alpha = .5f
                animate()
                    .alpha(1f)
                    .translationYBy(
                        DensityUtils.dpToPx(-11F, activity))
                    .setDuration(500)
                    .setInterpolator(DecelerateInterpolator()).start()
            }

            val arrowImage: View = it.findViewById(R.id.arrow)
            arrowImage.animate()
                .translationYBy(DensityUtils.dpToPx(-9F, activity))
                .setDuration(500)
                .setInterpolator(DecelerateInterpolator()).start()
        }
    }
}
