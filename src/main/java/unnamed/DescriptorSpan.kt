/*
 * A clickable tag for one Descriptor that passes it to the listener on click. The highlighted flag
 * chooses between black text with the highlighted outline and the default text color with the
 * plain outline. A resource that cannot be resolved throws IllegalStateException.
 */
package unnamed

import android.content.Context

import androidx.core.content.ContextCompat
import com.caltevik.android.api.content.Descriptor

class DescriptorSpan(
        context: Context,
        descriptor: Descriptor,
        highlighted: Boolean,
        listener: (Descriptor) -> Unit
) : ClickableTagSpan<Descriptor>(
        foregroundColor = ContextCompat.getColorStateList(context,
                if (highlighted) R.color.black else R.color.text_default_live2
        ) ?: throw IllegalStateException("Unable to get colorStateList"),
        backgroundDrawable = ContextCompat.getDrawable(context,
                if (highlighted) R.drawable.bg_caption_outline_highlighted else R.drawable.bg_caption_outline
        ) ?: throw IllegalStateException("Unable to get drawable"),
        margin = context.resources.getDimensionPixelOffset(R.dimen.caption_outline_margin_horizontal),
        value = descriptor,
        listener = listener
)
