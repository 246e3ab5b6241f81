/*
 * The single entry point for backend requests. getInstance lazily builds one ApiHelper on the
 * application context: it reads the endpoints, builds a request factory from the AuthManager and
 * the base URL, and wraps that in one ApiClient. Each method fills a link template through href or
 * withQuery, then calls the client's get, post, put or delete with a body, a type token for the
 * expected result and the callback. The upload methods chain steps: images or the series file go
 * first, then the case is posted with the returned ids. Mappers such as LanguageListMapper convert
 * a wrapper response before the callback sees it.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.caltevik.android.api.content.AccountConfiguration
import com.caltevik.android.api.content.AuthRequestBody
import com.caltevik.android.api.content.Authorization
import com.caltevik.android.api.content.CategoryVote
import com.caltevik.android.api.content.CategoryVoteCollection
import com.caltevik.android.api.content.CmeCertificates
import com.caltevik.android.api.content.CmeCompletedStatus
import com.caltevik.android.api.content.CmeCredits
import com.caltevik.android.api.content.CmeHubContent
import com.caltevik.android.api.content.Collection
import com.caltevik.android.api.content.CollectionFeed
import com.caltevik.android.api.content.Comment
import com.caltevik.android.api.content.ConsentForm
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ContentItemV1Contract
import com.caltevik.android.api.content.Country
import com.caltevik.android.api.content.CurrentUser
import com.caltevik.android.api.content.DefaultPracticeAreas
import com.caltevik.android.api.content.Descriptor
import com.caltevik.android.api.content.DescriptorsList
import com.caltevik.android.api.content.EmailPreferences
import com.caltevik.android.api.content.FeatureFlags
import com.caltevik.android.api.content.Feed
import com.caltevik.android.api.content.FeedItem
import com.caltevik.android.api.content.ImageItem
import com.caltevik.android.api.content.Language
import com.caltevik.android.api.content.Leaderboard
import com.caltevik.android.api.content.Link
import com.caltevik.android.api.content.LoginLinkResponse
import com.caltevik.android.api.content.Metrics
import com.caltevik.android.api.content.PagingCaseData
import com.caltevik.android.api.content.RecentActivity
import com.caltevik.android.api.content.SearchResults
import com.caltevik.android.api.content.ShareLinks
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.api.content.SpecialtyCategory
import com.caltevik.android.api.content.State
import com.caltevik.android.api.content.Subcommunity
import com.caltevik.android.api.content.SurveyItem
import com.caltevik.android.api.content.UnauthorizedConfig
import com.caltevik.android.api.content.UploadOptions
import com.caltevik.android.api.content.User
import com.caltevik.android.api.content.VerifyInput
import com.caltevik.android.api.content.VersionControl
import com.caltevik.android.api.content.contentitemv3.ContentItemV3
import com.caltevik.android.app.Figure1Application
import java.io.File
import java.io.IOException

/**
 * The app's API. Each member sends one request to the backend, with the path from the link tables,
 * and hands the parsed result to its callback on the main thread.
 */
@JvmSuppressWildcards
class ApiHelper private constructor(context: Context) {

    /**
     * Where the app's server and web pages are, from the manifest meta-data. The outage page is also
     * the policy page that OutageActivity shows and re-checks.
     */
    class Config(val scheme: String, val baseUrl: String, val outageUrl: String, val policyUrl: String, val languagePrefix: String)

    /**
     * Hands the callback a value converted from the response.
     */
    abstract class ResultMapper<From, To>(callback: ApiCallback<in To>) : ConvertingCallback<From, To>(callback)

    /**
     * Only the application context is kept, so the process-wide instance holds no activity.
     */
    private val appContext = context.applicationContext
    private val endpoints = ApiEndpoints(appContext)
    private val requestFactory = ApiRequestFactory(AuthManager.getInstance(), endpoints.baseUrl)
    /**
     * The shared transport is built with 0 as its second argument; getVersionControl builds a
     * separate one when asked for a positive timeout.
     */
    private val hyperApi = HyperApi(appContext, 0)
    private val mainHandler = Handler(Looper.getMainLooper())

    val config = Config(endpoints.apiUriScheme, endpoints.baseUrl, endpoints.outagePage, endpoints.outagePage, endpoints.termsOfService)

    /**
     * The JVM getter is renamed to client() so it does not clash with the explicit getClient
     * below; both return the same ApiClient.
     */
    @get:JvmName("client")
    val client = ApiClient(requestFactory, hyperApi)

    fun getClient(): ApiClient = client

    /**
     * Passes the named values as a map to the link's template. For example, href(link, "skip" to
     * 0, "limit" to 20) hands {skip=0, limit=20} to Link.getHref.
     */
    private fun href(link: Link, vararg values: Pair<String, Any?>): String = link.getHref(mapOf(*values))

    /**
     * Appends each non-null pair as a query parameter using the value's toString. Null values are
     * dropped rather than sent as "null". For example, withQuery("/a?x=1", "nextPage" to null,
     * "page" to 2) gives "/a?x=1&page=2".
     */
    private fun withQuery(url: String, vararg values: Pair<String, Any?>): String {
        val builder = Uri.parse(url).buildUpon()
        for ((key, value) in values) {
            if (value != null) {
                builder.appendQueryParameter(key, value.toString())
            }
        }
        return builder.build().toString()
    }

    //region App, session and account
    fun getVersionControl(timeoutMs: Int, callback: ApiCallback<in VersionControl>) {
        // The installed versionName is sent as the "version" query parameter.
        val version = appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionName
        // A positive timeout gets its own HyperApi and a one-off RequestClient built on the same
        // request factory; zero or less reuses the shared transport.
        val api = if (timeoutMs > 0) HyperApi(appContext, timeoutMs) else hyperApi
        RequestClient(requestFactory, api).get(withQuery(ApiLinks.platformVersionLink.getHref(), "version" to version),
                VersionControlTypeToken().type, callback)
    }

