/*
 * CurrentUser extends User with data that belongs to the signed-in account, built from an
 * Initializer whose defaults describe an empty user. A Parcel is read through Initializer(source),
 * which must read fields in exactly the order writeToParcel writes them, superclass fields first.
 * The nested Permissions, ImagePermissions, EmailSettings and NotePermission types each parcel
 * their own fields. unseenWhatsNew combines the account's whatsNew keys with a preferences helper
 * and the cmeCategory2Available flag, and createdTime lazily parses the created timestamp. The
 * companion holds key, status and role constants, the CREATOR and a shared restricted default
 * instance.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Extended from [User] to include info related to the current logged in user.
 */
class CurrentUser(init: Initializer = Initializer()) : User(init.superInit) {
    /**
     * Delegates to Initializer(source), so the read order is kept in one place; the Parcel must
     * have been written by writeToParcel.
     */
    constructor(source: Parcel) : this(Initializer(source))

    var email = init.email
    /**
     * Number of profiles that the current user has followed.
     */
    val profileFollowedCount = init.profileFollowedCount
    /**
     * Number of flagged images for the current user.
     */
    var flaggedImageCount = init.flaggedImageCount
    /**
     * Number of unread user activity notifications, overall.
     */
    var unreadActivityCount = init.unreadActivityCount
    /**
     * User upload category weights to be applied when initially sharing images
     */
    val uploadCategoryVoteWeights = init.uploadCategoryVoteWeights
    /**
     * Permissions for the current user.
     */
    val permissions = init.permissions
    /**
     * Email Notification settings for the current user.
     */
    val emailSettings = init.emailSettings
    /**
     * Name the user uses to attribute images
     */
    var attributeImagesName = init.attributeImagesName
    /**
     * if the user has an open verification request
     */
    var hasOpenVerificationRequest = init.hasOpenVerificationRequest
    /**
     * if the user is allowed to use pages
     */
    var allowPages = init.allowPages
    /**
     * Number of draft images for current user.
     */
    var draftImageCount = init.draftImageCount
    /**
     * Number of queued images for current user.
     */
    val queuedImageCount = init.queuedImageCount
    /**
     * items in the Note section that the User is allowed to access.
     */
    val notePermissions = init.notePermissions
    /**
     * Weighting of the users votes.
     */
    val votingWeight = init.votingWeight
    /**
     * List of user roles.
     */
    val roles = init.roles
    /**
     * if true this user should have a limited experience
     */
    val restrictedUX = init.restrictedUX
    /**
     * the country the user belongs to
     */
    val country = init.country
    /**
     * the date this user was created
     */
    val created = init.created
    /**
     * keys of the What's New items announced to the user
     */
    val whatsNew = init.whatsNew
    /**
     * Subcommunity entries; these are the last field written to and read from a Parcel.
     */
    val groupMemberships = init.groupMemberships
    /**
     * Verification Status
     */
    val verificationStatus = init.verificationStatus
    /**
     * The newUser flag tells the current session if this user account was just created.
     * This normally should never be a persisted value.
     */
    var newUser = false

    /**
     * True only when both isLocationUS and isPhyRes hold, so a non-"USA" country always yields
     * false.
     */
    val isUSPhyRes: Boolean
        get() = isLocationUS && isPhyRes

    val isPhyRes: Boolean
        get() = specialty.isPhysRes

    /**
     * Only these two keys can ever appear in unseenWhatsNew; any other key in whatsNew is dropped.
     */
    private val whatsNewSupportedKeys = listOf(WHATS_NEW_CME_CATEGORY_2, WHATS_NEW_CME_HUB)

    /**
     * The lazy delegate's field is transient, so Java serialization skips it; the helper is
     * created on the first unseenWhatsNew read.
     */
    @delegate:Transient
    private val prefsHelper by lazy {
        CurrentUserPrefsHelper()
    }

    /**
     * Keeps whatsNew order and duplicates. Example: whatsNew ["cme2", "cmeHub", "other"], nothing
     * seen yet and cmeCategory2Available false, gives ["cmeHub"], because "other" is unsupported
     * and "cme2" is removed by the flag.
     */
    val unseenWhatsNew: List<String>
        get() {
            /* return only whatsnew keys that the user hasn't seen and that
             * are supported/will be shown in the UI
             */
            val unseen = whatsNew.filter { !prefsHelper.hasSeenWhatsNew(it) && whatsNewSupportedKeys.contains(it)}
            // for cmeCategory2Available apply cme2 feature flag
            return if (!cmeCategory2Available) unseen.filter { it != WHATS_NEW_CME_CATEGORY_2 } else unseen
        }

