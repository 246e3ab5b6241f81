package com.caltevik.android.api.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A state or province of a country. */
@Parcelize
data class State(
        var _id: String = "",
        var name: String = ""
) : Parcelable
