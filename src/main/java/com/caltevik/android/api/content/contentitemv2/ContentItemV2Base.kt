/*
 * Models a V2 content item whose fields come either from JSON, through Gson field names, or from a
 * Parcel, and exposes it through the ContentItem interface. Most interface members are derived
 * from those fields: title from the preview heading, caption and urlToken from the first card,
 * author data from embedded, and following, followers and saved state from stats. Comments,
 * comment trees and the accepted answer come from a Discussion object that stays null until
 * initializeLinks fetches the "discussion" link. Until then, those members return empty, null or
 * zero values. writeToParcel and the Parcel constructor must keep the same field order. Many
 * members from the V1 contract return fixed empty values and ignore writes.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.caltevik.android.api.content.Answer
import com.caltevik.android.api.content.Author
import com.caltevik.android.api.content.CategoryVoteCollection
import com.caltevik.android.api.content.CategoryVoteWeights
import com.caltevik.android.api.content.Comment
import com.caltevik.android.api.content.CommentTrees
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ContentItemCreator
import com.caltevik.android.api.content.ContentItemV1Contract
import com.caltevik.android.api.content.Features
import com.caltevik.android.api.content.FeedObjectBase
import com.caltevik.android.api.content.LinkedSection
import com.caltevik.android.api.content.MultiChoiceQuestion
import com.caltevik.android.api.content.UploadOptions
import com.google.gson.annotations.SerializedName
import unnamed.ApiClient
import unnamed.ApiHelper
import unnamed.countWords

/*
Content item in the V2 format. Authors and linked cases come from the Embedded object,
comments and the accepted answer are loaded separately from the "discussion" link.
 */
open class ContentItemV2Base : FeedObjectBase, ContentItem, ContentItemV2Contract {

	//the following are constructor fields, just separated in their own block to make them more readable
	final override val id: String
	final override val version: Int
	final override val type: String
	final override val cards: List<Card>
	final override var status: String
	@SerializedName("_embedded")
	final override val embedded: ContentItemV2Contract.Embedded
	final override val external: External?
	final override val features: Features
	final override val followups: List<LinkedSectionV2>
	final override val preview: Card?
	@SerializedName("sponsored")
	final override val sponsoredObject: Sponsored?
	final override val stats: Stats?
	//end constructor block

	@Transient
	private var discussion: Discussion? = null

	/**
	 * Delegates to the full constructor with every default: empty strings, version 0, empty lists,
	 * a default Embedded and Features, and null optional objects.
	 */
	constructor() : this("")

	constructor(id: String = "",
	            version: Int = 0,
	            type: String = "",
	            cards: List<Card> = listOf(),
	            status: String = "",
	            external: External? = null,
	            embedded: ContentItemV2Contract.Embedded = ContentItemV2Contract.Embedded(),
	            features: Features = Features(),
	            followups: List<LinkedSectionV2> = listOf(),
	            preview: Card? = null,
	            sponsoredObject: Sponsored? = null,
	            stats: Stats? = null) : super() {
		this.id = id
		this.version = version
		this.type = type
		this.cards = cards
		this.status = status
		this.embedded = embedded
		this.external = external
		this.features = features
		this.followups = followups
		this.preview = preview
		this.sponsoredObject = sponsoredObject
		this.stats = stats
	}

	/**
	 * Reads fields in the same order writeToParcel writes them after the superclass data. Null
	 * strings become "", and missing lists, embedded or features fall back to empty defaults,
	 * while external, preview, sponsoredObject and stats may stay null.
	 */
	constructor(source: Parcel) : super(source) {
		id = source.readString() ?: ""
		version = source.readInt()
		type = source.readString() ?: ""
		cards = source.createTypedArrayList(Card.CREATOR) ?: listOf()
		status = source.readString() ?: ""
		embedded = source.readParcelable<ContentItemV2Contract.Embedded>(ContentItemV2Contract.Embedded::class.java.classLoader)
				?: ContentItemV2Contract.Embedded()
		external = source.readParcelable<External>(External::class.java.classLoader)
		features = source.readParcelable<Features>(Features::class.java.classLoader) ?: Features()
		followups = source.createTypedArrayList(LinkedSectionV2.CREATOR) ?: listOf()
		preview = source.readParcelable<Card>(Card::class.java.classLoader)
		sponsoredObject = source.readParcelable<Sponsored>(Sponsored::class.java.classLoader)
		stats = source.readParcelable<Stats>(Stats::class.java.classLoader)
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		//marks the parcel as a V2 item
		dest.writeInt(ContentItem.CONTENT_ITEM_V2)
		// This constructor begins with super(source) and never reads the marker int, so the marker
		// is written ahead of all the data the constructor reads.
		super.writeToParcel(dest, flags)
		dest.writeString(id)
		dest.writeInt(version)
		dest.writeString(type)
		dest.writeTypedList(cards)
		dest.writeString(status)
		// writeParcelable records a null value as null, and readParcelable gives it back as null,
		// which keeps the nullable fields round-tripping.
		dest.writeParcelable(embedded, 0)
		dest.writeParcelable(external, 0)
		dest.writeParcelable(features, 0)
		dest.writeTypedList(followups)
		dest.writeParcelable(preview, 0)
		dest.writeParcelable(sponsoredObject, 0)
		dest.writeParcelable(stats, 0)
	}

