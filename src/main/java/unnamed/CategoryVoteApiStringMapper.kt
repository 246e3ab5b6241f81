package unnamed

import com.caltevik.android.api.content.CategoryVoteCollection

/**
 * Converts a [CategoryVoteCollection] object to the value that the API expects to receive (the
 * requested/intended vote to apply to the collection).
 */
internal object CategoryVoteApiStringMapper :
    Converter<CategoryVoteCollection> {

    /**
     * Only the user's own vote is sent; other collection fields are ignored.
     */
    override fun convert(from: CategoryVoteCollection) = from.userVote.apiString
}
