/*
 * Gives fragments a coroutine scope on the main thread, whose Job is cancelled in onDestroy, plus
 * lazily built helpers and a one-shot highlight request. onCreate restores the SchemaAction from
 * saved state, or from the arguments on first creation. applyPendingHighlight then finds the
 * anchor view by tag or by a bottom-navigation id, passes it to onHighlightView and clears the
 * action.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.caltevik.android.api.content.SchemaAction
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BaseFragment2 : BaseFragment(), CoroutineScope {

    companion object
    
    protected open fun onHighlightView(v: View) = Unit


    private var noDefaultProvider: Boolean = false

    private val job = Job()

    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    open var screenName: String = "Undefined"

    /**
     * Each lazy value is fixed at first access. If it is read before the fragment has a context it
     * stays null, and detailHelper keeps whatever screenName held at that moment.
     */
    protected open val detailHelper: DetailLaunchHelper? by lazy {
        context?.let { DetailLaunchHelper(it, screenName) }
    }
    protected val metricsHelper: MetricsHelper? by lazy {
        context?.let { MetricsHelper(it) }
    }
    protected val apiConfiguration: ApiConfiguration? by lazy {
        context?.let { ApiConfiguration(it) }
    }

    // The same helpers under the names the list and form subclasses call them by
    val metricsHelper3: MetricsHelper? get() = metricsHelper
    protected open val detailHelper2: DetailLaunchHelper? get() = detailHelper
    val apiConfiguration2: ApiConfiguration? get() = apiConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            noDefaultProvider = it.getBoolean("PARAM_NO_DEFAULT_PROVIDER")
        }

        // The let block returns Unit, not null, so the arguments are read only when there is no
        // saved state. After recreation the saved value wins, even when it is null.
        savedInstanceState?.let {
            schemaAction = it.getParcelable("PARAM_SCHEMA_ACTION_ID")
        } ?: run {
            arguments?.let {
                schemaAction = it.get("PARAM_SCHEMA_ACTION_ID") as SchemaAction?
            }
        }

        applyPendingHighlight()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("PARAM_SCHEMA_ACTION_ID", schemaAction)
    }

    var schemaAction: SchemaAction? = null

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    open fun applyPendingHighlight() {
        schemaAction?.let {
            when (it.actionType) {
                SchemaAction.SchemaActionType.Highlight -> {
                    var view: View? = getView()?.findViewWithTag<View>(it.anchorName)
                    if (view == null) {
                        val viewId = resolveAnchorId(it.anchorName)
                        if (viewId != 0) {
                            view = activity?.findViewById(viewId)
                        }
                    }
                    if (view != null) {
                        onHighlightView(view)
                    }
                }
                else -> {}
            }
            // The action is cleared whatever its type and whether or not a view was found, so each
            // request is handled at most once.
            schemaAction = null
        }
    }

    /**
     * Maps an anchor name that matches one of three string resources to its navigation button id.
     * A null or any other name gives 0, which applyPendingHighlight treats as no id.
     */
    private fun resolveAnchorId(s: String?): Int {
        if (s == null) return 0
        return when (s) {
            getString(R.string.id_bottom_nav_challenges) -> R.id.challenges_nav_button
            getString(R.string.id_bottom_nav_discover) -> R.id.discover_nav_button
            getString(R.string.id_bottom_nav_profile) -> R.id.profile_nav_button
            else -> 0
        }
    }
}
