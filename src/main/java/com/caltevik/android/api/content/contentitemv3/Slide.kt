/*
 * Models a slide with an id, a type name and type-specific fields that can be parcelled and built
 * from JSON. The nested TypeAdapter reads id and type first, then uses the type string to choose
 * which SlideFields class the fields object becomes. Unknown types leave fields null. Parcelling
 * writes id and type as strings and fields through writeParcelable, so the concrete fields class
 * is recorded and restored with this class loader.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import unnamed.ObjectDeserializingAdapter

data class Slide(
    @SerializedName(value = "_id") var id: String = "",
    var type: String = "",
    var fields: SlideFields? = null
) : Parcelable {
    /**
     * Fields may come back null when null was written, which matches the nullable property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(Slide::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeParcelable(fields, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class TypeAdapter(
        delegateAdapter: com.google.gson.TypeAdapter<Slide>,
        factory: TypeAdapterFactory,
        gson: Gson
    ) : ObjectDeserializingAdapter<Slide>(delegateAdapter, factory, gson) {
        /**
         * Both _id and type must be present, because a missing key makes get return null and the
         * asString call then fails. A missing fields key only leaves fields null.
         */
        override fun deserialize(jsonObject: JsonObject): Slide {
            val slide = Slide(
                id = jsonObject.get("_id").asString,
                type = jsonObject.get("type").asString
            )
            // the concrete fields class depends on the slide type
            slide.fields = jsonObject.get("fields")?.let {
                // Matching is exact and case-sensitive. For example, "Question" yields
                // SlideFieldsQuestion, but "question" falls to the else branch and leaves fields
                // null.
                when (slide.type) {
                    SLIDE_TYPE_BASIC -> deserializeWithType(it, SlideFieldsBasic::class.java)
                    SLIDE_TYPE_QUIZ_RESULTS -> deserializeWithType(it, SlideFieldsQuizResults::class.java)
                    SLIDE_TYPE_QUESTION -> deserializeWithType(it, SlideFieldsQuestion::class.java)
                    SLIDE_TYPE_CME_FRONT_MATTER -> deserializeWithType(it, SlideFieldsCmeFrontMatter::class.java)
                    SLIDE_TYPE_CME_POST_TEST_LINK -> deserializeWithType(it, SlideFieldsCmePostTestLink::class.java)
                    else -> null
                }
            }

            return slide
        }
    }

    companion object {
        const val SLIDE_TYPE_BASIC = "Basic"
        const val SLIDE_TYPE_QUIZ_RESULTS = "QuizResults"
        const val SLIDE_TYPE_QUESTION = "Question"
        const val SLIDE_TYPE_CME_FRONT_MATTER = "CMEFrontMatter"
        const val SLIDE_TYPE_CME_POST_TEST_LINK = "CMEPostTestLink"

        @JvmField
        val CREATOR: Parcelable.Creator<Slide> = object : Parcelable.Creator<Slide> {
            override fun createFromParcel(parcel: Parcel): Slide {
                return Slide(parcel)
            }

            override fun newArray(size: Int): Array<Slide?> {
                return arrayOfNulls(size)
            }
        }
    }
}