    fun getAccountConfiguration(callback: ApiCallback<in AccountConfiguration>) {
        client.get(ApiLinks.confLink.getHref(), AccountConfigurationTypeToken().type, callback)
    }

    /**
     * Sends the same request as getAccountConfiguration under another name.
     */
    fun requestAccountConfiguration(callback: ApiCallback<in AccountConfiguration>) = getAccountConfiguration(callback)

    fun getFeatureFlags(callback: ApiCallback<in FeatureFlags>) {
        client.get(ApiLinks.featuresLink.getHref(), FeatureFlagsTypeToken().type, callback)
    }

    fun getCurrentUser(callback: ApiCallback<in CurrentUser>) {
        client.get(ApiLinks.userLink.getHref(), CurrentUserTypeToken().type, callback)
    }

    fun requestCurrentUser(callback: ApiCallback<in CurrentUser>) {
        client.get(ApiLinks.userLink.getHref(), CurrentUserTypeToken2().type, callback)
    }

    /**
     * Sends the same request as requestCurrentUser, which differs from getCurrentUser only in its
     * type token class.
     */
    fun refreshCurrentUser(callback: ApiCallback<in CurrentUser>) = requestCurrentUser(callback)

    fun getUnauthorizedConfig(callback: ApiCallback<in UnauthorizedConfig>) {
        client.get(UnauthorizedLinks.confUnauthorizedLink.getHref(), UnauthorizedConfigTypeToken().type, callback)
    }

    fun login(email: String, password: String, callback: ApiCallback<in Authorization>) {
        // The credentials travel in an AuthRequestBody posted to the unauthorized token link, not
        // in the URL.
        client.post(UnauthorizedLinks.authTokenLink.getHref(), AuthRequestBody(email, password), AuthorizationTypeToken().type, callback)
    }

    fun register(username: String, email: String, password: String, specialty: Specialty, descriptors: List<Descriptor>?,
                 callback: ApiCallback<in Authorization>) {
        // The specialty is sent as its uniqueName and the descriptors as their ids only. A null
        // descriptor list sends a null "expertise" value.
        val body = mapOf("username" to username, "email" to email, "password" to password,
                "specialty" to specialty.uniqueName, "expertise" to descriptors?.map { it.descriptorID })
        client.post(UnauthorizedLinks.userRootLink.getHref(), body, AuthorizationTypeToken2().type, callback)
    }

    fun getLoginLink(rawQuery: String, callback: ApiCallback<in LoginLinkResponse>) {
        // The raw query is appended after "?" exactly as given, without encoding, so it must
        // already be a valid query string.
        client.get(ExpertiseLinks.helloLink.getHref() + "?" + rawQuery, LoginLinkResponseTypeToken().type, callback)
    }

    /**
     * Requests any URL; a ResponseCallback sees the raw response.
     */
    fun fetchRawUrl(url: String, callback: ApiCallback<in Void>) {
        // Any absolute or relative URL is accepted. The result type is Void, so success carries no
        // parsed value.
        client.get(url, VoidTypeToken().type, callback)
    }

    fun sendEmailVerification(email: String, callback: ApiCallback<in Void>) {
        // sendEmailVerification and resendEmailConfirmation send the same body to the same link;
        // only their token classes differ.
        client.post(ApiLinks.emailLink.getHref(), mapOf("email" to email), EmptyResponseToken1().type, callback)
    }

    fun resendEmailConfirmation(email: String, callback: ApiCallback<in Void>) {
        client.post(ApiLinks.emailLink.getHref(), mapOf("email" to email), EmptyResponseToken2().type, callback)
    }

    fun confirmEmail(token: String) {
        // The outcome goes to the no-op callback, so the caller learns nothing of success or
        // failure.
        client.post(ApiLinks.emailTokenLink.getHref(), mapOf("token" to token), EmptyResponseToken3().type, NoOpCallback)
    }

    fun sendUsernameReminder(username: String, callback: ApiCallback<in Void>) {
        client.post(ApiLinks.usernameLink.getHref(), mapOf("username" to username), EmptyResponseToken4().type, callback)
    }

    fun checkEmailAvailable(email: String, callback: ApiCallback<in Void>) {
        // The email fills the link template and the body is null.
        client.post(href(UnauthorizedLinks.resetPasswordLink, "email" to email), null, EmptyResponseToken5().type, callback)
    }

    /**
     * Sets a new password with the token mailed to the address the reset was asked for.
     */
    fun resetPassword(token: String, password: String, nextPage: String?, callback: ApiCallback<in Void>) {
        // The address is read from AccountPrefs rather than passed in. The token goes in the body
        // with the new password, and nextPage is added to the query only when it is non-null.
        val email = AccountPrefs(appContext).passwordResetEmail
        val url = href(UnauthorizedLinks.resetPasswordConfirmLink, "email" to email)
        client.post(withQuery(url, "nextPage" to nextPage), mapOf("password" to password, "token" to token), EmptyResponseToken6().type, callback)
    }

    fun changePassword(currentPassword: String, newPassword: String, callback: ApiCallback<in Void>) {
        client.put(ApiLinks.passwordLink.getHref(), mapOf("currentPassword" to currentPassword, "newPassword" to newPassword),
                EmptyResponseToken7().type, callback)
    }

    fun verifyToken(token: String, callback: ApiCallback<in Void>) {
        client.post(href(ApiLinks.userTokenLink, "token" to token), null, EmptyResponseToken8().type, callback)
    }

    fun trackEvent(name: String, callback: ApiCallback<in Void>) {
        client.post(ApiLinks.eventsLink.getHref(), mapOf("name" to name), EmptyResponseToken9().type, callback)
    }

