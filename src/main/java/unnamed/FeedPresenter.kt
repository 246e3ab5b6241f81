package unnamed

import com.caltevik.android.api.content.FeedItem

/**
 * A FeedAdapter for lists that page through HAL feeds themselves (the triage tabs): case cards act
 * through the given CaseCardPresenter, the other cards through the FeedRepository.
 */
class FeedPresenter(cards: CaseCardPresenter, repository: FeedRepository) : FeedAdapter(
        cards.fragment, cards, repository, repository.commentListener, repository.imageListener, repository,
        repository, repository, ParcelableMap(), true, repository.screenWidth, cards.source,
        repository.metricsHelper, repository.context) {

    /** Appends a further page, dropping items already shown. */
    fun addItems(items: List<FeedItem>) = addNewItems(items.toMutableList())

    fun updateItem(position: Int) = notifyItemChanged(position)

    fun reload() = notifyDataSetChanged()
}
