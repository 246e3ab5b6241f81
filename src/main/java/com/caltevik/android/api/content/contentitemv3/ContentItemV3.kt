package com.caltevik.android.api.content.contentitemv3

import android.os.Parcelable

import com.caltevik.android.api.content.Author
import kotlinx.android.parcel.Parcelize

/**
 * Content item representation, version 3.
 */

@Parcelize
data class ContentItemV3(
        val id: String,
        val version: Int,
        val bundles: MutableList<Bundle>,
        val feedCard: FeedCard,
        val displayAuthors: List<Author>,
        val cme1Credits: Float
) : Parcelable
