/*
 * Holds one user's profile and follow state, filled from an Initializer that comes either from
 * defaults or from a Parcel. Most fields are copied from that Initializer once, at construction.
 * Expertise and interests live in private sorted lists. When the specialty cannot add expertise,
 * reading either list first moves all expertise into interests. writeToParcel writes the same
 * fields in the exact order the Initializer's Parcel constructor reads them. DisplayStates carries
 * one int state per profile field, tested with isVisible and isBlurred.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.Locale
import unnamed.DateTimeUtils
import unnamed.readBoolean
import unnamed.readNullableInt
import unnamed.writeBoolean
import unnamed.writeNullableInt

/**
 * With no argument, every field takes the Initializer defaults: an empty username, a default
 * Specialty, null texts, zero counts and yearsPracticing of -1.
 */
open class User(
        init: Initializer = Initializer())
    : FeedObjectBase(init.superInit),
        Parcelable, IDable {
    override fun getID() = _id

    /**
     * The setter only stores the value, which is the same as the default setter.
     */
    var username = init.username
        set(username) {
            field = username
        }

    /**
     * Gson fills this from the JSON key "specialtyObject" rather than from the property name.
     */
    @SerializedName("specialtyObject")
    val specialty = init.specialty

    val specialtyLabel: String?
        get() = specialty.label

    val specialistsLabel: String?
        get() = specialty.specialistsLabel

    val fullName = init.fullName
    val profileCountry = init.profileCountry
    val profileState = init.profileState
    val bio = init.bio
    val institution = init.institution
    val link = init.link
    var attributeImages = init.attributeImages
    val hasSetProfileImage = init.hasSetProfileImage
    val verified = init.verified
    val moderator = init.moderator
    val profileUploadsCount = init.profileUploadsCount
    val profileCommentsCount = init.profileCommentsCount
    val collectionsCount = init.collectionsCount
    val followedCollectionCount = init.followedCollectionCount
    val collectionCasesCount = init.collectionCasesCount
    val displayStates = init.displayStates

    var following = init.following

    val profileFollowingCount = init.profileFollowingCount
    var profileFollowersCount = init.profileFollowersCount

    /**
     * A copy of the Initializer's list, so sorting or clearing it never touches that list; Gson
     * maps the "expertise" key here.
     */
    @SerializedName("expertise")
    private val expertiseInternal: MutableList<Descriptor> = ArrayList<Descriptor>(init.expertise)
    /**
     * Reading this getter can change state. With expertise [A], interests [B] and
     * specialty.canAddExpertise false, the first read returns [] and leaves interests as [A, B],
     * sorted.
     */
    var expertise: List<Descriptor>
        get() {
            if (!specialty.canAddExpertise && expertiseInternal.isNotEmpty()) {
                combineExpertiseAndInterests()
            }
            return expertiseInternal
        }
        set(expertise) {
            // Replaces the contents rather than the list itself, so the private list stays the one
            // that is parceled; sort() needs Descriptor to be Comparable.
            expertiseInternal.clear()
            expertiseInternal.addAll(expertise)
            expertiseInternal.sort()
        }

    @SerializedName("interests")
    private val interestsInternal: MutableList<Descriptor> = ArrayList<Descriptor>(init.interests)
    var interests: List<Descriptor>
        get() {
            // This uses the same test as the expertise getter, so whichever list is read first,
            // the merge happens before either is returned.
            if (!specialty.canAddExpertise && expertiseInternal.isNotEmpty()) {
                combineExpertiseAndInterests()
            }
            return interestsInternal
        }
        set(interests) {
            interestsInternal.clear()
            interestsInternal.addAll(interests)
            interestsInternal.sort()
        }

    var badges = init.badges

    val impactScore = init.impactScore
    val impactScoreAvailable = init.impactScoreAvailable

    var cmeCategory2Available = init.cmeCategory2Available

    /**
     * Rebuilds a User through the Initializer's Parcel constructor, which is used by CREATOR.
     */
    constructor(source: Parcel) : this(Initializer(source))

    var topContributor = init.topContributor

    /**
     * -1 is the default when no value is given.
     */
    var yearsPracticing = init.yearsPracticing

    /**
     * Kept as an ISO string so that it parcels as text; gradDate converts it to and from a Date.
     */
    private var graduationDate = init.graduationDate

    var isInstitutionalAccount = init.isInstitutionalAccount

    data class Initializer(
            val superInit: FeedObjectBase.Initializer = FeedObjectBase.Initializer(),
            val username: String = "",
            val specialty: Specialty = Specialty(),
            val fullName: String? = null,
            val profileCountry: String? = null,
            val profileState: String? = null,
            val bio: String? = null,
            val institution: String? = null,
            val link: String? = null,
            val attributeImages: Boolean = false,
            val hasSetProfileImage: Boolean = false,
            val verified: Boolean = false,
            val moderator: Boolean = false,
            val profileUploadsCount: Int = 0,
            val profileCommentsCount: Int = 0,
            val collectionsCount: Int = 0,
            val followedCollectionCount: Int = 0,
            val collectionCasesCount: Int = 0,
            val displayStates: DisplayStates = DisplayStates(),
            val following: Boolean = false,
            val profileFollowingCount: Int = 0,
            val profileFollowersCount: Int = 0,
            val expertise: List<Descriptor> = emptyList(),
            val interests: List<Descriptor> = emptyList(),
            val badges: List<ProfileBadge> = emptyList(),
            val topContributor: Boolean = false,
            val yearsPracticing: Int = -1,
            val graduationDate: String? = null,
            val impactScore: Int? = null,
            val impactScoreAvailable: Boolean = false,
            val cmeCategory2Available: Boolean = false,
            val isInstitutionalAccount: Boolean = false) {
        // Must read in exactly the order writeToParcel writes, starting with the superclass
        // fields. Flags written as 1 or 0 come back through readInt() == 1. A null username or
        // missing parcelables fall back to defaults, while nullable strings stay null.
        internal constructor(source: Parcel) : this(
                FeedObjectBase.Initializer(source),
                source.readString() ?: "",
                source.readParcelable<Specialty>(Specialty::class.java.classLoader)
                        ?: Specialty(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() == 1,
                source.readInt() == 1,
                source.readInt() == 1,
                source.readInt() == 1,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readParcelable<DisplayStates>(DisplayStates::class.java.classLoader) ?: DisplayStates(),
                source.readInt() == 1,
                source.readInt(),
                source.readInt(),
                source.createTypedArrayList(Descriptor.CREATOR) ?: emptyList(),
                source.createTypedArrayList(Descriptor.CREATOR) ?: emptyList(),
                source.createTypedArrayList(ProfileBadge.CREATOR) ?: emptyList(),
                source.readInt() == 1,
                source.readInt(),
                source.readString(),
                source.readNullableInt(),
                source.readBoolean(),
                source.readBoolean(),
                source.readBoolean()
        )
    }

    /**
     * Each field holds a state code: 1 means visible and 2 means blurred. The default 0 counts as
     * neither, so location, fullName, institution, link and avatar start neither visible nor
     * blurred, while bio and practiceExperience start visible.
     */
    data class DisplayStates(val location: Int = 0,
                             val fullName: Int = 0,
                             val institution: Int = 0,
                             val link: Int = 0,
                             val avatar: Int = 0,
                             val bio: Int = STATE_VISIBLE,
                             val practiceExperience: Int = STATE_VISIBLE)
        : Parcelable {

        /**
         * Reads the seven ints in the same order that writeToParcel writes them.
         */
        private constructor(source: Parcel): this(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeInt(location)
                writeInt(fullName)
                writeInt(institution)
                writeInt(link)
                writeInt(avatar)
                writeInt(bio)
                writeInt(practiceExperience)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            private val STATE_VISIBLE = 1
            private val STATE_BLURRED = 2

            @JvmField
            val CREATOR: Parcelable.Creator<DisplayStates> = object : Parcelable.Creator<DisplayStates> {
                override fun createFromParcel(source: Parcel): DisplayStates {
                    return DisplayStates(source)
                }

                override fun newArray(size: Int): Array<DisplayStates?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Takes one of the state fields above. For example, isVisible(bio) is true for the
             * default bio of 1, and isBlurred(location) is false for the default location of 0.
             */
            fun isVisible(field: Int) = field == STATE_VISIBLE

            fun isBlurred(field: Int) = field == STATE_BLURRED
        }
    }

    /**
     * Gson skips transient fields, and this field is not parceled either, so it is false after
     * JSON parsing or unparceling.
     */
    @Transient
    var doingFollow = false

    /**
     * Appends before clearing; reversing the two steps would lose the expertise entries. Because
     * expertise is then empty, the getters skip any later merge.
     */
    private fun combineExpertiseAndInterests() {
        interestsInternal.addAll(expertiseInternal)
        interestsInternal.sort()
        expertiseInternal.clear()
    }

    /**
     * Lowercases with Locale.US before comparing, so "Figure1" and "FIGURE1" both match the
     * lowercase constant.
     */
    val isSystemAccount: Boolean
        get() = TextUtils.equals(FIGURE1_USERNAME, username.lowercase(Locale.US))

    val isHcp: Boolean
        get() = specialty.isHCP

    /**
     * An empty or null stored string gives null, and any other string is parsed as ISO. Setting
     * null clears the stored string.
     */
    var gradDate: Date?
        get() = graduationDate
                ?.takeIf { !TextUtils.isEmpty(it) }
                ?.let { DateTimeUtils.parseIso(it) }
        set(date) {
            graduationDate = date?.let { DateTimeUtils.formatIso(it) }
        }

    /**
     * Looks up the first link stored under the followed-collections key and returns its href, or
     * null when there is no such link.
     */
    val followedCollectionLink: String?
        get() = getFirstLinkOrNull(LINK_FOLLOWED_COLLECTIONS)?.getHref()

    /**
     * The superclass fields go first because the Initializer reads FeedObjectBase.Initializer
     * before anything else.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        with(dest) {
            writeString(username)
            writeParcelable(specialty, 0)
            writeString(fullName)
            writeString(profileCountry)
            writeString(profileState)
            writeString(bio)
            writeString(institution)
            writeString(link)
            writeInt(if (attributeImages) 1 else 0)
            writeInt(if (hasSetProfileImage) 1 else 0)
            writeInt(if (verified) 1 else 0)
            writeInt(if (moderator) 1 else 0)
            writeInt(profileUploadsCount)
            writeInt(profileCommentsCount)
            writeInt(collectionsCount)
            writeInt(followedCollectionCount)
            writeInt(collectionCasesCount)
            writeParcelable(displayStates, 0)
            writeInt(if (following) 1 else 0)
            writeInt(profileFollowingCount)
            writeInt(profileFollowersCount)
            // Writes the private lists directly, not through the getters, so parceling never
            // triggers the expertise-to-interests merge.
            writeTypedList(expertiseInternal)
            writeTypedList(interestsInternal)
            writeTypedList(badges)
            writeInt(if (topContributor) 1 else 0)
            writeInt(yearsPracticing)
            writeString(graduationDate)
            // writeNullableInt is paired with readNullableInt, so a null impactScore survives the
            // round trip.
            writeNullableInt(impactScore)
            writeBoolean(impactScoreAvailable)
            writeBoolean(cmeCategory2Available)
            writeBoolean(isInstitutionalAccount)
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val FIGURE1_USERNAME = "figure1"
        private const val LINK_FOLLOWED_COLLECTIONS = "followedCollections"

        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User {
                return User(source)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }
}
