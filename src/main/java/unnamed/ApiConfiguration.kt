package unnamed

/** The manifest's API settings, as the fragments call them. */
typealias ApiConfiguration = ApiEndpoints
