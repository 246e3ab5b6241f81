/*
 * Comment orderings, each carrying a string resource for its displayed title.
 */
package com.caltevik.android.api.content

import androidx.annotation.StringRes
import com.caltevik.android.R

enum class CommentSort(@StringRes val titleId: Int) {
    TOP(R.string.pref_comment_orders_top),
    NEWEST(R.string.pref_comment_orders_newest),
    OLDEST(R.string.pref_comment_orders_oldest)
}
