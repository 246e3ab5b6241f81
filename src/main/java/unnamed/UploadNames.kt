package unnamed

/** The listener type UploadSession keeps per key. */
typealias Callback<T> = (T) -> Unit

/** The subcommunities an upload may go to: every group first, then the user's groups. */
fun addAllSubcommunity(groups: List<com.caltevik.android.api.content.Subcommunity>) =
    listOf(com.caltevik.android.api.content.Subcommunity.all) + groups

/** The upload page with no title of its own: the image gallery. */
typealias UntitledUploadFragment = UploadFragment2

/** Reads and downloads image bytes and orientation. */
typealias ImageHelper = ImageLoader