    /**
     * TextUtils.equals compares content and treats two nulls as equal, so a null argument matches
     * only when username is null.
     */
    fun usernameEquals(username: CharSequence?): Boolean = TextUtils.equals(this.username, username)

    /**
     * Exact, case-sensitive match, normally against the ROLE_ constants.
     */
    fun hasRole(role: String): Boolean = roles.contains(role)

    /**
     * Write order must match Initializer(source) field for field, after the superclass data.
     * Booleans go out as 1 or 0. newUser is not written, so an unparceled copy always has newUser
     * false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(email)
        dest.writeInt(profileFollowedCount)
        dest.writeInt(flaggedImageCount)
        dest.writeInt(unreadActivityCount)
        dest.writeParcelable(uploadCategoryVoteWeights, 0)
        dest.writeParcelable(permissions, 0)
        dest.writeParcelable(emailSettings, 0)
        dest.writeString(attributeImagesName)
        dest.writeInt(if (hasOpenVerificationRequest) 1 else 0)
        dest.writeInt(if(allowPages) 1 else 0)
        dest.writeInt(draftImageCount)
        dest.writeInt(queuedImageCount)
        dest.writeTypedList(notePermissions)
        dest.writeInt(votingWeight)
        dest.writeStringList(roles)
        dest.writeInt(if(restrictedUX) 1 else 0)
        dest.writeString(country)
        dest.writeString(created)
        dest.writeStringList(whatsNew)
        // The reading constructor names these two arguments, but Kotlin evaluates arguments in
        // call-site order, so verificationStatus is still read before groupMemberships as written
        // here.
        dest.writeInt(verificationStatus)
        dest.writeTypedList(groupMemberships)
    }

    /**
     * Defaults give an empty user with votingWeight 1 and verificationStatus
     * VERIRICATION_STATUS_OPEN; being a data class, copy() can change single fields.
     */
    data class Initializer(
        val superInit: User.Initializer = User.Initializer(),
        val email: String = "",
        val profileFollowedCount: Int = 0,
        val flaggedImageCount: Int = 0,
        val unreadActivityCount: Int = 0,
        val uploadCategoryVoteWeights: CategoryVoteWeights = CategoryVoteWeights(),
        val permissions: Permissions = Permissions(),
        val emailSettings: EmailSettings = EmailSettings(),
        val attributeImagesName: String? = null,
        val hasOpenVerificationRequest: Boolean = false,
        val allowPages: Boolean = false,
        val draftImageCount : Int = 0,
        val queuedImageCount : Int = 0,
        val notePermissions: List<NotePermission> = emptyList(),
        val votingWeight : Int = 1,
        val roles : List<String> = emptyList(),
        val restrictedUX : Boolean = false,
        val country: String = "",
        val created: String = "",
        val whatsNew: List<String> = emptyList(),
        val groupMemberships: List<Subcommunity> = emptyList(),
        val verificationStatus: Int = VERIRICATION_STATUS_OPEN) {

        /**
         * Reads in writeToParcel order. Null strings, parcelables and lists fall back to empty
         * defaults, except attributeImagesName, which stays nullable. A boolean is true only for
         * 1, so any other int reads as false.
         */
        constructor(source: Parcel) : this(
            User.Initializer(source),
            source.readString() ?: "",
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readParcelable<CategoryVoteWeights>(CategoryVoteWeights::class.java.classLoader) ?: CategoryVoteWeights(),
            source.readParcelable<Permissions>(Permissions::class.java.classLoader) ?: Permissions(),
            source.readParcelable<EmailSettings>(EmailSettings::class.java.classLoader) ?: EmailSettings(),
            source.readString(),
            source.readInt() == 1,
            source.readInt() == 1,
            source.readInt(),
            source.readInt(),
            source.createTypedArrayList(NotePermission.CREATOR) ?: emptyList(),
            source.readInt(),
            source.createStringArrayList() ?: emptyList(),
            source.readInt()==1,
            source.readString() ?: "",
            source.readString() ?: "",
            source.createStringArrayList() ?: emptyList(),
            verificationStatus = source.readInt(),
            groupMemberships = source.createTypedArrayList(Subcommunity.CREATOR) ?: emptyList()
        )

    }

