/*
 * Derives a content item's flags, counts and lookups from the raw fields of the V1 contract, such
 * as imageType, answer, comments and authors. The default getters recompute on every access, so
 * their values follow any change to those fields. The members without bodies are supplied by
 * implementations.
 */
package com.caltevik.android.api.content

import android.os.Parcelable
import unnamed.countWords

interface ContentItem : Parcelable, FeedObject, ContentItemV1Contract {

    /**
     * Null whenever canHaveAnswer is false; otherwise the first comment that the implementation's
     * isAcceptedComment accepts, or null if none does.
     */
    val acceptedComment: Comment?
        get() = if (canHaveAnswer) {
            comments.firstOrNull { isAcceptedComment(it) }
        } else null

    val answerId: String?
        get() = answer?.commentId

    val answerUsername: String?
        get() = answer?.username

    var doingAuthorFollow: Boolean

    val flagCount: Int

    /**
     * isDraft, isPublic and isQueued each test one constant, so imageType 6 makes only isDraft
     * true and any value other than 0, 4 or 6 leaves all three false.
     */
    val isDraft: Boolean
        get() = (imageType == IMAGE_TYPE_DRAFT)

    val isFlagged: Boolean
        get() = flaggedImage

    // A paging case stays open until its answer carries a comment id
    val isOpenPagingCase: Boolean
        get() = if (isPagingCase) answer?.commentId.isNullOrEmpty() else false

    val isPublic: Boolean
        get() = imageType == IMAGE_TYPE_PUBLIC

    val isQueued: Boolean
        get() = (imageType == IMAGE_TYPE_QUEUED)

    val isTextCase: Boolean

    val hasAnswer: Boolean
        get() = answer?.comment != null

    val id: String
        get() = getID()

    /**
     * The null-object quiz, a null quiz and an isNewQuiz of false all give false.
     */
    val hasNewQuiz: Boolean
        get() = when {
            quiz == MultiChoiceQuestion.nullObjectInstance -> false
            else                                           -> quiz?.isNewQuiz ?: false
        }

    val isCommentsEmpty: Boolean
        get() = commentCount == 0

    /**
     * Matches against the item's own username field, not against authors.
     */
    val hasAuthorCommented: Boolean
        get() = comments.any { it.username == username }

    fun isAcceptedComment(comment: Comment?): Boolean

    fun isUserCaseAuthor(username: String) = authors.any { it.username == username }

    fun setAcceptedComment(comment: Comment?)

    fun getComment(id: String?): Comment?

    val isQuiz: Boolean
        get() = hasQuiz || quiz != MultiChoiceQuestion.nullObjectInstance


    fun getFlagComment(index: Int): String?
    fun getLinkedSectionCount(key: String?): Int
    fun getLinkedSection(key: String?, index: Int): LinkedSection?

    val canHaveFollowup: Boolean
        get() = hasLink(LINK_PERMITTED_FOLLOWUPS)

    /**
     * Falls back to a new Author when authors is empty, so this is never null.
     */
    val firstAuthor: Author
        get() = authors.firstOrNull() ?: Author()

    val countryCode: String
        get() = authors.firstOrNull()?.country ?: ""

    /**
     * Example: a caption of 3 words, sponsored text of 0 and link display of 2 give 5.
     */
    val wordCount: Int
        get() = caption.countWords() +
                sponsoredText.countWords() +
                externalLinkDisplay.countWords()

    val commentWordCount: Int
        get() = comments.sumBy { it.text.countWords() }

    val version: Int

    val firstComment: Comment?
        get() = comments.firstOrNull()

    val pagedSpecialties: List<UploadOptions.PagingOptionsItem>
    val sortedCategories: List<CategoryVoteCollection>
    val canReplyInComments: Boolean

    companion object {
        const val CONTENT_ITEM_V1 = 1
        const val CONTENT_ITEM_V2 = 2
        // Link properties
        const val LINK_SELF = "self"
        const val LINK_PERMITTED_FOLLOWUPS = "permittedFollowups"

        // Image type constants
        const val IMAGE_TYPE_PUBLIC = 0
        const val IMAGE_TYPE_QUEUED = 4
        const val IMAGE_TYPE_DRAFT = 6

        const val LINK_IMAGE_VOTES = "imageVotes"
        const val LINKED_FOLLOWUPS = "followups"
    }
}
