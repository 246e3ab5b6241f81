/*
 * A clickable Descriptor tag drawn with CheckmarkDrawable2 in caption-fill colors, whose selection
 * is mirrored onto a paired EmptyActionSpan. Selecting or deselecting this span sets the same
 * state on the delegate, so both draw in the pressed state together. Color and dimension resources
 * are read from the context at construction, and a color state list that cannot be resolved throws
 * IllegalStateException.
 */
package unnamed

import android.content.Context

import androidx.core.content.ContextCompat
import com.caltevik.android.api.content.Descriptor

@Suppress("RedundantOverride")
class DelegatingDescriptorSpan(
        context: Context,
        private val delegate: EmptyActionSpan,
        descriptor: Descriptor,
        listener: (Descriptor) -> Unit
) : ClickableTagSpan<Descriptor>(
        foregroundColor = ContextCompat.getColorStateList(context, R.color.black)
                ?: throw IllegalStateException("Unable to get colorStateList"),
        backgroundDrawable = CheckmarkDrawable2(
                color = ContextCompat.getColorStateList(context, R.color.caption_fill)
                        ?: throw IllegalStateException("Unable to get colorStateList"),
                verticalPadding = context.resources.getDimensionPixelOffset(R.dimen.caption_outline_padding_horizontal)),
        margin = context.resources.getDimensionPixelOffset(R.dimen.caption_outline_margin_horizontal),
        value = descriptor,
        listener = listener
) {

    override fun isSelected(): Boolean {
        return super.isSelected()
    }

    override fun setSelected(state: Boolean) {
        super.setSelected(state)
        delegate.setSelected(state)
    }

}
