package unnamed

/** The metrics recorder, as the screens call it. */
typealias MetricsHelper = MetricsReporter