	override fun initializeLinks(successCallback: () -> Unit, failureCallback: (Exception?) -> Unit) {
		initializeDiscussion(successCallback, failureCallback)
	}

	private fun initializeDiscussion(successCallback: () -> Unit, failureCallback: (Exception?) -> Unit) {
		val discussionLink = getFirstLinkOrNull("discussion")
		// Without a discussion link, failure is reported with a null exception and discussion
		// stays null.
		if (discussionLink == null) {
			failureCallback(null)
			return
		}
		ApiHelper.getInstance().getClient().get(discussionLink.getHref(), Discussion::class.java, object : ApiClient.Callback<Discussion> {
			override fun onSuccess(result: Discussion) {
				// The discussion field is @Transient, so Gson skips it, and writeToParcel does not
				// write it either; a copy rebuilt from a parcel has no comments until
				// initializeLinks runs again.
				discussion = result
				successCallback()
			}

			// A failed request still calls successCallback, so callers go on with empty comments,
			// a null answer and a zero comment count. Only a missing link reaches failureCallback.
			override fun onFailure(e: Exception?) {
				Log.e("GrandRoundsV2Item", "Failed to load discussion: $e")
				successCallback()
			}
		})
	}

	override fun getID(): String {
		return id
	}

	override val imageID: String
		get() = id
	/**
	 * An item with no preview gets an empty title.
	 */
	override val title: String
		get() = preview?.heading ?: ""
	override val caption: String
		get() = cards.firstOrNull()?.text ?: ""
	override val imageViews: String
		get() = stats?.imageViews ?: ""
	override val urlToken: String
		get() = cards.firstOrNull()?.content?.firstOrNull()?.urlToken ?: ""
	override val sponsored: Boolean
		get() = sponsoredObject != null
	override val sponsoredText: String
		get() = sponsoredObject?.text ?: ""
	override val sponsoredReadMoreText: String
		get() = sponsoredObject?.readMoreText ?: ""
	override val externalLink: String
		get() = external?.link ?: ""
	override val externalLinkDisplay: String
		get() = external?.label ?: ""
	override val authors: List<Author>
		get() = embedded.authors
	override val username: String
		get() = authors.firstOrNull()?.username ?: ""
	override val verified: Boolean
		get() = authors.firstOrNull()?.verified ?: false
	override val canHaveAnswer: Boolean
		get() = true
	/**
	 * Always reads as an empty list, and assigned values are discarded.
	 */
	override var categoryVoteCollections: List<CategoryVoteCollection>
		get() = listOf()
		set(value) {}
	@Transient
	override val sortedCategories: MutableList<CategoryVoteCollection> = ArrayList()
	override val comments: List<Comment>
		get() = discussion?.comments ?: listOf()
	override val commentTrees: CommentTrees?
		get() = discussion?.commentTrees
	/**
	 * Reads always come from discussion, so with no discussion loaded the value stays 0 even after
	 * a set. For example, setting 5 then updates only stats.commentCount.
	 */
	override var commentCount: Int = 0
		get() = discussion?.commentCount ?: 0
		set(value) {
			if (commentCount != value) {
				field = value
				discussion?.commentCount = value
				stats?.commentCount = value
			}
		}
	override val canReplyInComments: Boolean
		get() = false
	override val answer: Answer?
		get() = discussion?.answer
	/**
	 * Sums the words of title, sponsored text and the external link label only; card text such as
	 * the caption is not counted.
	 */
	override val wordCount: Int
		get() {
			return title.countWords() + sponsoredText.countWords() + externalLinkDisplay.countWords()
		}
	override val isTextCase: Boolean
		get() = type == "text"
	override val canStartResponseThread: Boolean
		get() = false
	override val canReplyInResponses: Boolean
		get() = false
	override val isPagingCase: Boolean
		get() = false
	override val pagedSpecialties: List<UploadOptions.PagingOptionsItem>
		get() = listOf()

	/**
	 * Reads come from stats, so with null stats this reads false whatever was assigned; followers
	 * and isSaved below follow the same pattern.
	 */
	override var following: Boolean = false
		get() = stats?.isFollowing ?: false
		set(value) {
			if (following != value) {
				field = value
				stats?.isFollowing = value
			}
		}

	override var followers: Int = 0
		get() = stats?.followCount ?: 0
		set(value) {
			if (followers != value) {
				field = value
				stats?.followCount = value
			}
		}
	@Transient
	override var doingAuthorFollow: Boolean = false

	override var isSaved: Boolean = false
		get() = stats?.isSaved ?: false
		set(value) {
			if (isSaved != value) {
				field = value
				stats?.isSaved = value
			}
		}
	/**
	 * Reads come from discussion, but a change is mirrored into both discussion and stats.
	 */
	override var hasCommented: Boolean = false
		get() = discussion?.hasCommented ?: false
		set(value) {
			if (hasCommented != value) {
				field = value
				discussion?.hasCommented = value
				stats?.hasCommented = value
			}
		}