    fun sendMetrics(metrics: Metrics, callback: ApiCallback<in Void>) {
        // Metrics go to their own host: metricsHostName is put in front of the batch path.
        client.post(endpoints.metricsHostName + MetricsLinks.batchLink.getHref(), metrics, EmptyResponseToken10().type, callback)
    }

    fun getTags(callback: ApiCallback<in MutableList<String>>) {
        client.get(UnauthorizedLinks.emailDomainsLink.getHref(), StringListTypeToken().type, callback)
    }
    //endregion

    //region Registration and onboarding
    fun getSpecialtyCategories(callback: ApiCallback<in List<SpecialtyCategory>>) {
        client.get(UnauthorizedLinks.specialtyCategoriesLink.getHref(), SpecialtyCategoryListTypeToken().type, callback)
    }

    fun getSpecialtyCategory(category: String, callback: ApiCallback<in SpecialtyCategory>) {
        client.get(href(UnauthorizedLinks.specialtyCategoryLink, "category" to category), SpecialtyCategoryTypeToken().type, callback)
    }

    fun getDefaultPracticeAreas(lowerSpecialty: String, callback: ApiCallback<in DefaultPracticeAreas>) {
        // A Class is passed here instead of a type token, which is enough when the result type has
        // no generic parameters.
        client.get(href(ExpertiseLinks.defaultExpertiseLink, "lowerSpecialty" to lowerSpecialty), DefaultPracticeAreas::class.java, callback)
    }

    fun getSurveyItems(callback: ApiCallback<in List<SurveyItem>>) {
        client.get(ApiLinks.onboardingCategoriesLink.getHref(), SurveyItemListTypeToken().type, callback)
    }

    fun submitSurvey(items: List<SurveyItem>, callback: ApiCallback<in Void>) {
        client.post(ApiLinks.onboardingLink.getHref(), items, EmptyResponseToken11().type, callback)
    }

    fun clearSurvey(callback: ApiCallback<in Void>) {
        client.post(ApiLinks.onboardingCompleteLink.getHref(), null, EmptyResponseToken12().type, callback)
    }

    fun submitVerification(input: VerifyInput, callback: ApiCallback<in Void>) {
        client.post(ApiLinks.verificationsLink.getHref(), input, EmptyResponseToken13().type, callback)
    }

    fun uploadCoverPhoto(bitmap: Bitmap, callback: ApiCallback<in String>) {
        // The bitmap is wrapped in a JpegRequestBody, and the response string is handed to the
        // callback.
        client.post(ApiLinks.verificationsImageLink.getHref(), JpegRequestBody(bitmap), StringValueToken1().type, callback)
    }
    //endregion

    //region Profile and settings
    fun updateProfile(username: String, email: String?, specialty: Specialty, bio: String? = null, fullName: String? = null,
                      institution: String? = null, link: String? = null, country: String? = null, stateId: String? = null,
                      state: String? = null, yearsPracticing: Int = -1, graduationDate: String? = null,
                      callback: ApiCallback<in User>) {
        // Every key is always present in the map. Optional values left at their defaults are null,
        // and yearsPracticing defaults to -1.
        val body = mapOf("username" to username, "email" to email, "specialty" to specialty.uniqueName, "bio" to bio,
                "fullName" to fullName, "institution" to institution, "link" to link, "country" to country,
                "stateId" to stateId, "state" to state, "yearsPracticing" to yearsPracticing, "graduationDate" to graduationDate)
        client.put(ApiLinks.userProfileLink.getHref(), body, UserTypeToken().type, callback)
    }

    fun updateAllowPages(allowPages: Boolean, callback: ApiCallback<in User>) {
        // Only the named keys go into the PUT body, so these requests change just the settings
        // they carry; updateAttributeImages uses the same link.
        client.put(ApiLinks.userLink.getHref(), mapOf("allowPages" to allowPages), UserTypeToken3().type, callback)
    }

    fun updateAttributeImages(attributeImages: Boolean, name: String?, callback: ApiCallback<in User>) {
        client.put(ApiLinks.userLink.getHref(), mapOf("attributeImages" to attributeImages, "attributeImagesName" to name),
                UserTypeToken4().type, callback)
    }

    fun updateNotePermissions(link: String, permission: Any, callback: ApiCallback<in Void>) {
        // The caller supplies both the target link and the body; permission can be any object the
        // client can serialize.
        client.put(link, permission, EmptyResponseToken14().type, callback)
    }

    fun deleteProfile(callback: ApiCallback<in Void>) {
        client.delete(ApiLinks.userLink.getHref(), EmptyResponseToken15().type, callback)
    }

    fun uploadProfilePhoto(bitmap: Bitmap, callback: ApiCallback<in Void>) {
        client.post(ApiLinks.profileImageLink.getHref(), JpegRequestBody(bitmap), EmptyResponseToken16().type, callback)
    }

    fun deleteProfilePhoto(callback: ApiCallback<in Void>) {
        client.delete(ApiLinks.profileImageLink.getHref(), EmptyResponseToken17().type, callback)
    }

    fun updateDescriptors(descriptors: DescriptorsList, callback: ApiCallback<in Void>) {
        client.put(ApiLinks.profileDescriptorsLink.getHref(), descriptors, EmptyResponseToken18().type, callback)
    }

    fun updateEmailSettings(optIn: Boolean, callback: ApiCallback<in Void>) {
        // The opt-in is sent under the key "iotw".
        client.put(ApiLinks.emailSettingsLink.getHref(), mapOf("iotw" to optIn), EmptyResponseToken19().type, callback)
    }

    fun getEmailPreferences(userId: String, callback: ApiCallback<in EmailPreferences>) {
        client.get(href(ApiLinks.emailPreferencesLink, "userID" to userId), EmailPreferencesTypeToken().type, callback)
    }

