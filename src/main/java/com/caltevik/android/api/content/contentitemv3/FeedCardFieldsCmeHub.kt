/*
 * Parcelable feed card holding text and links; Gson skips the transient completed flag, so it
 * starts false.
 */
package com.caltevik.android.api.content.contentitemv3

import kotlinx.android.parcel.Parcelize

@Parcelize
data class FeedCardFieldsCmeHub(
    val heading: String = "",
    val title: String = "",
    val buttonText: String = "",
    val link: String = "",
    val appLink: String = "",

    @Transient
    var completed: Boolean = false
): FeedCardFields
