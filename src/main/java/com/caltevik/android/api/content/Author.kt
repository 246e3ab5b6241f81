/*
 * Describes a user shown beside content, with role flags, specialty, country and impact score, and
 * moves that data through Gson and Android parcels. Gson fills each annotated field from its
 * camelCase key or its snake_case alternate. writeToParcel and the protected parcel constructor
 * must keep the same eleven-field order, and CREATOR rebuilds instances from a parcel. The class
 * is open, so subclasses can override the open flags, and equals and hashCode read those flags
 * through their getters.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import unnamed.readBoolean
import unnamed.readNullableInt
import unnamed.writeBoolean
import unnamed.writeNullableInt

open class Author(val username: String = "", open val verified: Boolean = false,
                  open val uploader: Boolean = false, open val moderator: Boolean = false,
                  open val _id: String = "",
                  @SerializedName(value = "specialtyName", alternate = ["specialty_name"]) val specialtyName: String = "",
                  open var following: Boolean = false,
                  var country: String? = "",
                  @SerializedName(
                      value = "isInstitutionalAccount",
                      alternate = ["is_institutional_account"]
                  ) val isInstitutionalAccount: Boolean = false,
                  @SerializedName(
                      value = "impactScore",
                      alternate = ["impact_score"]
                  )  val impactScore: Int? = null,
                  @SerializedName(
                      value = "impactScoreAvailable",
                      alternate = ["impact_score_available"]
                  ) val impactScoreAvailable: Boolean = false): Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes. A null username, id or specialty becomes
     * empty, but country stays nullable.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readBoolean(),
        parcel.readBoolean(),
        parcel.readBoolean(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readBoolean(),
        parcel.readString(),
        parcel.readBoolean(),
        parcel.readNullableInt(),
        parcel.readBoolean()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeBoolean(verified)
        parcel.writeBoolean(uploader)
        parcel.writeBoolean(moderator)
        parcel.writeString(_id)
        parcel.writeString(specialtyName)
        parcel.writeBoolean(following)
        parcel.writeString(country)
        parcel.writeBoolean(isInstitutionalAccount)
        // Paired with readNullableInt in the parcel constructor, so the two calls must change
        // together.
        parcel.writeNullableInt(impactScore)
        parcel.writeBoolean(impactScoreAvailable)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = object : Parcelable.Creator<Author> {
            override fun createFromParcel(parcel: Parcel): Author {
                return Author(parcel)
            }

            override fun newArray(size: Int): Array<Author?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Equality needs the exact same runtime class, so an Author never equals an instance of a
     * subclass. All eleven properties must also match, with country and impactScore compared by
     * null-aware ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Author

        return username == other.username &&
                verified == other.verified &&
                uploader == other.uploader &&
                moderator == other.moderator &&
                _id == other._id &&
                specialtyName == other.specialtyName &&
                following == other.following &&
                country == other.country &&
                isInstitutionalAccount == other.isInstitutionalAccount &&
                impactScore == other.impactScore &&
                impactScoreAvailable == other.impactScoreAvailable
    }

    /**
     * with(29) makes this the multiplier 29, which is why impactScore has to be reached as
     * this@Author. Each step multiplies the running hash by 29 and adds the hash of the next
     * field.
     */
    override fun hashCode() =
            with(29) {
                var result = username.hashCode()
                result = result * this + verified.hashCode()
                result = result * this + uploader.hashCode()
                result = result * this + moderator.hashCode()
                result = result * this + _id.hashCode()
                result = result * this + specialtyName.hashCode()
                result = result * this + specialtyName.hashCode()
                result = result * this + following.hashCode()
                result = result * this + (country?.hashCode() ?: 0)
                result = result * this + isInstitutionalAccount.hashCode()
                // A null score adds -1, so a null score and a score of -1 add the same amount
                // here, while equals still tells them apart.
                result = result * this + (this@Author.impactScore ?: -1)
                result = result * this + impactScoreAvailable.hashCode()

                result
            }
}