    fun unsubscribeEmails(userId: String, preferences: List<String>, callback: ApiCallback<in Void>) {
        client.post(href(ApiLinks.emailPreferencesLink, "userID" to userId), preferences, EmptyResponseToken20().type, callback)
    }

    fun getLanguages(callback: ApiCallback<in List<Language>>) {
        // The response is parsed as the Languages wrapper, and LanguageListMapper, given the
        // callback, passes the list on.
        client.get(ApiLinks.languageListLink.getHref(), LanguagesTypeToken().type, LanguageListMapper(callback, callback))
    }

    fun updateLanguages(languages: ArrayList<Language>, callback: ApiCallback<in Void>) {
        client.put(ApiLinks.languageLink.getHref(), languages, EmptyResponseToken21().type, callback)
    }

    fun detectLanguage(text: String, callback: ApiCallback<in Language>) {
        client.get(href(ApiLinks.languageIdLink, "text" to text), LanguageTypeToken().type, callback)
    }

    fun getCountries(callback: ApiCallback<in List<Country>>) {
        client.get(ApiLinks.geoCountriesLink.getHref(), CountryListTypeToken().type, callback)
    }

    fun getStates(countryId: String, callback: ApiCallback<in List<State>>) {
        client.get(href(ApiLinks.geoStatesLink, "country" to countryId), StateListTypeToken().type, callback)
    }

    fun getConsentForm(country: String, callback: ApiCallback<in ConsentForm>) {
        client.get(href(ApiLinks.consentFormLink, "country" to country), ConsentFormTypeToken().type, callback)
    }
    //endregion

    //region Feeds
    fun getFeed(skip: Int, limit: Int, callback: ApiCallback<in Feed>) {
        // Offset paging: skip items are passed over and at most limit are returned.
        client.get(href(ApiLinks.homeFeedsLink, "skip" to skip, "limit" to limit), FeedTypeToken().type, callback)
    }

    fun getFeedByCursor(cursor: String?, limit: Int, callback: ApiCallback<in Feed>) {
        // A null cursor becomes an empty string in the template rather than a missing value.
        client.get(href(ApiLinks.topFeedLink, "cursor" to (cursor ?: ""), "limit" to limit), FeedTypeToken2().type, callback)
    }

    fun getSubcommunityFeed(subcommunity: Subcommunity, skip: Int, limit: Int, callback: ApiCallback<in Feed>) {
        client.get(href(ApiLinks.groupFeedsLink, "groupID" to subcommunity.id, "skip" to skip, "limit" to limit),
                FeedTypeToken3().type, callback)
    }

    fun getSpecialtyFeed(skip: Int, limit: Int, specialty: String, callback: ApiCallback<in List<FeedItem>>) {
        // The response is parsed with the feed token, then FeedItemsMapper turns it into the item
        // list for the callback.
        client.get(href(ApiLinks.pagingCasesLink, "skip" to skip, "limit" to limit, "specialty" to specialty),
                FeedTypeToken4().type, FeedItemsMapper(callback, callback))
    }

    fun getPagingCases(specialty: String, callback: ApiCallback<in PagingCaseData>) {
        client.get(href(ApiLinks.pagingLink, "specialty" to specialty), PagingCaseDataTypeToken().type, callback)
    }

    fun getUploadOptions(callback: ApiCallback<in UploadOptions>) {
        // Uses a fixed path from the companion rather than one from the link tables.
        client.get(PAGING_OPTIONS_PATH, UploadOptionsTypeToken().type, callback)
    }

    fun markFeedItemRead(item: FeedItem, callback: ApiCallback<in Void>) {
        // Marking an item read is a DELETE on the item's own self link.
        client.delete(item.selfHref, EmptyResponseToken22().type, callback)
    }

    fun getRecentActivities(skip: Int, limit: Int, callback: ApiCallback<in List<RecentActivity>>) {
        client.get(href(ApiLinks.userActivityLink, "skip" to skip, "limit" to limit), RecentActivityListTypeToken().type, callback)
    }

    fun getLeaderboard(specialty: String, callback: ApiCallback<in Leaderboard>) {
        client.get(href(ApiLinks.leaderboardLink, "specialty" to specialty), LeaderboardTypeToken().type, callback)
    }
    //endregion

    //region Users
    fun getUserByUsername(username: String, callback: ApiCallback<in User>) {
        client.get(href(ApiLinks.publicUserLink, "username" to username), UserTypeToken2().type, callback)
    }

    /**
     * The users that username (or the signed-in user) follows.
     */
    fun getUsers(username: String?, skip: Int, limit: Int, callback: ApiCallback<in List<User>>) {
        // With a null username the signed-in user's link is used and no username goes in the
        // template. Each branch has its own token type, and FollowedUsersMapper converts the
        // response into users.
        val url = if (username == null) href(ApiLinks.followingFollowsLink, "skip" to skip, "limit" to limit)
        else href(ApiLinks.followingFollowsUserLink, "username" to username, "skip" to skip, "limit" to limit)
        client.get(url, if (username == null) FollowedUserMapListTypeToken().type else FollowedUserMapListTypeToken2().type,
                FollowedUsersMapper(callback, callback))
    }

    /**
     * The users that follow username (or the signed-in user).
     */
    fun searchUsers(username: String?, skip: Int, limit: Int, callback: ApiCallback<in List<User>>) {
        // Has the same shape as getUsers, but on the followers links, and converts the response
        // with UserMapper.
        val url = if (username == null) href(ApiLinks.followersLink, "skip" to skip, "limit" to limit)
        else href(ApiLinks.followersUserLink, "username" to username, "skip" to skip, "limit" to limit)
        client.get(url, if (username == null) FollowedUserMapListTypeToken3().type else FollowedUserMapListTypeToken4().type,
                UserMapper(callback, callback))
    }

