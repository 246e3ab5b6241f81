/*
 * Parcelable data class for one bundle of slides; Gson fills id from the "_id" key, and
 * homeButtonText may be null.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Bundle(
        @SerializedName("_id")
        val id: String,
        val name: String,
        val heading: String,
        val slides: List<Slide>,
        val homeButtonText: String?,
        val showNavigation: Boolean,
        val autoTransition: Boolean
) : Parcelable
