/*
 * Captures the Leaderboard type so Gson can deserialize responses into it.
 */
package unnamed

import com.caltevik.android.api.content.Leaderboard
import com.google.gson.reflect.TypeToken

class LeaderboardTypeToken : TypeToken<Leaderboard>()