	override fun isAcceptedComment(comment: Comment?): Boolean {
		// Both an accepted answer and a comment are needed; otherwise the result is false.
		if (answer != null && comment != null ) {
			return (answer?.commentId == comment._id)
		}
		return false
	}

	override fun setAcceptedComment(comment: Comment?) {
		// A null comment clears the accepted answer. With no discussion loaded, nothing is stored.
		discussion?.answer = if (comment == null) null else Answer(comment.username, comment._id, comment.isAuthorVerified)
	}

	//we want to cache our mapped comments for later retrieval
	@Transient
	private var _mappedComments: Map<String, Comment>? = null
	/**
	 * The id map is built on the first call from the comments present at that moment and is kept
	 * afterwards. For example, a first call before the discussion loads caches an empty map.
	 * Duplicate ids keep the last comment.
	 */
	override fun getComment(id: String?): Comment? {
		id ?: return null
		if (_mappedComments == null) {
			_mappedComments = comments.map { it._id to it}.toMap()
		}
		return _mappedComments!![id]
	}

	override fun getLinkedSection(key: String?, index: Int): LinkedSection? {
		if (key != "followups") {//there are no other fields to check in V2 currently
			return null
		}

		// A negative or out-of-range index gives null. Linked ids with no embedded case are
		// dropped, and found cases not already in this section's linkedImages are appended to it.
		val linkedSection = followups.getOrNull(index)
		if (linkedSection?.linkedIds != null) {
			// For example, linkedIds [a, b, c] where b has no embedded case gives two cases. Only
			// those not already in linkedImages are appended, so repeated calls do not add
			// duplicates, but the followup's list is changed in place.
			val embeddedMap = linkedSection.linkedIds.mapNotNull { id -> embedded.findCase(id) }
			linkedSection.linkedImages.addAll(embeddedMap.filterNot { it in linkedSection.linkedImages })
		}

		return linkedSection
	}
	/**
	 * Only the "followups" key has entries; any other key, including null, gives 0.
	 */
	override fun getLinkedSectionCount(key: String?): Int {
		return when (key) {
			"followups" -> followups.size
			else -> 0
		}
	}

	/**
	 * This and the following V1-contract members return constant zero, false, empty or null
	 * values, and their setters discard what they are given.
	 */
	override val contentType: Int get() {
		return 0
	}

	override val flagCount: Int get() {
		return 0
	}

	override var flaggedImage: Boolean get() {
		return false
	}
	set(value) {

	}

	override val linkedContentID: String get() {
		return ""
	}

	override val categoryVoteWeights: CategoryVoteWeights? get() {
		return null
	}

	override fun getFlagComment(index: Int): String {
		return ""
	}

	/**
	 * Status maps to an image type, with unknown statuses reading as public. For example,
	 * "archived" reads IMAGE_TYPE_PUBLIC, and writing that value back sets status to "published".
	 */
	override var imageType: Int
		get() {
			when (status) {
				"draft" ->
					return ContentItem.IMAGE_TYPE_DRAFT
				"published" ->
					return ContentItem.IMAGE_TYPE_PUBLIC
				"queued" ->
					return ContentItem.IMAGE_TYPE_QUEUED
				else ->
					return ContentItem.IMAGE_TYPE_PUBLIC
			}
		}
		set(value) {
			// Any value other than draft or queued, including an unknown type, stores "published".
			when (value) {
				ContentItem.IMAGE_TYPE_DRAFT ->
					status = "draft"
				ContentItem.IMAGE_TYPE_QUEUED ->
					status = "queued"
				ContentItem.IMAGE_TYPE_PUBLIC ->
					status = "published"
				else ->
					status = "published"
			}
		}
	override val heading: String get() {
		return ""
	}
	override var authorStats: ContentItemV1Contract.AuthorStats? get() {
		return null
	}
	set(stats) {

	}
	override val comment: String get() {
		return ""
	}
	override val commentID: String get() {
		return ""
	}
	override val quiz: MultiChoiceQuestion? get() {
		return null
	}
	override val hasQuiz: Boolean get() {
		return false
	}
	override val promptToVerify: Boolean get() {
		return false
	}
	override var detectedLanguage: String get() {
		return ""
	}
	set(code) {

	}
	override val readMoreText: String get() {
		return ""
	}
	override val buttonText: String get() {
		return ""
	}
	override val headerText: String get() {
		return ""
	}
	override var adminNotes: String
		get() = ""
		set(value) {}
	override val rejectionComment: String get() {
		return ""
	}
	override val subtitle: String
	get() = ""

	/**
	 * Unparcelling goes through ContentItemCreator.CREATOR, typed as ContentItem, rather than
	 * through a creator declared in this class.
	 */
	companion object {
		@JvmField val CREATOR: Parcelable.Creator<ContentItem> = ContentItemCreator.CREATOR
	}
}
