/*
 * Gathers the server endpoints as Link templates in one object, so request code reads a named
 * field instead of a literal path. Names in braces are the values a caller fills in. Every
 * template with a brace placeholder passes true as the second argument, and fixed paths pass false
 * or leave it out. Templates mix two query styles: spelled-out key={key} pairs, and the {?a,b} and
 * {&a} forms. A placeholder name need not match its query key, so callers fill the placeholder
 * name, not the key.
 */
package unnamed

import com.caltevik.android.api.content.Link

object ApiLinks {
    /**
     * contentID fills a path segment while imageType fills a query value.
     */
    val casesImageLink = Link("/cases/images/{contentID}?imageType={imageType}", true)

    /**
     * Paged with skip and limit; topFeedLink below takes a cursor in place of skip.
     */
    val imageSearchLink = Link("/image/search?skip={skip}&limit={limit}&imageType={imageType}", true)

    val imageFeedLink = Link("/image/feed/{username}?skip={skip}&limit={limit}", true)

    val imageCommentLink = Link("/image/comment/{username}?skip={skip}&limit={limit}", true)
    /**
     * Carries two separate skip values, uskip and fskip, beside one shared limit and the term.
     */
    private val searchLink = Link("/search?uskip={uskip}&fskip={fskip}&limit={limit}&term={term}", true)
    val publicUserLink = Link("/user/public?username={username}", true)
    val userProfileLink = Link("/user/profile", false)
    /**
     * Uses the {?skip,limit} form instead of spelled-out pairs, so the query keys come from the
     * placeholder names themselves.
     */
    val userActivityLink = Link("/user/activity{?skip,limit}", true)
    val followedImagesLink = Link("/image/followed?skip={skip}&limit={limit}", true)

    val geoCountriesLink = Link("/geo/countries", false)

    val geoStatesLink = Link("/geo/states?country={country}", true)

    /**
     * get the list of users that we are following
     */
    val followingFollowsLink = Link("/user/following/follows?skip={skip}&limit={limit}", true)

    /**
     * Same query as followingFollowsLink, with the username placed in the path.
     */
    val followingFollowsUserLink = Link("/user/following/follows/{username}?skip={skip}&limit={limit}", true)

    /**
     * returns the list of my followers
     */
    val followersLink = Link("/user/following/followers?skip={skip}&limit={limit}", true)

    /**
     * Same query as followersLink, with the username placed in the path.
     */
    val followersUserLink = Link("/user/following/followers/{username}?skip={skip}&limit={limit}", true)
    val consentFormLink = Link("/consentForm?country={country}", true)
    val languageIdLink = Link("/language/id?text={text}", true)
    val languageListLink = Link("/language/list", false)
    val confLink = Link("/conf", false)
    val appLinksShareLink = Link("/user/share/app-links", false)
    val imageShareLinksLink = Link("/image/share/links/{contentID}", true)
    val imageShareLinksPagingLink = Link("/image/share/paging-links/{contentID}", true)
    val homeFeedsLink = Link("/user/feeds/home?skip={skip}&limit={limit}", true)
    val groupFeedsLink = Link("/user/feeds/group/{groupID}?skip={skip}&limit={limit}", true)
    /**
     * Pages by cursor and limit, unlike the skip-based feeds above it.
     */
    val topFeedLink = Link("/gourmand/feed/v1/top?cursor={cursor}&limit={limit}", true)

    val expertiseSearchLink = Link("/search/expertise?skip={skip}&limit={limit}&descriptorID={descriptorID}", true)

    val imageUploadLink = Link("/image/upload", false)

    val pagingLink = Link("/paging?specialty={specialty}", true)

    val pagingCasesLink = Link("/paging/cases?skip={skip}&limit={limit}&specialty={specialty}", true)
    val userDraftsLink = Link("/user/drafts?skip={skip}&limit={limit}", true)
    private val voteLink = Link("/vote", false)
    /**
     * The query key is imageID but the placeholder filled is contentID, and userComment is added
     * through the separate {&userComment} form.
     */
    val flagLink = Link("/flag?imageID={contentID}&imageType={imageType}&flagType={flagType}{&userComment}", true)
    val commentFlagLink = Link("/comment/flag/", false)
    val commentVoteLink = Link("/comment/vote", false)
    /**
     * All five values sit in one {?…} group; the path itself has no placeholder.
     */
    val commentLink = Link("/comment{?commentID,contentType,contentID,imageType,deleteType}", true)
    val commentByIdLink = Link("/comment/{commentID}{?contentType,contentID,imageType}", true)
    val commentLanguageLink = Link("/comment/language/{commentID}{?contentType,contentID,imageType}", true)

