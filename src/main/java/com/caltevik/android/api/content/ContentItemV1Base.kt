/*
 * Abstract base for version-1 content items: it holds every field of an item, builds one either
 * from named arguments or from a Parcel, and writes it back to a Parcel in the same field order.
 * writeToParcel puts the version and content type first, then the base-class data, then the
 * fields. createFromContentType picks the concrete subclass from that content type, and the
 * protected Parcel constructor reads the fields back in the order they were written. A comment
 * lookup map, the sorted positive-score categories and the author list are computed lazily and
 * kept in transient fields; the comments and categoryVoteCollections setters clear the first two
 * of these caches. Linked sections are resolved on demand against the embedded cases.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import com.caltevik.android.api.content.CommentTrees.Trees
import com.caltevik.android.api.content.ContentItemV1Contract.AuthorStats
import com.caltevik.android.api.content.ContentItemV1Contract.Embedded
import com.caltevik.android.api.content.UploadOptions.PagingOptionsItem
import unnamed.IntUtils
import unnamed.booleanToInt
import unnamed.toParcelableListBundle
import unnamed.toParcelableListMap

/**
 * The five content types known to createFromContentType each map to one subclass; the final
 * overrides keep field storage and the parcel layout in this class.
 */
abstract class ContentItemV1Base : FeedObjectBase, ContentItem {
    /**
     * Every parameter has a default, so callers name only the fields they need. The default
     * commentTrees places commentIDsTop as the middle Trees argument, so an item given only top
     * ids still gets a tree. canHaveAnswer defaults to true here, while its property initializer
     * is false.
     */
    constructor(
        embedded: Embedded = Embedded(),
        linkedCases: Map<String, List<LinkedSection>> = emptyMap(),
        flags: List<Flag> = emptyList(),
        pagingRequests: List<String> = emptyList(),
        pagingRequestsStrings: List<String> = emptyList(),
        commentIDsTop: List<CommentNode> = emptyList(),
        commentIDsRecent: List<CommentNode> = emptyList(),
        canStartCommentThread: Boolean = false,
        canReplyInComments: Boolean = false,
        author: Author = Author(),
        contentType: Int = 0,
        title: String = "",
        caption: String = "",
        imageType: Int = 0,
        imageID: String = "",
        features: Features = Features(),
        isSaved: Boolean = false,
        following: Boolean = false,
        followers: Int = 0,
        imageViews: String = "",
        urlToken: String = "",
        sponsored: Boolean = false,
        sponsoredText: String = "",
        sponsoredReadMoreText: String = "",
        externalLink: String = "",
        externalLinkDisplay: String = "",
        rejectionComment: String = "",
        adminNotes: String = "",
        authorStats: AuthorStats? = AuthorStats(),
        detectedLanguage: String = "",
        flaggedImage: Boolean = false,
        username: String = "",
        verified: Boolean = false,
        categoryVoteCollections: List<CategoryVoteCollection> = emptyList(),
        categoryVoteWeights: CategoryVoteWeights = CategoryVoteWeights(),
        isPagingCase: Boolean = false,
        headerText: String = "",
        comments: List<Comment> = emptyList(),
        hasCommented: Boolean = false,
        commentCount: Int = 0,
        comment: String = "",
        commentID: String = "",
        canStartResponseThread: Boolean = false,
        canReplyInResponses: Boolean = false,
        promptToVerify: Boolean = false,
        commentTrees: CommentTrees = CommentTrees(Trees(null, commentIDsTop, null)),
        canHaveAnswer: Boolean = true,
        answer: Answer? = null,
        hasQuiz: Boolean = false,
        quiz: MultiChoiceQuestion = MultiChoiceQuestion.nullObjectInstance,
        heading: String = "",
        subtitle: String = "",
        buttonText: String = "",
        readMoreText: String = "",
        linkedContentID: String = ""
    ) : super() {
        // These assignments run through the property setters: assigning comments clears the
        // comment-map cache, and assigning categoryVoteCollections clears the sorted cache only
        // when the new list differs.
        this._embedded = embedded
        this.linkedCases = linkedCases
        this.flags = flags
        this.pagingRequests = pagingRequests
        this.pagingRequestsStrings = pagingRequestsStrings
        this.commentIDsTop = commentIDsTop
        this.commentIDsRecent = commentIDsRecent
        this.canStartCommentThread = canStartCommentThread
        this.canReplyInComments = canReplyInComments
        this.author = author
        this.contentType = contentType
        this.title = title
        this.caption = caption
        this.imageType = imageType
        this.imageID = imageID
        this.features = features
        this.isSaved = isSaved
        this.following = following
        this.followers = followers
        this.imageViews = imageViews
        this.urlToken = urlToken
        this.sponsored = sponsored
        this.sponsoredText = sponsoredText
        this.sponsoredReadMoreText = sponsoredReadMoreText
        this.externalLink = externalLink
        this.externalLinkDisplay = externalLinkDisplay
        this.rejectionComment = rejectionComment
        this.adminNotes = adminNotes
        this.authorStats = authorStats
        this.detectedLanguage = detectedLanguage
        this.flaggedImage = flaggedImage
        this.username = username
        this.verified = verified
        this.categoryVoteCollections = categoryVoteCollections
        this.categoryVoteWeights = categoryVoteWeights
        this.isPagingCase = isPagingCase
        this.headerText = headerText
        this.comments = comments
        this.hasCommented = hasCommented
        this.commentCount = commentCount
        this.comment = comment
        this.commentID = commentID
        this.canStartResponseThread = canStartResponseThread
        this.canReplyInResponses = canReplyInResponses
        this.promptToVerify = promptToVerify
        this.commentTrees = commentTrees
        this.canHaveAnswer = canHaveAnswer
        this.answer = answer
        this.hasQuiz = hasQuiz
        this.quiz = quiz
        this.heading = heading
        this.subtitle = subtitle
        this.buttonText = buttonText
        this.readMoreText = readMoreText
        this.linkedContentID = linkedContentID
    }

