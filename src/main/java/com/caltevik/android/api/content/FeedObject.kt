/*
 * Declares what an object attached to a feed item must provide: parceling, an ID, a type string,
 * an _id and user and image flags. It also names the object type strings.
 */
package com.caltevik.android.api.content

import android.os.Parcelable

interface FeedObject : Parcelable, IDable {
    companion object {
        const val TYPE_USER                = "user"
        const val TYPE_IMAGE               = "image"
        const val TYPE_VIDEO               = "video"
        const val TYPE_EMAIL_VERIFICATION  = "emailVerification"
        const val TYPE_EMAIL_FOOTER        = "stickyEmailFooterCard"
        const val TYPE_DYNAMIC             = "dynamic"
        const val TYPE_COLLECTION          = "collection"
        const val TYPE_LEADERBOARD         = "leaderboard"
    }

    val objectType: String

    /**
     * FeedItem.getID builds its comment-group and fallback IDs from this value.
     */
    val _id: String

    val isUser: Boolean

    val isImage: Boolean
}