    /**
     * Wraps ImagePermissions as a nested parcelable; a null on read falls back to
     * ImagePermissions() with categorize false.
     */
    data class Permissions(val images: ImagePermissions = ImagePermissions()) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(images, 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Permissions> = object : Parcelable.Creator<Permissions> {
                override fun createFromParcel(source: Parcel): Permissions =
                        Permissions(source.readParcelable<ImagePermissions>(ImagePermissions::class.java.classLoader) ?: ImagePermissions())

                override fun newArray(size: Int): Array<Permissions?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcels its one boolean as an int, 1 for true.
     */
    data class ImagePermissions(val categorize: Boolean = false) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt((if (categorize) 1 else 0))
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ImagePermissions> = object : Parcelable.Creator<ImagePermissions> {
                override fun createFromParcel(source: Parcel): ImagePermissions =
                        ImagePermissions(source.readInt() == 1)

                override fun newArray(size: Int): Array<ImagePermissions?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * iotw is mutable, so the setting can be toggled in place; it parcels as a single int.
     */
    data class EmailSettings(var iotw: Boolean = false) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (iotw) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EmailSettings> = object : Parcelable.Creator<EmailSettings> {
                override fun createFromParcel(source: Parcel): EmailSettings =
                        EmailSettings(source.readInt() == 1)

                override fun newArray(size: Int): Array<EmailSettings?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Parcels in the order desc, enabled, name; enabled is mutable, so a permission can be
     * switched on the existing object.
     */
    data class NotePermission(
            val desc: String = "",
            var enabled: Boolean = false,
            val name: String = "") : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(desc)
            dest.writeInt(if (enabled) 1 else 0)
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NotePermission> = object : Parcelable.Creator<NotePermission> {
                // Null strings read back as "", so desc and name are never null after unparceling.
                override fun createFromParcel(source: Parcel): NotePermission =
                        NotePermission(source.readString() ?: "", source.readInt() == 1, source.readString() ?: "")

                override fun newArray(size: Int): Array<NotePermission?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Newsfeed and Emailed "What's New" announcement keys
     */
    companion object {
        /**
         * Compared against whatsNew entries and whatsNewSupportedKeys in unseenWhatsNew.
         */
        const val WHATS_NEW_CME_HUB = "cmeHub"
        const val WHATS_NEW_CME_CATEGORY_2 = "cme2"

        /**
         * Values for verificationStatus; a fresh Initializer uses VERIRICATION_STATUS_OPEN (0).
         */
        const val VERIRICATION_STATUS_OPEN= 0
        const val VERIRICATION_STATUS_READY= 1
        const val VERIRICATION_STATUS_PENDING= 2
        const val VERIRICATION_STATUS_INCOMPLETE= 3
        const val VERIRICATION_STATUS_VERIFIED= 4
        const val VERIRICATION_STATUS_UNVERIFIABLE= 5
        const val VERIRICATION_STATUS_DORMANT= 6

        /**
         * Role strings checked by hasRole against the roles list.
         */
        const val ROLE_FIGURE1= "figure1"
        const val ROLE_ADMIN= "admin"
        const val ROLE_TRIAGE= "triage"
        const val ROLE_QUEUE_ADMIN= "approval"
        const val ROLE_PUBLIC_COLLECTIONS= "public-collections"
        const val ROLE_SCREENSHOT= "screenshot"

        /**
         * Android looks up this static CREATOR field to rebuild CurrentUser from a Parcel through
         * the Parcel constructor.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<CurrentUser> {
            override fun createFromParcel(parcel: Parcel): CurrentUser {
                return CurrentUser(parcel)
            }

            override fun newArray(size: Int): Array<CurrentUser?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * One shared default instance: empty email, zero counts, votingWeight 1, and restrictedUX
         * true.
         */
        @JvmField
        val nullObject = CurrentUser(Initializer(restrictedUX = true))
    }

    /**
     * Computed once per instance on first access and excluded from Java serialization; yields
     * seconds since the epoch, or 0.
     */
    @delegate:Transient
    val createdTime: Long by lazy {
        // Pattern needs milliseconds and a literal Z, and the zone is set to UTC so the Z is
        // honoured. A value without the milliseconds part, or the default "" created, fails to
        // parse.
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        df.timeZone = TimeZone.getTimeZone("UTC")
        var createdTime: Long = 0
        try {
            val createdDate = df.parse(created)
            // Integer division truncates to whole seconds; for example 1500 ms becomes 1.
            createdTime = createdDate.time / 1000
        } catch (ignored: Exception) {
            // an unparseable date leaves the created time at 0
        }
        createdTime
    }

    /**
     * Exact, case-sensitive comparison, so the default country "" or "usa" gives false.
     */
    val isLocationUS: Boolean
        get() = country == "USA"

}
