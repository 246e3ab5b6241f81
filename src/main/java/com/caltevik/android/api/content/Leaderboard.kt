/*
 * Models a titled leaderboard feed entry that holds ranked user items, and lets it travel through
 * Android Parcels along with its nested item and image types. Each level writes its fields in a
 * fixed order, and its Parcel constructor reads them back in that same order. Leaderboard first
 * delegates to FeedObjectBase for the shared fields. Null strings, lists and users read from a
 * Parcel are replaced by empty defaults, so the non-null properties stay non-null after
 * unparcelling.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import com.caltevik.android.api.content.contentitemv2.UserV2

class Leaderboard : FeedObjectBase, Parcelable {

    val items: List<LeaderboardItem>
    val title: String
    val specialty: String

    constructor(
            items: List<LeaderboardItem>,
            title: String = "",
            specialty: String = ""
    ) : super() {
        this.items = items
        this.title = title
        this.specialty = specialty
    }

    /**
     * Builds an empty leaderboard with a blank title and specialty by passing an empty list and
     * relying on the primary constructor's defaults.
     */
    constructor() : this(listOf())

    data class LeaderboardItem(
            val user: UserV2 = UserV2(),
            val image: Image? = null,
            val color: String = "",
            val rank: Int = 0): Parcelable {

        // Reads fields in the order writeToParcel writes them. A missing user becomes a default
        // UserV2 and a null color becomes an empty string, while image stays nullable.
        constructor(parcel: Parcel) : this(
                user = parcel.readParcelable<UserV2>(UserV2::class.java.classLoader) ?: UserV2(),
                image = parcel.readParcelable(Image::class.java.classLoader),
                color = parcel.readString() ?: "",
                rank = parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(user, 0)
            parcel.writeParcelable(image, 0)
            parcel.writeString(color)
            parcel.writeInt(rank)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR = object : Parcelable.Creator<LeaderboardItem> {
                override fun createFromParcel(parcel: Parcel): LeaderboardItem {
                    return LeaderboardItem(parcel)
                }

                override fun newArray(size: Int): Array<LeaderboardItem?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    data class Image(val url: String) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this(
                parcel.readString() ?: ""
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR = object : Parcelable.Creator<Image> {
                override fun createFromParcel(parcel: Parcel): Image {
                    return Image(parcel)
                }

                override fun newArray(size: Int): Array<Image?> {
                    return arrayOfNulls(size)
                }
            }
        }


    }

    /**
     * Joins title and specialty with a space: title "Top" and specialty "Cardiology" give "Top
     * Cardiology". formattedTitleDetail puts a line break between them instead.
     */
    val formattedTitleFeed: String
        get() {
            return "$title $specialty"
        }

    val formattedTitleDetail: String
        get() {
            return "$title\n$specialty"
        }

    /**
     * Must read in the exact order writeToParcel uses: superclass fields first, then the item
     * list, title and specialty. A null list is read as empty.
     */
    constructor(parcel: Parcel) : super(parcel) {
        items = parcel.createTypedArrayList(LeaderboardItem.CREATOR) ?: listOf()
        title = parcel.readString() ?: ""
        specialty = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(items)
        parcel.writeString(title)
        parcel.writeString(specialty)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Leaderboard> {
            override fun createFromParcel(parcel: Parcel): Leaderboard {
                return Leaderboard(parcel)
            }

            override fun newArray(size: Int): Array<Leaderboard?> {
                return arrayOfNulls(size)
            }
        }
    }

}
