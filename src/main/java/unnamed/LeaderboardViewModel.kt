/*
 * Loads a leaderboard into an observable and signals failures through hasError. hasError is reset
 * before every request, so a retry clears an earlier error, and the last loaded leaderboard is
 * kept when a later load fails.
 */
package unnamed

import android.util.Log
import com.caltevik.android.api.content.Leaderboard
import com.google.gson.reflect.TypeToken

class LeaderboardViewModel(private val apiHelper: ApiHelper, private val profile: ProfileManager) : BaseViewModel() {
    val leaderboard = ObservableValue<Leaderboard?>()
    val hasError = ObservableValue<Boolean>().apply { setValue(false) }

    fun loadLeaderboard(specialty: String?, url: String?) {
        val callback: ApiCallback.Listener<Leaderboard> = object : ApiCallback.Listener<Leaderboard> {
            override fun onSuccess(response: Leaderboard) {
                leaderboard.setValue(response)
            }

            override fun onFailure(error: Exception?) {
                Log.e("LeaderboardViewModel", "Failed to load leaderboard: $error")
                hasError.setValue(true)
            }
        }
        hasError.setValue(false)
        // Source priority is an explicit specialty, then a direct URL, then the signed-in user's
        // own specialty. In the URL branch, the last argument compares two different classes and
        // so is false.
        if (specialty != null) {
            apiHelper.getLeaderboard(specialty, callback)
        } else if (url != null) {
            apiHelper.client.fetch(url, LeaderboardTypeToken().type, callback, null, Leaderboard::class.java == ByteArray::class.java)
        } else {
            apiHelper.getLeaderboard(profile.user.specialty._id, callback)
        }
    }

    /**
     * Subclassing TypeToken captures the generic type at runtime, so Gson can deserialize the URL
     * response as Leaderboard.
     */
    private class LeaderboardTypeToken : TypeToken<Leaderboard?>()
}
