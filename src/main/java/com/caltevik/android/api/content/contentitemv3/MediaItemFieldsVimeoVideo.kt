package com.caltevik.android.api.content.contentitemv3

import kotlinx.android.parcel.Parcelize

/**
 * Fields for MediaItemType VimeoVideo
 *
 */
@Parcelize
data class MediaItemFieldsVimeoVideo(
    val fileUrl: String = "",
    val embedUrl: String = ""
) : MediaItemFields