    /**
     * This constructor starts with super(source), so the version and content-type ints that
     * writeToParcel writes first must already be consumed. The content type comes in as an
     * argument instead.
     */
    protected constructor(contentType: Int, source: Parcel) : super(source) {
        this.contentType = contentType
        // Nullable reads fall back to default objects, so a null _embedded, author, features or
        // categoryVoteWeights comes back as an empty instance; answer and authorStats stay
        // nullable.
        _embedded = source.readParcelable(Embedded::class.java.classLoader) ?: Embedded()
        adminNotes = source.readString() ?: ""
        answer = source.readParcelable(Answer::class.java.classLoader)
        author = source.readParcelable(Author::class.java.classLoader) ?: Author()
        authorStats = source.readParcelable(AuthorStats::class.java.classLoader)
        buttonText = source.readString() ?: ""
        // Booleans travel as ints: any non-zero value reads as true, which matches booleanToInt on
        // the write side.
        canHaveAnswer = IntUtils.isNonZero(source.readInt())
        canReplyInComments = IntUtils.isNonZero(source.readInt())
        canReplyInResponses = IntUtils.isNonZero(source.readInt())
        canStartCommentThread = IntUtils.isNonZero(source.readInt())
        canStartResponseThread = IntUtils.isNonZero(source.readInt())
        caption = source.readString() ?: ""
        categoryVoteCollections = source.createTypedArrayList(CategoryVoteCollection.CREATOR) ?: emptyList()
        categoryVoteWeights = source.readParcelable(CategoryVoteWeights::class.java.classLoader) ?: CategoryVoteWeights()
        comment = source.readString() ?: ""
        commentCount = source.readInt()
        commentID = source.readString() ?: ""
        commentIDsRecent = source.createTypedArrayList(CommentNode.CREATOR) ?: emptyList()
        commentIDsTop = source.createTypedArrayList(CommentNode.CREATOR) ?: emptyList()
        // commentIDsTop has to be read before this line, because the fallback tree is built from
        // it when the parcelled trees come back null.
        commentTrees = source.readParcelable(CommentTrees::class.java.classLoader) ?: CommentTrees(Trees(
            null, commentIDsTop, null
        ))
        comments = source.createTypedArrayList(Comment.CREATOR) ?: emptyList()
        detectedLanguage = source.readString() ?: ""
        externalLink = source.readString() ?: ""
        externalLinkDisplay = source.readString() ?: ""
        features = source.readParcelable(Features::class.java.classLoader) ?: Features()
        flaggedImage = IntUtils.isNonZero(source.readInt())
        flags = source.createTypedArrayList(Flag.CREATOR) ?: emptyList()
        followers = source.readInt()
        following = IntUtils.isNonZero(source.readInt())
        hasCommented = IntUtils.isNonZero(source.readInt())
        hasQuiz = IntUtils.isNonZero(source.readInt())
        headerText = source.readString() ?: ""
        heading = source.readString() ?: ""
        imageID = source.readString() ?: ""
        imageType = source.readInt()
        imageViews = source.readString() ?: ""
        isPagingCase = IntUtils.isNonZero(source.readInt())
        isSaved = IntUtils.isNonZero(source.readInt())
        // linkedCases travels as a Bundle of parcelable lists; a null conversion result gives an
        // empty map.
        linkedCases = source.readBundle(javaClass.classLoader).toParcelableListMap<LinkedSection>() ?: emptyMap()
        linkedContentID = source.readString() ?: ""
        pagingRequests = source.createStringArrayList() ?: emptyList()
        pagingRequestsStrings = source.createStringArrayList() ?: emptyList()
        promptToVerify = IntUtils.isNonZero(source.readInt())
        // A null quiz is replaced by the shared null-object instance, so quiz is never null.
        quiz = source.readParcelable(MultiChoiceQuestion::class.java.classLoader) ?: MultiChoiceQuestion.nullObjectInstance
        readMoreText = source.readString() ?: ""
        rejectionComment = source.readString() ?: ""
        sponsored = IntUtils.isNonZero(source.readInt())
        sponsoredReadMoreText = source.readString() ?: ""
        sponsoredText = source.readString() ?: ""
        subtitle = source.readString() ?: ""
        title = source.readString() ?: ""
        urlToken = source.readString() ?: ""
        username = source.readString() ?: ""
        // The read order must stay identical to the write order in writeToParcel. Adding or moving
        // a field on only one side shifts every later read onto the wrong value.
        verified = IntUtils.isNonZero(source.readInt())
    }