    val imageLink = Link("/image{?imageID,imageType}{?contentType,caption,rawImageIDs,rawSeriesID,metadata}", true)
    val userLink = Link("/user", false)

    val userTokenLink = Link("/user/token/?token={token}", true)
    val categoryVoteLink = Link("/category/vote/?imageID={imageID}&imageType={imageType}&votes={votes}", true)
    val profileImageLink = Link("/user/profile/image", false)
    val profileReportLink = Link("/user/profile/report/{username}", true)
    val followLink = Link("/user/follow", false)
    val unfollowLink = Link("/user/unfollow", false)
    val languageLink = Link("/language", false)
    val emailSettingsLink = Link("/user/email-settings", false)
    val profileDescriptorsLink = Link("/user/profile/descriptors", false)
    val verificationsLink = Link("/user/verifications", false)
    val verificationsImageLink = Link("/user/verifications/image", false)
    val imageAnswerLink = Link("/image/{contentID}/answer?imageType={imageType}", true)
    val imageDraftLink = Link("/image/draft?imageID={imageID}&caption={caption}", true)
    val eventsLink = Link("/events", false)
    val quizAnswerLink = Link("/quizzes/{quizID}/answer", true) // Answer
    val emailLink = Link("/user/email", false)
    val usernameLink = Link("/user/username", false)

    val emailTokenLink = Link("/user/email/token", false)
    /**
     * Same template and flag as imageUploadLink.
     */
    val imageUploadCopyLink = Link("/image/upload", false)
    val categoriesLink = Link("/categories", false)
    val featuresLink = Link("/features", false)
    val collectionsLink = Link("/collections", false)
    val collectionsUserLink = Link("/collections/?userID={userID}{&contentID}", true)
    val collectionLink = Link("/collections/{collectionID}", true)
    val onboardingCategoriesLink = Link("/category/onboarding/categories", false)

    /**
     * The query key is searchTerm, yet the placeholder a caller fills is term.
     */
    val searchTopLink = Link("/search/top?searchTerm={term}", true)
    val profileImageUserLink = Link("/user/profile/image/{username}", true)
    /**
     * The username value fills the query key name.
     */
    val defaultAvatarLink = Link("/user/defaultavatar?name={username}", true)
    val passwordLink = Link("/user/password", false)
    /**
     * The page is written into the template as skip=0&limit=25, so no caller value can change it.
     */
    val permittedFollowupsLink = Link("/user/images/permittedFollowups?skip=0&limit=25", false)

    /**
     * complete the onboarding workflow
     */
    val onboardingCompleteLink = Link("/user/onboarding/complete")

    /**
     * Like onboardingCompleteLink and the next line, this passes no second argument to Link.
     */
    val onboardingLink = Link("/user/onboarding")
    val platformVersionLink = Link("/platformversioncontrol")
    val leaderboardLink = Link("/leaderboard/{specialty}", true)

    /**
     * retrieve the CME hub link
     */
    val cmeHubLink = Link("/user/userID/content/cmehub", true)
    val cmeCertificatesLink = Link("/cme/category1/certificates", false)
    val cmeCompletedStatusLink = Link("/cme/category1/completed_status", false)
    val cmeCertificateLink = Link("/cme/{certificateID}", true)
    val cmeCertificateDownloadLink = Link("/download/cme/certificate/{certificateID}", true)
    val cmeCreditsLink = Link("/cme/category2/credits", false)
    /**
     * startDate and endDate fill the begin and end query keys.
     */
    val cmeCreditsRangeLink = Link("/cme/category2/credits?begin={startDate}&end={endDate}", true)
    val emailPreferencesLink = Link("/user/{userID}/emailpreferences", true)
    val contentLink = Link("/content/{contentID}", true)

    val questionLink = Link("/question", false)
}
