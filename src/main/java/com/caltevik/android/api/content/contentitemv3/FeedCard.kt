/*
 * Holds a feed card's type string and its optional fields, with a Gson adapter that chooses the
 * fields class from that type. The adapter starts from an empty FeedCard, sets the type, and then
 * deserializes "fields" only for a type it knows. An unknown type or a missing "fields" key leaves
 * fields null.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import kotlinx.android.parcel.Parcelize

import unnamed.ObjectDeserializingAdapter

@Parcelize
data class FeedCard(
        var type: String = "",
        var fields: FeedCardFields? = null
) : Parcelable {

    companion object {
        const val FEED_CARD_TYPE_CME_HUB = "feedCardCMEHub"
    }

    class TypeAdapter(
            delegateAdapter: com.google.gson.TypeAdapter<FeedCard>,
            factory: TypeAdapterFactory,
            gson: Gson
    ) : ObjectDeserializingAdapter<FeedCard>(delegateAdapter, factory, gson) {
        override fun deserialize(jsonObject: JsonObject): FeedCard {
            val feedCard = FeedCard()

            val typeProperty = jsonObject["type"]
            // Assumes "type" is present: asString on a missing key fails before any fields are
            // read.
            feedCard.type = typeProperty.asString

            val dataProperty = jsonObject["fields"]?.let {
                when (feedCard.type) {
                    // Only the CME hub type maps to a concrete class; adding a type needs a new
                    // branch here.
                    FEED_CARD_TYPE_CME_HUB -> deserializeWithType<FeedCardFieldsCmeHub>(it, FeedCardFieldsCmeHub::class.java)
                    else -> null
                }
            }

            feedCard.fields = dataProperty
            return feedCard
        }
    }
}
