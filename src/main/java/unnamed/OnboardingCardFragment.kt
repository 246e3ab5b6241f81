/*
 * Base class for onboarding pages. Each subclass supplies a layout resource that onCreateView
 * inflates without attaching it. onCardShown is an optional hook that does nothing by default.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

abstract class OnboardingCardFragment : BaseScreenFragment() {

    @get:LayoutRes
    abstract val layoutResId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutResId, container, false)
    }

    open fun onCardShown() {
    }

}
