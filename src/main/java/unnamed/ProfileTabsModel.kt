/*
 * Labels five profile tabs and tracks a per-tab item count in the storage inherited from
 * SelectionTabModel. Positions 0 to 4 are filled by init, and every accessor casts its slot to
 * Data, so each slot must hold one.
 */
package unnamed

import androidx.annotation.StringRes

class ProfileTabsModel : SelectionTabModel(5) {
    init {
        getTabs()[0] = Data(R.string.polls_tab_name)
        getTabs()[1] = Data(R.string.articles_tab_name)
        getTabs()[2] = Data(R.string.replies_tab_name)
        getTabs()[3] = Data(R.string.cases_tab_name)
        getTabs()[4] = Data(R.string.threads_tab_name)
    }

    companion object ProfileTabsCompanion

    data class Data(
            @StringRes val titleResource: Int,
            var count: Int = 0
    )

    fun setCount(position: Int, count: Int) {
        (getTabs()[position] as Data).count = count
    }

    fun getCount(position: Int): Int = (getTabs()[position] as Data).count

    fun getTitleResource(position: Int): Int = (getTabs()[position] as Data).titleResource
}
