package unnamed

/** The screen and event tracker, as the screens call it. */
typealias Analytics = AnalyticsTracker
