/*
 * Extends the leaderboard row view model with display state: a parsed card color plus flags for
 * the first and last row, all exposed as LiveData for the row layout.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.caltevik.android.api.content.Leaderboard

class LeaderboardItemViewModel(apiHelper: ApiHelper,
                               private val colorHelper: ColorParser,
                               metricsHelper: MetricsHelper,
                               profile: Profile
) : LeaderboardItemViewModel2(apiHelper, metricsHelper, profile) {
    private val colorLiveData: MutableLiveData<Int> = MutableLiveData()
    private val firstLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val lastLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun getColorLiveData(): MutableLiveData<Int> {
        return colorLiveData
    }

    fun getFirstLiveData(): MutableLiveData<Boolean> {
        return firstLiveData
    }

    fun getLastLiveData(): MutableLiveData<Boolean> {
        return lastLiveData
    }

    /**
     * Order matters, because the base bind sets the selected item that updateColor reads. With a
     * count of 5, position 0 sets first to true and position 4 sets last to true; a single row
     * sets both.
     */
    fun bindPosition(item: Leaderboard.LeaderboardItem, position: Int, count: Int) {
        super.bind(item, position)
        updateColor()
        firstLiveData.setValue(position == 0)
        lastLiveData.setValue(position == count - 1)
    }

    override val screenName: String
        get() = "Home"

    private fun updateColor() {
        val item = selectedItem.value
        val color: String? = item?.color
        // A blank or missing color, or a parse failure, leaves the previous color value in place.
        if (color?.isNotEmpty() == true) {
            try {
                colorLiveData.setValue(colorHelper.parseColor(color))
            } catch (e: IllegalArgumentException) {
                Log.w("LeaderboardItemView", "Unable to parse leaderboard card color.  Color=" + color)
            }
        }
    }

}
