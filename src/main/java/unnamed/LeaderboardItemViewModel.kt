package unnamed

import android.util.Log
import com.caltevik.android.api.content.Leaderboard

class LeaderboardItemViewModel(apiHelper: ApiHelper,
                               private val colorHelper: ColorHelper,
                               metricsHelper: MetricsHelper,
                               profile: Profile
) : LeaderboardItemViewModel2(apiHelper, metricsHelper, profile) {
    private val colorLiveData: lv<Int> = lv()
    private val firstLiveData: lv<Boolean> = lv()
    private val lastLiveData: lv<Boolean> = lv()

    fun getColorLiveData(): lv<Int> {
        return colorLiveData
    }

    fun getFirstLiveData(): lv<Boolean> {
        return firstLiveData
    }

    fun getLastLiveData(): lv<Boolean> {
        return lastLiveData
    }

    /**
     * Example: with count 5, position 0 is first and position 4 is last; with count 1 the single
     * row is both.
     */
    fun bindPosition(item: Leaderboard.LeaderboardItem, position: Int, count: Int) {
        super.bind(item, position)
        updateColor()
        firstLiveData.b(position == 0)
        lastLiveData.b(position == count - 1)
    }

    override fun getScreenName(): String {
        return "Home"
    }

    private fun updateColor() {
        val item = selectedItem.a()
        val color: String? = item?.color
        // A null or empty color leaves colorLiveData untouched; an unparsable one is logged and
        // the previous value kept.
        if (color?.isNotEmpty() == true) {
            try {
                colorLiveData.b(colorHelper.parseColor(color))
            } catch (e: IllegalArgumentException) {
                Log.w("LeaderboardItemView", "Unable to parse leaderboard card color.  Color=" + color)
            }
        }
    }

}
