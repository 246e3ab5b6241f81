package unnamed

import com.google.android.exoplayer2.analytics.AnalyticsListener

/**
 * A player listener that ignores every event; slides override the ones they track.
 */
abstract class PlayerEventListener : AnalyticsListener