    fun setSubscriptions(collectionIds: List<String>?, userIds: List<String>?, contentIds: List<String>?, follow: Boolean,
                         callback: ApiCallback<in Void>) {
        // All three id lists go in one body, with nulls included. follow only chooses between
        // followLink and unfollowLink; the body is the same either way.
        val body = mapOf("collectionIDs" to collectionIds, "userIDs" to userIds, "contentIDs" to contentIds)
        client.post((if (follow) ApiLinks.followLink else ApiLinks.unfollowLink).getHref(), body, EmptyResponseToken23().type, callback)
    }

    fun postUserComment(username: String, text: String, callback: ApiCallback<in Void>) {
        client.post(href(ApiLinks.profileReportLink, "username" to username), mapOf("text" to text), EmptyResponseToken24().type, callback)
    }

    fun getUserImages(username: String, skip: Int, limit: Int, callback: ApiCallback<in List<ImageItem>>) {
        client.get(href(ApiLinks.imageFeedLink, "username" to username, "skip" to skip, "limit" to limit),
                ImageItemListTypeToken().type, callback)
    }

    fun getUserImageList(username: String, skip: Int, limit: Int, callback: ApiCallback<in List<ImageItem>>) {
        client.get(href(ApiLinks.imageCommentLink, "username" to username, "skip" to skip, "limit" to limit),
                ImageItemListTypeToken2().type, callback)
    }

    fun getPopularImages(skip: Int, limit: Int, callback: ApiCallback<in List<ImageItem>>) {
        client.get(href(ApiLinks.followedImagesLink, "skip" to skip, "limit" to limit), ImageItemListTypeToken3().type, callback)
    }

    fun getSponsoredImages(skip: Int, limit: Int, includeSponsored: Boolean, callback: ApiCallback<in List<ImageItem>>) {
        client.get(href(ModerationLinkRegistry.queuedListLink, "skip" to skip, "limit" to limit, "includeSponsored" to includeSponsored),
                ImageItemListTypeToken4().type, callback)
    }

    fun getContentItems(callback: ApiCallback<in List<ContentItem>>) {
        // Asks for the first page of drafts, up to DRAFTS_LIMIT (100) items; getContentItemsPage
        // lets the caller choose the window.
        client.get(href(ApiLinks.userDraftsLink, "skip" to 0, "limit" to DRAFTS_LIMIT), ContentItemListTypeToken().type, callback)
    }

    fun getContentItemsPage(skip: Int, limit: Int, callback: ApiCallback<in List<ContentItem>>) {
        client.get(href(ApiLinks.userDraftsLink, "skip" to skip, "limit" to limit), ContentItemListTypeToken2().type, callback)
    }

    fun getCollectionFeed(userId: String, callback: ApiCallback<in CollectionFeed>) {
        client.get(href(ApiLinks.collectionsUserLink, "userID" to userId), CollectionFeedTypeToken().type, callback)
    }

    fun createCollection(title: String, description: String?, urlToken: String?, username: String, isPublic: Boolean,
                         caseIds: List<String>?, callback: ApiCallback<in Collection>) {
        val body = mapOf("title" to title, "description" to description, "urlToken" to urlToken, "username" to username,
                "isPublic" to isPublic, "caseIDs" to caseIds)
        client.post(ApiLinks.collectionsLink.getHref(), body, CollectionTypeToken().type, callback)
    }
    //endregion

    //region Sharing
    fun getShareLinks(callback: ApiCallback<in ShareLinks>) {
        client.get(ApiLinks.appLinksShareLink.getHref(), ShareLinksTypeToken().type, callback)
    }

    fun getShareLinksForImage(contentId: String, callback: ApiCallback<in ShareLinks>) {
        client.get(href(ApiLinks.imageShareLinksLink, "contentID" to contentId), ShareLinksTypeToken2().type, callback)
    }

    fun getShareLinksForItem(contentId: String, callback: ApiCallback<in ShareLinks>) {
        client.get(href(ApiLinks.imageShareLinksPagingLink, "contentID" to contentId), ShareLinksTypeToken3().type, callback)
    }

    fun sendInvite(callback: ApiCallback<in Void>) {
        client.post(SHARE_INVITE_PATH, null, EmptyResponseToken25().type, callback)
    }
    //endregion

    //region Cases and comments
    fun postComment(text: String, imageId: String, contentType: Int, imageType: Int, parentId: String?, language: String?,
                    callback: ApiCallback<in ContentItem>) {
        // parentId fills the commentID slot and may be null. The text and the language go in the
        // body as "text" and "lang".
        val url = href(ApiLinks.commentLink, "commentID" to parentId, "contentType" to contentType, "contentID" to imageId,
                "imageType" to imageType)
        client.post(url, mapOf("text" to text, "lang" to language), ContentItemTypeToken().type, callback)
    }

    fun editComment(text: String, commentId: String, imageId: String, contentType: Int, imageType: Int, language: String?,
                    callback: ApiCallback<in ContentItem>) {
        val url = href(ApiLinks.commentByIdLink, "commentID" to commentId, "contentType" to contentType, "contentID" to imageId,
                "imageType" to imageType)
        client.put(url, mapOf("text" to text, "lang" to language), ContentItemTypeToken2().type, callback)
    }

    fun deleteComment(commentId: String, item: ContentItem, reason: Int, callback: ApiCallback<in ContentItem>) {
        // The content type, id and image type come from the item, and reason is sent as
        // deleteType.
        val url = href(ApiLinks.commentLink, "commentID" to commentId, "contentType" to item.contentType, "contentID" to item.getID(),
                "imageType" to item.imageType, "deleteType" to reason)
        client.delete(url, ContentItemTypeToken3().type, callback)
    }