    /**
     * True only when an answer exists, the comment is non-null and answer.commentId equals
     * comment._id; for example, commentId "c7" matches only the comment whose _id is "c7".
     */
    override fun isAcceptedComment(comment: Comment?): Boolean {
        val answer = this.answer
        return answer != null && comment != null && answer.commentId == comment._id
    }

    override fun getComment(id: String?): Comment? {
        if (id == null) return null
        // The id-to-comment map is built on the first lookup and reused until comments is
        // reassigned. When two comments share an _id, toMap keeps the later one. A null id or an
        // unknown id returns null.
        if (_mappedComments == null) _mappedComments = comments.map { it._id to it }.toMap()
        return _mappedComments!![id]
    }

    override fun setAcceptedComment(comment: Comment?) {
        // Passing null clears the accepted answer. Otherwise the new Answer copies the comment's
        // username, id and verified flag, so isAcceptedComment then matches this comment.
        this.answer = comment?.let { Answer(it.username, it._id, it.isAuthorVerified()) }
    }

    override fun getLinkedSection(key: String?, index: Int): LinkedSection? {
        // A null key, a missing key or an index outside the list gives null. The returned section
        // is the stored object, so images appended below persist, and a later call finds them
        // already present.
        val sections = if (key == null) null else linkedCases[key]
        val section = sections?.getOrNull(index)
        // Linked ids are resolved against the embedded cases. Ids that findCase cannot resolve are
        // dropped, and the rest not already present are appended to the section's linkedImages.
        section?.linkedIds?.let { section.linkedImages.addAll(it.mapNotNull { id -> _embedded.findCase(id) }.filterNot { c -> c in section.linkedImages }) }
        return section
    }

