package com.caltevik.android.api.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A country of the profile's location; states are fetched only when it has any. */
@Parcelize
data class Country(
        var _id: String = "",
        var name: String = "",
        var haveStatesOrProvinces: Boolean = false
) : Parcelable