    fun setCommentLanguage(commentId: String, item: ContentItem, language: String, callback: ApiCallback<in ContentItem>) {
        val url = href(ApiLinks.commentLanguageLink, "commentID" to commentId, "contentType" to item.contentType,
                "contentID" to item.getID(), "imageType" to item.imageType)
        client.put(url, mapOf("lang" to language), ContentItemTypeToken4().type, callback)
    }

    fun voteComment(item: ContentItem, comment: Comment, callback: ApiCallback<in List<Comment>>) {
        // The direction sent is the comment's currentUserVoteWeight as it stands when this is
        // called. The callback receives the comment list the server returns.
        getCommentVotes(comment._id, item.contentType, item.getID(), item.imageType, comment.currentUserVoteWeight, callback)
    }

    fun getCommentVotes(commentId: String, contentType: Int, contentId: String, imageType: Int, direction: Int,
                        callback: ApiCallback<in List<Comment>>) {
        val body = mapOf("commentID" to commentId, "contentType" to contentType, "contentID" to contentId, "imageType" to imageType,
                "direction" to direction)
        client.post(ApiLinks.commentVoteLink.getHref(), body, CommentListTypeToken().type, callback)
    }

    fun reportComment(commentId: String, contentType: Int, contentId: String, imageType: Int, reasonCode: Int, other: String?,
                      callback: ApiCallback<in Void>) {
        val body = mapOf("commentID" to commentId, "contentType" to contentType, "contentID" to contentId, "imageType" to imageType,
                "reasonCode" to reasonCode, "other" to other)
        client.post(ApiLinks.commentFlagLink.getHref(), body, EmptyResponseToken26().type, callback)
    }

    /**
     * Accepts a comment as the case's answer; a null commentId takes the acceptance back.
     */
    fun updateImageFlag(contentId: String, imageType: Int, commentId: String?, callback: ApiCallback<in ContentItem>) {
        // The content id and image type fill the URL, and the comment id, possibly null, goes in
        // the body.
        client.put(href(ApiLinks.imageAnswerLink, "contentID" to contentId, "imageType" to imageType), mapOf("commentID" to commentId),
                ContentItemTypeToken5().type, callback)
    }

    fun voteCategories(imageId: String, imageType: Int, votes: ArrayList<CategoryVote>, callback: ApiCallback<in ContentItem>) {
        // The votes are joined with commas from each apiString; votes "a" and "b" give "a,b", and
        // an empty list gives an empty value.
        val url = href(ApiLinks.categoryVoteLink, "imageID" to imageId, "imageType" to imageType,
                "votes" to votes.joinToString(",") { it.apiString })
        client.post(url, null, ContentItemTypeToken6().type, callback)
    }

    fun linkImage(followupsHref: String, imageId: String, callback: ApiCallback<in ContentItem>) {
        client.post(followupsHref, mapOf("imageID" to imageId), ContentItemTypeToken7().type, callback)
    }

    /** Takes the user's flag off the item (its caller unflags a case). */
    fun flagContent(item: ContentItem, callback: ApiCallback<in Void>) {
        // Sends a DELETE on the same link that flagImage POSTs to, with the same image flag type
        // of 0.
        client.delete(href(ApiLinks.flagLink, "contentID" to item.getID(), "imageType" to item.imageType, "flagType" to FLAG_TYPE_IMAGE),
                EmptyResponseToken27().type, callback)
    }

    fun flagImage(imageId: String, imageType: Int, comment: String?, callback: ApiCallback<in Void>) {
        val url = href(ApiLinks.flagLink, "contentID" to imageId, "imageType" to imageType, "flagType" to FLAG_TYPE_IMAGE,
                "userComment" to comment)
        client.post(url, null, EmptyResponseToken28().type, callback)
    }

    fun reportUrl(url: String, text: String, callback: ApiCallback<in Void>) {
        client.post(REPORT_URL_PATH, mapOf("url" to url, "text" to text), EmptyResponseToken29().type, callback)
    }

    fun reportImage(imageId: String, imageType: Int, deleteType: String, message: String?, callback: ApiCallback<in Void>) {
        // The delete link gets deleteType and comment as query parameters; a null message is left
        // out.
        val url = withQuery(href(ApiLinks.imageLink, "imageID" to imageId, "imageType" to imageType), "deleteType" to deleteType,
                "comment" to message)
        client.delete(url, EmptyResponseToken30().type, callback)
    }

    fun deleteContentItem(item: ContentItem, callback: ApiCallback<in Void>) {
        // Deletes by the item's id and image type through deleteImage.
        deleteImage(item.getID(), item.imageType, callback)
    }

    fun deleteImage(imageId: String, imageType: Int, callback: ApiCallback<in Void>) {
        client.delete(href(ApiLinks.imageLink, "imageID" to imageId, "imageType" to imageType), EmptyResponseToken31().type, callback)
    }

    fun answerQuiz(quizId: String, optionId: String, callback: ApiCallback<in ContentItem>) {
        // answerQuiz POSTs the chosen option and revealQuizAnswer PUTs showAnswers, both on the
        // same quiz link; each returns the updated item.
        client.post(href(ApiLinks.quizAnswerLink, "quizID" to quizId), mapOf("optionID" to optionId), ContentItem::class.java, callback)
    }

    fun revealQuizAnswer(quizId: String, showAnswers: Boolean, callback: ApiCallback<in ContentItem>) {
        client.put(href(ApiLinks.quizAnswerLink, "quizID" to quizId), mapOf("showAnswers" to showAnswers), ContentItem::class.java, callback)
    }

    fun answerSlide(slideId: String, answerIndex: Int, callback: ApiCallback<in Void>) {
        client.post(ApiLinks.questionLink.getHref(), mapOf("slideID" to slideId, "answerIndex" to answerIndex),
                EmptyResponseToken32().type, callback)
    }

    fun resetSlide(slideId: String, callback: ApiCallback<in Void>) {
        // Resetting is a DELETE on the question link, with the slide id as a query parameter
        // instead of a body.
        client.delete(withQuery(ApiLinks.questionLink.getHref(), "slideID" to slideId), EmptyResponseToken33().type, callback)
    }