    /**
     * Zero for a null or unknown key; otherwise the number of sections stored under that key.
     */
    override fun getLinkedSectionCount(key: String?): Int = if (key == null) 0 else linkedCases[key]?.size ?: 0

    /**
     * Falls back to imageID when the _id from the base class is empty; for example, _id "" with
     * imageID "img1" gives "img1".
     */
    override fun getID(): String = if (_id.isNotEmpty()) _id else imageID

    final override val version: Int get() = ContentItem.CONTENT_ITEM_V1

    /**
     * Not read from the parcel body; both constructors set it from their contentType argument.
     */
    final override var contentType: Int = 0

    /**
     * From here on, most final overrides store and return the value unchanged; only
     * categoryVoteCollections, canReplyInComments and comments add logic.
     */
    final override var title: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var caption: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var imageType: Int = 0
        get() = field
        set(value) {
            field = value
        }

    final override var imageID: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var features: Features = Features()
        get() = field
        set(value) {
            field = value
        }

    final override var isSaved: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var following: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var followers: Int = 0
        get() = field
        set(value) {
            field = value
        }

    final override var imageViews: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var urlToken: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var sponsored: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var sponsoredText: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var sponsoredReadMoreText: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var externalLink: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var externalLinkDisplay: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var rejectionComment: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var adminNotes: String = ""
        get() = field
        set(value) {
            field = value
        }

    /**
     * Nullable here, while the constructor's default is a non-null empty instance.
     */
    final override var authorStats: AuthorStats? = AuthorStats()
        get() = field
        set(value) {
            field = value
        }

    final override var detectedLanguage: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var flaggedImage: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var username: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var verified: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var categoryVoteCollections: List<CategoryVoteCollection> = emptyList()
        get() = field
        set(value) {
            // The comparison uses list equality, so assigning an equal list keeps the cached
            // sortedCategories.
            if (field != value) {
                field = value
                // drop the cached sorted list so it is rebuilt from the new collections
                this._sortedCategories = null
            }
        }

    final override var categoryVoteWeights: CategoryVoteWeights =  CategoryVoteWeights()
        get() = field
        set(value) {
            field = value
        }

    final override var isPagingCase: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var canReplyInComments: Boolean = false
        get() = !isPagingCase || field
        /**
         * Only the constructors assign it.
         */
        private set(value) {
            field = value
        }

    final override var hasCommented: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var commentCount: Int = 0
        get() = field
        set(value) {
            field = value
        }

    final override var comment: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var commentID: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var canStartResponseThread: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var canReplyInResponses: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    final override var promptToVerify: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * No initializer; both constructors assign it before the object is complete.
     */
    final override var commentTrees: CommentTrees

    final override var comments: List<Comment> = emptyList()
        get() = field
        set(value) {
            field = value
            // Clears the lookup map so that getComment rebuilds it from the new list.
            this._mappedComments = null
        }

    /**
     * The property default is false, but the public constructor passes true unless told otherwise.
     */
    final override var canHaveAnswer: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * Null means there is no accepted comment; it is set directly or through setAcceptedComment.
     */
    final override var answer: Answer? = null
        get() = field
        set(value) {
            field = value
        }

    final override var hasQuiz: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * The null-object default lets callers read quiz without a null check; hasQuiz is a separate
     * flag.
     */
    final override var quiz: MultiChoiceQuestion = MultiChoiceQuestion.nullObjectInstance
        get() = field
        set(value) {
            field = value
        }

    final override var heading: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var subtitle: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var buttonText: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var readMoreText: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var headerText: String = ""
        get() = field
        set(value) {
            field = value
        }

