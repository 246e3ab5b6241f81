package unnamed

import android.content.Context

/** A [DetailIntentBuilder] that a screen subclasses to act around each launch. */
open class ContentActionHandler(context: Context?, metricsContext: String) : DetailIntentBuilder(context, metricsContext)