    fun getContentItemV3(contentId: String, callback: ApiCallback<in ContentItemV3>) {
        client.get(href(ApiLinks.contentLink, "contentID" to contentId), ContentItemV3TypeToken().type, callback)
    }
    //endregion

    //region Uploads
    fun uploadAvatar(bitmap: Bitmap, callback: ApiCallback<in String>) {
        client.post(ApiLinks.imageUploadLink.getHref(), JpegRequestBody(bitmap), StringValueToken2().type, callback)
    }

    /**
     * Resubmits a draft case with its new text, votes and paging choices.
     */
    fun postImage(draftId: String, description: String, title: String?, votes: List<CategoryVoteCollection>,
                  pagingOptions: List<UploadOptions.PagingOptionsItem>, item: ContentItem?, callback: ApiCallback<in Void>) {
        // The draft body is caseBody without a group, plus imageID and contentType. A null item
        // sends a null contentType. The keys do not overlap caseBody's, so the map + drops
        // nothing.
        val body = caseBody(description, title, votes, pagingOptions, null) + mapOf("imageID" to draftId,
                "contentType" to item?.contentType)
        client.post(ApiLinks.imageLink.getHref(), body, EmptyResponseToken34().type, callback)
    }

    /**
     * Uploads the images one after another, then posts the case made of them; the result is its id.
     */
    fun postImages(description: String, title: String?, images: List<UploadImage>, votes: List<CategoryVoteCollection>,
                   pagingOptions: List<UploadOptions.PagingOptionsItem>, contentType: Int, item: ContentItem?,
                   subcommunityId: String?, callback: ApiCallback<in String>) {
        // The list's size doubles as the progress counter: it is the index of the next image to
        // send.
        val rawImageIds = ArrayList<String>()
        // next runs again from each upload's success callback, so images go one at a time in list
        // order. With three images, uploads run at sizes 0, 1 and 2, and at size 3 the case is
        // posted. Any failure ends the chain and reaches the callback once.
        fun next() {
            if (rawImageIds.size < images.size) {
                val bitmap = decode(images[rawImageIds.size])
                        ?: return callback.onFailure(IOException("Could not read image ${rawImageIds.size}"))
                uploadAvatar(bitmap, object : ApiCallback<String> {
                    override fun onSuccess(result: String) {
                        rawImageIds.add(result)
                        next()
                    }

                    override fun onFailure(e: Exception) = callback.onFailure(e)
                })
            } else {
                // More than one image forces the image-set content type, and exactly one keeps the
                // given contentType. With no images, nothing is uploaded and the case is posted at
                // once with an empty id list.
                val body = caseBody(description, title, votes, pagingOptions, subcommunityId) + mapOf(
                        "contentType" to if (images.size > 1) ContentItemV1Contract.CONTENT_TYPE_IMAGE_SET else contentType,
                        "rawImageIDs" to rawImageIds, "imageID" to item?.getID())
                client.post(ApiLinks.imageLink.getHref(), body, StringValueToken3().type, callback)
            }
        }
        next()
    }

    /**
     * Uploads the series file, then posts the case made of it; the result is its id.
     */
    fun postSeries(description: String, seriesPath: String, votes: List<CategoryVoteCollection>,
                   pagingOptions: List<UploadOptions.PagingOptionsItem>, item: ContentItem?, subcommunityId: String?,
                   callback: ApiCallback<in String>) {
        // The file is read whole on the calling thread; a read failure goes straight to the
        // callback and nothing is sent.
        val seriesBytes = try { File(seriesPath).readBytes() } catch (e: IOException) { return callback.onFailure(e) }
        MediaRequestManager.getInstance().uploadSeries(seriesBytes, object : MediaRequestManager.UploadCallback {
            override fun onEntry(entry: Int, entryCount: Int) {}

            override fun onError(err: Int, e: Exception?) {
                // Errors are moved to the main thread through mainHandler. A null exception
                // becomes an IOException carrying the error number.
                mainHandler.post { callback.onFailure(e ?: IOException("Series upload failed with error $err")) }
            }

            override fun onSeriesUrl(seriesID: String, seriesUrl: String?) {
                // A series case has no title. The series id returned by the upload goes in as
                // rawSeriesID, and the case is posted from within this callback.
                val body = caseBody(description, null, votes, pagingOptions, subcommunityId) + mapOf(
                        "contentType" to ContentItemV1Contract.CONTENT_TYPE_IMAGE_SERIES, "rawSeriesID" to seriesID,
                        "imageID" to item?.getID())
                client.post(ApiLinks.imageLink.getHref(), body, StringValueToken4().type, callback)
            }
        })
    }

    /**
     * Builds the shared case body: caption, title, votes joined with commas through
     * CategoryVoteApiStringMapper, the paging items as objects, and groupID, which may be null.
     */
    private fun caseBody(description: String, title: String?, votes: List<CategoryVoteCollection>,
                         pagingOptions: List<UploadOptions.PagingOptionsItem>, subcommunityId: String?): Map<String, Any?> =
            mapOf("caption" to description, "title" to title, "votes" to votes.joinToString(",") { CategoryVoteApiStringMapper.convert(it) },
                    "pagingRequests" to pagingOptions, "groupID" to subcommunityId)

