/*
 * A pill-shaped tag with no trailing margin, whose click does nothing and which reports itself as
 * not selectable. Its selection state can still be set from outside, as DelegatingDescriptorSpan
 * does, and draw then uses the pressed state.
 */
package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

class EmptyActionSpan(context: Context) : ClickableTagSpan<Unit>(
        foregroundColor = ContextCompat.getColorStateList(context, R.color.black)
                ?: throw IllegalStateException("Unable to get colorStateList"),
        backgroundDrawable = PillDrawable(
                color = ContextCompat.getColorStateList(context, R.color.caption_fill)
                        ?: throw IllegalStateException("Unable to get colorStateList"),
                verticalPadding = context.resources.getDimensionPixelOffset(R.dimen.caption_outline_padding_horizontal)),
        margin = 0,
        value = Unit
) {
    override fun isSelectable() = false
}
