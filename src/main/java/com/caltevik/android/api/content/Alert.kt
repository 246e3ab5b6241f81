package com.caltevik.android.api.content

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import java.text.SimpleDateFormat
import java.util.TimeZone

class Alert(init: Initializer = Initializer()): HALObject(init.superInit) {

    /**
     * Localised display name of the alert. (I.e. the reason its been flagged.)
     */
    val displayName: DisplayName = init.displayName

    /**
     * Description of the image.
     */
    val imageData: ImageData = init.imageData

    /**
     * If the case is in the flagged status, this is the reason rendered as a display name.
     */
    val flaggedReasonDisplayName: DisplayName? = init.flaggedReasonDisplayName

    /**
     * Comment ID that created this alert if it exists.
     */
    val commentId: String? = init.commentId

    /** Created time in RFC3339 */
    private val created: String? = init.created

    /**
     *  Epoch Time Creation Time.
     */
    @delegate:Transient
    @delegate:SuppressLint("SimpleDateFormat")
    private val lazyCreatedTime by lazy {
        // Stays 0 when created is null or cannot be parsed, because parse errors are swallowed
        // below.
        var time = 0L
        created?.let {
            // Only matches UTC times with exactly three fractional digits and a literal Z. Other
            // RFC3339 forms, such as offsets or no milliseconds, fail to parse and leave the time
            // at 0.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            // The quoted 'Z' is matched as plain text, not read as a zone, so UTC must be set here
            // or the device's default zone would shift the result.
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            try {
                time = dateFormat.parse(created).time
            } catch (e: Exception) {
            }
        }
        time
    }

    /**
     *  @return Epoch Time alert creation time.
     */
    val createdTime: Long
        get() = lazyCreatedTime

    /**
     * If the width and height are zero this image contains text and not an image.
     */
    val isTextCase: Boolean
        get() = imageData.width == 0 && imageData.height == 0

    data class ImageData(
        /**
         * Can be NULL in cases where we are a paging a going to load by ID instead.
         */
        val imageToken: String? = null,
        /**
         * The width of the image, can be zero if its a text case.
         */
        val width: Int = 0,
        /**
         * The height of the image, can be zero if its a text case.
         */
        val height: Int = 0,
        val contentType: Int = 0,
        /**
         * True if we have started a paging case and not yet continued it.
         */
        val isPagingCase: Boolean = false): Parcelable {

        /**
         * Reads must keep the exact order writeToParcel writes: token, width, height, contentType,
         * then the flag byte.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageToken)
            parcel.writeInt(width)
            parcel.writeInt(height)
            parcel.writeInt(contentType)
            // The boolean is stored as one byte, 1 or 0, and read back as true when nonzero.
            parcel.writeByte(if (isPagingCase) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ImageData> {
            override fun createFromParcel(parcel: Parcel): ImageData = ImageData(parcel)

            override fun newArray(size: Int): Array<ImageData?> = arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(Initializer(parcel))

    /**
     * Values used to construct an [Alert].
     */
    class Initializer(
        val superInit: HALObject.Initializer = HALObject.Initializer(),
        val displayName: DisplayName = DisplayName(),
        val imageData: ImageData = ImageData(),
        val flaggedReasonDisplayName: DisplayName? = null,
        val commentId: String? = null,
        val created: String? = null) {

        // Must mirror Alert.writeToParcel, with HALObject fields first. A null display name or
        // image data falls back to defaults, while the flagged reason stays null.
        constructor(source: Parcel): this(
            HALObject.Initializer(source),
            source.readParcelable(DisplayName::class.java.classLoader) ?: DisplayName(),
            source.readParcelable(ImageData::class.java.classLoader) ?: ImageData(),
            source.readParcelable(DisplayName::class.java.classLoader),
            source.readString(),
            source.readString())
    }

    /**
     * Superclass fields are written first because Initializer(parcel) reads them first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeParcelable(displayName, flags)
        parcel.writeParcelable(imageData, flags)
        parcel.writeParcelable(flaggedReasonDisplayName, flags)
        parcel.writeString(commentId)
        parcel.writeString(created)
    }

    companion object {
        const val LINK_CASE = "case"
        const val LINK_DELETE = "delete"
        const val LINK_DISMISS = "dismiss"
        const val LINK_IMAGE_SOURCE = "imageSource"
        const val LINK_UNFLAG = "unflag"
        const val LINK_APPROVE = "approve"

        /**
         * Action link order is unflag 1, approve 2, dismiss 3, delete 4. Any other key gets 0, so
         * it sorts ahead of these in ascending order.
         */
        fun getSortOrder(linkKey: String): Int {
            return when (linkKey) {
                LINK_UNFLAG -> 1
                LINK_APPROVE -> 2
                LINK_DISMISS -> 3
                LINK_DELETE -> 4
                else -> 0
            }
        }

        @JvmField val CREATOR = object : Parcelable.Creator<Alert> {
            override fun createFromParcel(parcel: Parcel): Alert = Alert(parcel)

            override fun newArray(size: Int): Array<Alert?> = arrayOfNulls(size)
        }
    }
}
