/*
 * Builds a row for one email preference through data binding and nests rows for its
 * sub-preferences recursively. The parent flag picks either the sub-item layout or the top-level
 * layout. The binding's generated type then decides whether selectionState is bound as the
 * enrolled state or as checked, and any other type throws. Child rows are built for every entry in
 * items but are added only to an EmailPreferenceBinding's rowContainer.
 */
package com.caltevik.android.ui.widgets.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import com.caltevik.android.R
import com.caltevik.android.api.content.EmailPreference
import unnamed.AbstractEmailPreferenceBinding
import unnamed.EmailPreferenceBinding
import unnamed.ObservableValue
import unnamed.ProfileEmailPreferencesViewModel

@SuppressLint("ViewConstructor")
class EmailPreferenceItemView<TBinding : ViewDataBinding>(
    context: Context,
    parent: Boolean,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: ProfileEmailPreferencesViewModel,
    private val preference: EmailPreference
) : FrameLayout(context) {
    private var viewCache: HashMap<Int, View>? = null
    private val binding: TBinding

    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), if (parent) R.layout.include_email_preference_sub_item else R.layout.include_email_preference,  getChildView(R.id.container) as FrameLayout?,  true)
        binding.setLifecycleOwner(lifecycleOwner)

        if (binding is EmailPreferenceBinding) {
            binding.setEnrolledState(selectionState)
            binding.setEmailPreference(preference)
        } else if (binding is AbstractEmailPreferenceBinding) {
            binding.setChecked(selectionState)
            binding.setEmailPreference(preference)
        } else {
            throw IllegalStateException("Invalid Binding type for EmailPreferenceItemView.  Ensure that the correct layout was inflated.")
        }
        bindChildViews()
        addView(binding.root)
    }

    val selectionState: ObservableValue<Boolean>
        get() {
            // With no entry for this id, each read returns a new ObservableValue that the view
            // model does not hold.
            val preferenceState = viewModel.preferenceStates[preference.id] as ObservableValue<Boolean>?
            return preferenceState ?: ObservableValue()
        }

    private fun bindChildViews() {
        // Each child passes true as parent, so sub-items use the sub-item layout and recurse into
        // their own items; a null items list gives no children.
        val children: List<EmailPreferenceItemView<TBinding>> =
            preference.items?.map { preference ->
                EmailPreferenceItemView<TBinding>(
                    context,
                    true,
                    lifecycleOwner,
                    viewModel,
                    preference
                )
            } ?: emptyList()
        if (binding is EmailPreferenceBinding) {
            children.forEach { childView ->
                binding.rowContainer.addView(childView)
            }
        }
    }

    /**
     * The first call creates the map. A found view is served from the cache afterwards, but a
     * cached null counts as a miss, so ids that are not found are searched again on every call.
     */
    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        } else {
            val view = viewCache!![id]
            if (view != null) {
                return view
            }
        }

        val view = findViewById<View>(id)
        viewCache!![id] = view
        return view
    }
}
