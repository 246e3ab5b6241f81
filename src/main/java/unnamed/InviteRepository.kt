package unnamed

/** Where the screens get the direct-message API for invites from. */
object InviteRepository {
    val api: DMApi
        get() = DMApi.getInstance()
}
