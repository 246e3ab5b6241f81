/*
 * Holds one page of feed content: items, sticky cards, an optional leaderboard and a cursor
 * string.
 */
package com.caltevik.android.api.content

import java.util.ArrayList

data class Feed(var items: MutableList<FeedItem> = ArrayList(),
                   var stickyCards: MutableList<FeedItem> = ArrayList(),
                   var leaderboard: FeedItem? = null,
                   var cursor: String = "")
