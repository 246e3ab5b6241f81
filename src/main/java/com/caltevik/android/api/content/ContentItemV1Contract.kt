/*
 * Declares the raw fields of a content item, with mutable ones such as counts, follow state,
 * imageType and flaggedImage as var, along with two Parcelable value classes and the contentType
 * constants. Each value class writes its fields in a fixed order that its Parcel constructor reads
 * back in the same order, and each exposes a CREATOR for restoring instances.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

interface ContentItemV1Contract : HALInterface {

    var commentCount: Int

    var following: Boolean
    var followers: Int
    var hasCommented: Boolean

    val sponsoredText: String

    val authors: List<Author>

    val commentTrees: CommentTrees?

    val imageViews: String

    var isSaved: Boolean
    val answer: Answer?
    val comments: List<Comment>
    val features: Features
    val urlToken: String
    val title: String
    val imageID: String

    val commentID: String
    val comment: String

    /**
     * ContentItem compares this with its IMAGE_TYPE constants 0, 4 and 6 to derive the public,
     * queued and draft states.
     */
    var imageType: Int

    val contentType: Int
    val headerText: String
    val heading: String
    val subtitle: String
    val quiz: MultiChoiceQuestion?
    val hasQuiz: Boolean

    var categoryVoteCollections: List<CategoryVoteCollection>

    public var flaggedImage: Boolean

    val isPagingCase: Boolean

    val canReplyInResponses: Boolean
    val canStartResponseThread: Boolean
    val verified: Boolean
    val buttonText: String
    val linkedContentID: String
    val caption: String
    val readMoreText: String
    val externalLink: String
    val externalLinkDisplay: String
    val sponsored: Boolean
    val sponsoredReadMoreText: String
    val promptToVerify: Boolean
    val categoryVoteWeights: CategoryVoteWeights?
    var adminNotes: String
    val username: String
    val rejectionComment: String


    var authorStats: AuthorStats?
    var detectedLanguage: String
    /**
     * When false, ContentItem.acceptedComment is always null.
     */
    val canHaveAnswer: Boolean

    public data class Embedded(

            val images: List<ContentItem> = listOf()
    ) : Parcelable {

        /**
         * Reads the list back through ImageItem.CREATOR, so each element must be readable as an
         * ImageItem; a null list becomes empty.
         */
        constructor(source: Parcel) : this(
                source.createTypedArrayList(ImageItem.CREATOR) ?: listOf()
        )

        /**
         * Linear scan by id; returns the first match, or null if none matches.
         */
        fun findCase(imageId: String): ContentItem? = images.firstOrNull { it.id == imageId }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeTypedList(images)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Embedded> {
                override fun createFromParcel(source: Parcel): Embedded = Embedded(source)
                override fun newArray(size: Int): Array<Embedded?> = arrayOfNulls(size)
            }
        }
    }

    data class AuthorStats(

            val specialtyObject: Specialty = Specialty(),
            val profileUploadsCount: Int = 0,
            val profileCommentsCount: Int = 0,
            val profileRejectedCount: Int = 0
    ) : Parcelable {
        /**
         * Reads in the order writeToParcel writes: specialty, then the uploads, comments and
         * rejected counts; a null specialty becomes a default Specialty.
         */
        private constructor(source: Parcel) : this(
                source.readParcelable<Specialty?>(Specialty::class.java.classLoader) ?: Specialty(),
                source.readInt(),
                source.readInt(),
                source.readInt()
        )

        /**
         * The order must match the private constructor; swapping two writeInt calls would silently
         * swap those counts on read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(specialtyObject, 0)
            dest.writeInt(profileUploadsCount)
            dest.writeInt(profileCommentsCount)
            dest.writeInt(profileRejectedCount)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AuthorStats> {
                override fun createFromParcel(source: Parcel): AuthorStats = AuthorStats(source)
                override fun newArray(size: Int): Array<AuthorStats?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        const val CONTENT_TYPE_IMAGE = 0
        const val CONTENT_TYPE_IMAGE_SET = 1
        const val CONTENT_TYPE_IMAGE_SERIES = 2
        const val CONTENT_TYPE_TEXT = 3
        const val CONTENT_TYPE_VIDEO = 4
        const val CONTENT_TYPE_GRAND_ROUNDS_V2 = 100
    }

}
