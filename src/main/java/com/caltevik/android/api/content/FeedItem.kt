/*
 * Wraps one activity-feed entry and decides which view renders it, from feedItemType and the
 * attached object. The shouldUse getters make that decision. Several of them, and the
 * grouped-comment accessors, first turn an image group holding exactly one case into a comment
 * group by rewriting feedItemType and object, so the item can change the first time it is read.
 * getID picks an identifier by type. The actor, display name and link lookups default to empty
 * strings, false or an empty map when the data is absent.
 */
package com.caltevik.android.api.content

import java.util.Collections
import java.util.Locale

/**
 * Represents an item within the activity feed.  The view used to display it is chosen based on
 * its feedItemType.
 */

class FeedItem(private val _id:String = "",
                    private val actor: Actor? = null,
                    private val groupedComments: List<GroupedComment> = emptyList(),
                    private val _links: Map<String, Map<*, *>> = emptyMap(),
                    private val images: List<ContentItem> = emptyList(),
                    private var groupID:String = "",
                    var feedItemType:String = "",
                    var displayName: DisplayName? = null,
                    var `object`: FeedObject? = null,
                    val comments: List<String> = emptyList(),
                    var algoQuery: String = "") : IDable {

    override fun getID(): String {
        // Cases are checked in order, so an image group returns groupID even when _id is set. A
        // comment group whose object has _id "42" yields "42-comment-group". This getter never
        // runs the single-image conversion, so a one-case image group reports groupID until one of
        // the converting getters has run, and the object-based form after that.
        return when {
            isImageGroup() -> groupID
            // A comment group with a null object falls through to the later cases.
            isCommentGroup() && `object` != null -> "${`object`!!._id}-comment-group"
            isDynamicCardItem() -> selfHref
            _id.isNotEmpty() -> _id
            // Every FeedObject is IDable, so this holds for any non-null object and gives
            // "<_id>-unknown".
            `object` is IDable -> "${`object`!!._id}-unknown"
            else -> ""
        }
    }

    /**
     * These are the values compared against feedItemType.
     */
    companion object {
        const val UPLOAD:               String  = "upload"
        const val COMMENT:              String  = "comment"
        const val CATEGORIZED:          String  = "categorized"
        const val PAGING_CASE:          String  = "pagingCase"
        const val USER_SEARCH_RESULT:   String  = "userSearchResult"
        const val IMAGE_GROUP:          String  = "imageGroup"
        const val COMMENT_GROUP:        String  = "commentGroup"
        const val DYNAMIC:              String  = "dynamiccard"
        const val EMAIL_VERIFICATION:   String  = "emailVerification"
        const val GRAND_ROUNDS:         String  = "grandRound"
        const val CAROUSEL:             String  = "featuredCarousel"
        const val LEADERBOARD:          String = "leaderboard"
    }

    class Actor {
        var username:String = ""
        var specialtyName:String = ""
        var verified:Boolean = false
        var topContributor:Boolean = false

    }

    class GroupedComment {
        var commentID:String = ""
        var author: Author? = null
        var comment:String = ""
    }

    /**
     * With links {"self": {"href": "abc"}} this yields "abc". A missing key, a missing href or a
     * non-String href gives "".
     */
    val selfHref: String
        get() = _links["self"]?.get("href") as? String ?: ""

    val id
        get() = getID()

    val username : String
        get() = actor?.username ?: ""

    val isActorVerified : Boolean
        get() = actor?.verified ?: false

    val actorSpecialty : String
        get() = actor?.specialtyName ?: ""

    fun getParams(): Map<String, DisplayName.FormatParam> {
        // Returns a read-only view over the display name's params, or an empty map when there is
        // no display name.
        return displayName?.let { Collections.unmodifiableMap<String, DisplayName.FormatParam>(it.params) } ?: emptyMap()
    }

    fun getCaption(locale: Locale): String {
        // Uses only the language code, for example "fr" for a French locale. A missing format or
        // display name gives "".
        return displayName?.let { it.getFormat(locale.language) ?: "" } ?: ""
    }

    fun getEnglishCaption() : String {
        return displayName?.let { it.englishFormat ?: "" } ?: ""
    }

    val cases : List<ContentItem>
        get() = images

    val groupedCommentCount : Int
        get() {
            if (isSingleImageGroup()) {
                convertSingleImageGroupToCommentGroup()
            }
            // The conversion runs before counting, so a one-case image group reports the count of
            // its grouped comments as a comment group.
            return groupedComments.count()
        }

    fun getGroupedComment(index:Int) : GroupedComment {
        if (isSingleImageGroup()) {
            convertSingleImageGroupToCommentGroup()
        }
        // index must lie in 0 until groupedCommentCount. Any other value throws from the list
        // lookup.
        return groupedComments[index]
    }


    val shouldUseQuizView: Boolean
        get() = isCaseItem() && (`object` as ContentItem).hasNewQuiz

    val shouldUseCaseView : Boolean
        get() = isCaseItem()

    val shouldUseCommentView : Boolean
        get() = feedItemType == COMMENT


    val shouldUseUserView : Boolean
        get() = feedItemType == USER_SEARCH_RESULT

    val shouldUseCommentGroupView : Boolean
        get() {
            if (isSingleImageGroup()) {
                convertSingleImageGroupToCommentGroup()
            }
            // After the conversion a one-case image group answers true here and false in
            // shouldUseImageGroupView, whichever of the two is asked first.
            return isCommentGroup()
        }

    val shouldUseImageGroupView : Boolean
        get() {
            if (isSingleImageGroup()) {
                convertSingleImageGroupToCommentGroup()
            }
            return isImageGroup()
        }

    val shouldUseDynamicCardView : Boolean
        get() = feedItemType == DYNAMIC

    val shouldUseEmailVerificationView : Boolean
        get() = feedItemType == EMAIL_VERIFICATION

    val shouldUseGrandRoundsView : Boolean
        get() = feedItemType == GRAND_ROUNDS

    val shouldUseCollectionView : Boolean
        get() = feedItemType == CAROUSEL

    val shouldUseLeaderboardView : Boolean
        get() = feedItemType == LEADERBOARD

    /**
     * Counts as a case item only for the three case types, and only with a non-null object.
     */
    private fun isCaseItem() : Boolean = (feedItemType == UPLOAD ||
            feedItemType == CATEGORIZED ||
            feedItemType == PAGING_CASE) && `object` != null

    /**
     * Rewrites both the type and the object, so later checks see a comment group about its only
     * case. It cannot repeat, because the new type no longer passes isImageGroup.
     */
    private fun convertSingleImageGroupToCommentGroup() {
        feedItemType = COMMENT_GROUP
        `object` = cases[0]
    }

    /**
     * Requires exactly one case. Groups with zero cases or with two or more stay image groups.
     */
    private fun isSingleImageGroup() : Boolean = isImageGroup() && cases.count() == 1
    private fun isImageGroup() : Boolean = feedItemType == IMAGE_GROUP
    private fun isCommentGroup() : Boolean = feedItemType == COMMENT_GROUP
    private fun isDynamicCardItem(): Boolean = feedItemType == DYNAMIC

}