    private fun decode(image: UploadImage): Bitmap? {
        // In-memory bytes take precedence over the URI. The result is null when decoding fails,
        // when no stream can be opened, or when opening throws an IOException or a
        // SecurityException.
        val data = image.data
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.size)
        }
        return try {
            appContext.contentResolver.openInputStream(image.uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }
    //endregion

    //region Moderation
    fun approveImage(imageId: String, callback: ApiCallback<in Void>) {
        // Approve, reject and moderate all POST to queueActionLink with no body; they differ in
        // the "action" value and in the note sent as "comment".
        client.post(href(ModerationLinkRegistry.queueActionLink, "imageID" to imageId, "action" to "approve"), null,
                EmptyResponseToken35().type, callback)
    }

    fun rejectImage(imageId: String, notes: String?, callback: ApiCallback<in Void>) {
        client.post(href(ModerationLinkRegistry.queueActionLink, "imageID" to imageId, "action" to "reject", "comment" to notes), null,
                VoidAckTypeToken().type, callback)
    }

    fun moderateImage(imageId: String, reason: RejectReason?, notes: String?, callback: ApiCallback<in Void>) {
        val url = href(ModerationLinkRegistry.queueActionLink, "imageID" to imageId, "action" to "moderate", "comment" to notes)
        // The reason code is added as a query parameter only when reason is non-null.
        client.post(withQuery(url, "reason" to reason?.rejectCode), null, VoidEmptyTypeToken().type, callback)
    }

    fun setImageLocale(imageId: String, language: String, callback: ApiCallback<in Void>) {
        // The language goes in a PUT body, with the image id in the template.
        client.put(href(ModerationLinkRegistry.queuedLanguageLink, "imageID" to imageId), mapOf("language" to language),
                VoidNoContentTypeToken().type, callback)
    }
    //endregion

    //region Expertise and search
    fun getDescriptor(descriptorId: String, callback: ApiCallback<in Descriptor>) {
        client.get(href(ExpertiseLinks.relatedDescriptorLink, "descriptorID" to descriptorId), DescriptorTypeToken().type, callback)
    }

    fun getDescriptorList(callback: ApiCallback<in Descriptor>) {
        client.get(ExpertiseLinks.relatedDescriptorsLink.getHref(), DescriptorTypeToken2().type, callback)
    }

    /**
     * Blocks until the server answers, so callers run it off the main thread.
     */
    @Throws(IOException::class)
    fun searchDescriptors(query: String): List<Descriptor> =
            client.getSync(href(ExpertiseLinks.termsLink, "text" to query), DescriptorListTypeToken().type, null, false)

    fun searchByDescriptor(skip: Int, limit: Int, descriptorId: String, callback: ApiCallback<in SearchResults>) {
        // Offset paging over search results for one descriptor id.
        client.get(href(ApiLinks.expertiseSearchLink, "skip" to skip, "limit" to limit, "descriptorID" to descriptorId),
                SearchResultsTypeToken().type, callback)
    }
    //endregion

    //region CME
    fun getCmeHub(userId: String, callback: ApiCallback<in CmeHubContent>) {
        client.get(href(ApiLinks.cmeHubLink, "userID" to userId), CmeHubContentTypeToken().type, callback)
    }

    fun getCmeCompletedStatus(cardIds: List<String>, callback: ApiCallback<in CmeCompletedStatus>) {
        // The card ids are joined with commas into a single "ids" parameter; an empty list sends
        // an empty value.
        client.get(withQuery(ApiLinks.cmeCompletedStatusLink.getHref(), "ids" to cardIds.joinToString(",")),
                CmeCompletedStatusTypeToken().type, callback)
    }

    fun getCmeCertificates(callback: ApiCallback<in CmeCertificates>) {
        client.get(ApiLinks.cmeCertificatesLink.getHref(), CmeCertificatesTypeToken().type, callback)
    }

    fun getCmeCredits(callback: ApiCallback<in CmeCredits>) {
        client.get(ApiLinks.cmeCreditsLink.getHref(), CmeCreditsTypeToken().type, callback)
    }

    fun requestCmeCredits(callback: ApiCallback<in CmeCredits>) {
        client.get(ApiLinks.cmeCreditsLink.getHref(), CmeCreditsTypeToken2().type, callback)
    }

    fun getCmeCreditsBetween(startDate: CalendarDate, endDate: CalendarDate, callback: ApiCallback<in CmeCredits>) {
        // Each date fills the template with its toString form.
        client.get(href(ApiLinks.cmeCreditsRangeLink, "startDate" to startDate.toString(), "endDate" to endDate.toString()),
                CmeCredits::class.java, callback)
    }

    /**
     * The certificate PDF; a ResponseCallback reads its file name from the X-Filename header.
     */
    fun downloadCertificate(certificateId: String, legacy: Boolean, callback: ApiCallback<in ByteArray>) {
        // legacy picks the older certificate link; both take the certificate id.
        val link = if (legacy) ApiLinks.cmeCertificateLink else ApiLinks.cmeCertificateDownloadLink
        client.get(href(link, "certificateID" to certificateId), ByteArrayTypeToken().type, callback, null, true)
    }
    //endregion

    companion object {
        /**
         * Paths used as they stand instead of coming from the link tables.
         */
        private const val PAGING_OPTIONS_PATH = "/paging/options"
        private const val SHARE_INVITE_PATH = "/user/share/invite"
        private const val REPORT_URL_PATH = "/flag/url"
        private const val FLAG_TYPE_IMAGE = 0
        private const val DRAFTS_LIMIT = 100

        /**
         * Holds the single instance, which keeps only the application context.
         */
        @SuppressLint("StaticFieldLeak")
        private var helper: ApiHelper? = null

        /**
         * Exposes the companion object as a static field, so Java code can call
         * ApiHelper.companion.getInstance().
         */
        @JvmField
        val companion = this

        @JvmStatic
        @Synchronized
        fun getInstance(): ApiHelper {
            // Synchronized, so threads racing on the first call share one instance; that instance
            // is built on the application instance.
            return helper ?: ApiHelper(Figure1Application.getInstance()).also { helper = it }
        }

        /**
         * Returns the same instance as getInstance under another name.
         */
        fun instance(): ApiHelper = getInstance()
    }
}
