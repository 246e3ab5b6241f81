package unnamed

/** The signed-in user's profile, as the screens call it. */
typealias Profile = ProfileManager