    final override var linkedContentID: String = ""
        get() = field
        set(value) {
            field = value
        }

    /**
     * Marked transient and left out of writeToParcel, so it is false again after a parcel round
     * trip.
     */
    @Transient
    final override var doingAuthorFollow: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    // categories with a positive score, sorted and cached until the collections change
    final override val sortedCategories: List<CategoryVoteCollection> get() {
        // Keeps only scores above zero and sorts them in ascending order; for example, scores 3,
        // 0, 1 give 1, 3. An empty result is cached as well, since only null triggers a rebuild.
        if (_sortedCategories == null) _sortedCategories = categoryVoteCollections.filter { it.score > 0 }.sortedWith(
            compareBy<CategoryVoteCollection> { it.score }
        )
        return _sortedCategories!!
    }

    final override val authors: List<Author> get() {
        // Built once as a one-element list holding author, then reused on later reads.
        if (_authors == null) _authors = listOf(author)
        return _authors!!
    }

    final override val flagCount: Int get() = flags.size

    /**
     * Null when the index is outside the flag list or when that flag has no comment.
     */
    override fun getFlagComment(index: Int): String? = flags.getOrNull(index)?.comment

    final override val pagedSpecialties: List<PagingOptionsItem> get() {
        // Empty for items that are not paging cases. Otherwise there is one item per
        // pagingRequests entry, labelled from the same index of pagingRequestsStrings. Example:
        // requests a, b with strings A give (a, A) and (b, ""), and extra strings past the
        // requests are ignored. A new list is built on every read.
        if (!isPagingCase) return emptyList()
        val items = ArrayList<PagingOptionsItem>()
        items.addAll(pagingRequests.indices.map {
            val item = PagingOptionsItem()
            item.id = pagingRequests.getOrNull(it) ?: ""
            item.label = pagingRequestsStrings.getOrNull(it) ?: ""
            item
        })
        return items
    }

