package unnamed

/** The fragments' launcher of case detail screens. */
typealias DetailLaunchHelper = DetailIntentBuilder