    /**
     * True only for the text content type, whichever subclass the item is.
     */
    override val isTextCase: Boolean get() = contentType == ContentItemV1Contract.CONTENT_TYPE_TEXT

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Version and content type come first, ahead of the base-class data, so a reader can
        // choose the subclass through createFromContentType before the Parcel constructor reads
        // the rest.
        dest.writeInt(ContentItem.CONTENT_ITEM_V1) // version
        dest.writeInt(contentType)
        super.writeToParcel(dest, flags)
        // Nested parcelables are written with flags 0, not the incoming flags.
        dest.writeParcelable(this._embedded, 0)
        dest.writeString(adminNotes)
        dest.writeParcelable(answer, 0)
        dest.writeParcelable(author, 0)
        dest.writeParcelable(authorStats, 0)
        dest.writeString(buttonText)
        dest.writeInt(booleanToInt(canHaveAnswer))
        // This writes the getter result, so an item that is not a paging case is written as 1
        // whatever the stored field holds.
        dest.writeInt(booleanToInt(canReplyInComments))
        dest.writeInt(booleanToInt(canReplyInResponses))
        dest.writeInt(booleanToInt(canStartCommentThread))
        dest.writeInt(booleanToInt(canStartResponseThread))
        dest.writeString(caption)
        dest.writeTypedList(categoryVoteCollections)
        dest.writeParcelable(categoryVoteWeights, 0)
        dest.writeString(comment)
        dest.writeInt(commentCount)
        dest.writeString(commentID)
        dest.writeTypedList(commentIDsRecent)
        dest.writeTypedList(commentIDsTop)
        dest.writeParcelable(commentTrees, 0)
        dest.writeTypedList(comments)
        dest.writeString(detectedLanguage)
        dest.writeString(externalLink)
        dest.writeString(externalLinkDisplay)
        dest.writeParcelable(features, 0)
        dest.writeInt(booleanToInt(flaggedImage))
        // The flags parameter shadows the list field, so the list has to be reached through
        // this.flags.
        dest.writeTypedList(this.flags)
        dest.writeInt(followers)
        dest.writeInt(booleanToInt(following))
        dest.writeInt(booleanToInt(hasCommented))
        dest.writeInt(booleanToInt(hasQuiz))
        dest.writeString(headerText)
        dest.writeString(heading)
        dest.writeString(imageID)
        dest.writeInt(imageType)
        dest.writeString(imageViews)
        dest.writeInt(booleanToInt(isPagingCase))
        dest.writeInt(booleanToInt(isSaved))
        // Written as a Bundle so that the Parcel constructor can turn it back into a map of lists
        // with toParcelableListMap.
        dest.writeBundle(linkedCases.toParcelableListBundle())
        dest.writeString(linkedContentID)
        dest.writeStringList(pagingRequests)
        dest.writeStringList(pagingRequestsStrings)
        dest.writeInt(booleanToInt(promptToVerify))
        dest.writeParcelable(quiz, 0)
        dest.writeString(readMoreText)
        dest.writeString(rejectionComment)
        dest.writeInt(booleanToInt(sponsored))
        dest.writeString(sponsoredReadMoreText)
        dest.writeString(sponsoredText)
        dest.writeString(subtitle)
        dest.writeString(title)
        dest.writeString(urlToken)
        dest.writeString(username)
        dest.writeInt(booleanToInt(verified))
    }

    companion object {
        /**
         * Maps a content type to its subclass, and each subclass reads the rest of the parcel. Any
         * other value gives null rather than throwing.
         */
        fun createFromContentType(contentType: Int, source: Parcel): ContentItem? = when (contentType) {
            ContentItemV1Contract.CONTENT_TYPE_IMAGE -> SingleImage(contentType, source)
            ContentItemV1Contract.CONTENT_TYPE_IMAGE_SET -> ImageSet(contentType, source)
            ContentItemV1Contract.CONTENT_TYPE_IMAGE_SERIES -> ImageSeries(contentType, source)
            ContentItemV1Contract.CONTENT_TYPE_TEXT -> TextItem(contentType, source)
            ContentItemV1Contract.CONTENT_TYPE_VIDEO -> VideoItem(contentType, source)
            else -> null
        }
    }

    /**
     * Cache for getComment; null means it must be rebuilt from comments.
     */
    @Transient
    private var _mappedComments: Map<String, Comment>? = null
    /**
     * Sections grouped by key. getLinkedSection indexes into each list and adds resolved images to
     * the sections it returns.
     */
    private var linkedCases: Map<String, List<LinkedSection>> = emptyMap()
        get() = field
        set(value) {
            field = value
        }

    private var flags: List<Flag> = emptyList()
        get() = field
        set(value) {
            field = value
        }

    /**
     * Paired by index with pagingRequestsStrings to build pagedSpecialties; the two lists are read
     * in step.
     */
    private var pagingRequests: List<String> = emptyList()
        get() = field
        set(value) {
            field = value
        }

    private var pagingRequestsStrings: List<String> = emptyList()
        get() = field
        set(value) {
            field = value
        }

    /**
     * Also feeds the default commentTrees in both constructors.
     */
    private var commentIDsTop: List<CommentNode> = emptyList()
        get() = field
        set(value) {
            field = value
        }

    private var commentIDsRecent: List<CommentNode> = emptyList()
        get() = field
        set(value) {
            field = value
        }

    private var canStartCommentThread: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    /**
     * Read by authors, which builds its list from this field once and then returns the cached
     * list.
     */
    private var author: Author = Author()
        get() = field
        set(value) {
            field = value
        }

    /**
     * Cache for sortedCategories; the categoryVoteCollections setter resets it to null.
     */
    @Transient
    private var _sortedCategories: List<CategoryVoteCollection>? = null
    /**
     * Holds the embedded cases that getLinkedSection resolves linked ids against.
     */
    private var _embedded: Embedded = Embedded()
        get() = field
        set(value) {
            field = value
        }

    /**
     * Cache for authors; null until first read.
     */
    @Transient
    private var _authors: List<Author>? = null
}
