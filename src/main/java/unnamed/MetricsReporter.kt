/*
 * Records usage events through two channels. Each log method builds a property map and passes it
 * to recordMetric. recordMetric hands the event to the application's mixpanel tracker and also
 * queues a MetricsEntry from MetricsEntryFactory in a static, in-memory Metrics list that every
 * instance shares. Adding to an empty list arms an alarm that starts MetricsService with the
 * PUSH_METRICS action one minute later. snapshotMetrics and onMetricsUploaded complete the cycle:
 * what was sent comes back, is dropped from the list, and the alarm is armed again if entries
 * remain.
 */
package unnamed

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.caltevik.android.api.content.Metrics
import com.caltevik.android.api.content.MetricsEntry
import com.caltevik.android.api.content.SearchItem
import com.caltevik.android.api.content.Specialty
import com.caltevik.android.app.Figure1Application
import com.caltevik.android.model.metrics.MetricsService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

public class MetricsReporter {
    /**
     * Used both to build entries and to reach AlarmManager when scheduling uploads.
     */
    private val context: Context

    private val metricsStore: MetricsEntryFactory

    companion object {
        /**
         * Companion-level, so entries recorded through any MetricsReporter land in the same list.
         * Nothing here writes them to storage.
         */
        private val pendingMetrics: Metrics = Metrics()
    }

    constructor(context: Context) {
        this.context = context
        this.metricsStore = MetricsEntryFactory(context)
    }

    /**
     * Returns pendingMetrics.copy() rather than the live list. Whatever is uploaded from it should
     * be passed back to onMetricsUploaded so those entries leave the queue.
     */
    fun snapshotMetrics(): Metrics {
        return pendingMetrics.copy()
    }

    //Assume that the given metrics object contains metrics which have already been successfully uploaded
    fun onMetricsUploaded(uploaded: Metrics) {
        // Entries are matched by equality, so anything recorded after the snapshot was taken stays
        // queued.
        pendingMetrics.metrics.removeAll(uploaded.metrics)

        //If there are outstanding metrics, schedule another upload
        if(!pendingMetrics.metrics.isEmpty()) {
            scheduleMetricsUpload()
        }
    }

    fun logUserCreated(username: String) {
        recordMetric("Created user", mapOf("username" to username))
    }

    fun logCategoryLinkTapped(categoryName: String, categoryID: String, url: String, specialty: Specialty) {
        recordMetric("Category Link Tapped", mapOf("categoryName" to categoryName, "categoryID" to categoryID, "url" to url,
            "specialty" to specialty.label, "specialtyCategory" to specialty.categoryName))
    }

    fun logProfileViewed(username: String) {
        recordMetric("Viewed someones profile", mapOf("profile" to username))
    }

    /**
     * A negative imageIndex or feedDepth is treated as absent and its key is omitted. With
     * imageIndex -1 and feedDepth 0, the event carries feedDepth 0 but no imageIndex. A null
     * algoQuery is likewise left out.
     */
    fun logImagePresented(imageID: String, type: String, context: String, imageIndex: Int, feedDepth: Int, algoQuery: String? = null) {
        val props = mutableMapOf<String, Any>("id" to imageID, "type" to type, "context" to context)

        if(imageIndex >= 0) {
            props.put("imageIndex", imageIndex)
        }

        if(feedDepth >= 0) {
            props.put("feedDepth", feedDepth)
        }

        if(algoQuery != null) {
            props.put("algoQuery", algoQuery)
        }

        recordMetric("Presented image in feed", props)
    }

    /**
     * cardID is optional. Unlike the image events, feedDepth is always sent here, even when it is
     * negative.
     */
    fun logOtherCardViewed(cardID: String?, feedDepth: Int, feedItemType: String, objectType: String) {
        val props = mutableMapOf<String, Any>("feedDepth" to feedDepth, "feedItemType" to feedItemType, "objectType" to objectType)

        if(cardID != null) {
            props.put("cardID", cardID)
        }

        recordMetric("otherCardView", props)
    }

    fun logCollectionPresented(collectionID: String) {
        recordMetric("Presented collection in feed", mutableMapOf("id" to collectionID))
    }

    /**
     * Follows the same feedDepth and algoQuery rules as logImagePresented. commentsFiltered is
     * sent only when it is non-null, as true or false.
     */
    fun logImageViewed(imageID: String, type: String, context: String, feedDepth: Int, algoQuery: String?, commentsFiltered: Boolean?) {
        val props = mutableMapOf<String, Any>("id" to imageID, "type" to type, "context" to context)

        if(feedDepth >= 0) {
            props.put("feedDepth", feedDepth)
        }

        if(algoQuery != null) {
            props.put("algoQuery", algoQuery)
        }

        if(commentsFiltered != null) {
            props.put("commentsFiltered", commentsFiltered)
        }

        recordMetric("Viewed an image", props)
    }

    fun logCollectionViewed(collectionID: String, context: String) {
        recordMetric("Viewed a collection", mutableMapOf("id" to collectionID, "context" to context))
    }

    fun logCollectionFollowed(collectionID: String, context: String) {
        recordMetric("Followed a collection", mutableMapOf("id" to collectionID, "context" to context))
    }

    /**
     * The timings and the three word counts go in as nested maps under the keys timings and
     * wordCounts. feedDepth follows the same rule: negative means omitted.
     */
    fun logDetailTiming(imageID: String, sessionID: String, timings: Map<String, Int>, type: String, context: String, feedDepth: Int,
                        totalWordCount: Int, visibleWordCount: Int, viewedWordCount: Int) {
        val props = mutableMapOf<String, Any>("id" to imageID, "sessionID" to sessionID, "timings" to timings,
            "type" to type, "context" to context, "wordCounts" to mapOf("total" to totalWordCount, "visible" to visibleWordCount,
            "viewed" to viewedWordCount))

        if(feedDepth >= 0) {
            props.put("feedDepth", feedDepth)
        }

        recordMetric("detailTiming", props)
    }

    fun logRequestTiming(path: String, verb: String, timeStamp: Long, elapsedTime: Long) {
        // Built on each call, so no SimpleDateFormat instance, which is not thread-safe, is shared
        // between callers. The pattern gives milliseconds and a numeric zone offset such as +0000,
        // in the device's default time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US)
        val props = mapOf("path" to path, "verb" to verb, "timeStamp" to dateFormat.format(Date(timeStamp)), "elapsedTime" to elapsedTime)
        recordMetric("Request Timing", props)
    }

    fun logSearchResultTapped(term: String?, searchItem: SearchItem) {
        // type, id and score come straight from the tapped item. term is present only when the
        // caller passes one.
        val props = mutableMapOf<String, Any>("type" to searchItem.type, "id" to searchItem.id, "score" to searchItem.score)

        if(term != null) {
            props.put("term", term)
        }

        recordMetric("Tapped search result", props)
    }

    fun logCaseFeedback(imageID: String, caseUseful: Boolean, commentCount: Int, acceptedAnswer: Boolean, authorCommented: Boolean,
                        context: String) {
        val props = mapOf("id" to imageID, "caseUseful" to caseUseful, "commentCount" to commentCount, "acceptedAnswer" to acceptedAnswer,
            "authorCommented" to authorCommented, "context" to context)
        recordMetric("Gave case feedback", props)
    }

    fun logScreenView(screenName: String, context: String) {
        recordMetric("Screen view", mapOf("context" to context, "screenName" to screenName))
    }

    /**
     * Each of the three optional fields is dropped when null. For example, logButtonTap(buttonName
     * = "share", context = "feed") sends only context and buttonName.
     */
    fun logButtonTap(id: String? = null, buttonName: String, context: String, imageIndex: Int? = null) {
        val props = mutableMapOf<String, Any>("context" to context, "buttonName" to buttonName)

        if(imageIndex != null) {
            props.put("imageIndex", imageIndex)
        }

        if(id != null) {
            props.put("id", id)
        }

        recordMetric("Button tap", props)
    }

    /**
     * Recorded under the same Button tap event name as logButtonTap and told apart by the quizID
     * key. quizOptionID is added only when it is non-null.
     */
    fun logQuizButtonTap(imageID: String, quizID: String, quizOptionID: String?, buttonName: String, context: String) {
        val props = mutableMapOf("context" to context, "buttonName" to buttonName, "quizID" to quizID, "id" to imageID)
        if(quizOptionID != null) {
            props.put("quizOptionID", quizOptionID)
        }

        recordMetric("Button tap", props)
    }

    /**
     * Also recorded as Button tap, distinguished by the slideID key.
     */
    fun logSlideButtonTap(id: String, slideId: String, buttonName: String, context: String) {
        recordMetric("Button tap", mutableMapOf("context" to context, "buttonName" to buttonName, "id" to id, "slideID" to slideId))
    }

    /**
     * Forwards to logButtonTap with no imageIndex.
     */
    fun logSlideButtonTap(id: String?, buttonName: String, context: String) = logButtonTap(id, buttonName, context)

    /**
     * The first argument becomes buttonName and the second becomes context. For example, ("Next",
     * "intro") sends buttonName Next with context intro.
     */
    fun logSlideButtonTap(context: String, section: String) = logButtonTap(buttonName = context, context = section)

    /**
     * A call with two positional strings resolves to this overload rather than the defaulted one.
     * action becomes buttonName and screen becomes context.
     */
    fun logButtonTap(action: String, screen: String) = logButtonTap(buttonName = action, context = screen)

    fun logAnswerAccepted(imageID: String, commentID: String, accepted: Boolean) {
        // The flag picks the event name; the properties are the same either way.
        val metricName = if(accepted) "Accepted Answer" else "Unaccepted Answer"
        recordMetric(metricName, mapOf("id" to imageID, "commentID" to commentID))
    }

    fun logCaseShared(imageID: String, context: String, destination: String, paged: Boolean) {
        // Each share method records the same Share action event, with the specific kind under name
        // and action always set to selected. paged chooses between Paged Colleague and Shared
        // Case.
        val caseShareEventName = if(paged) "Paged Colleague" else "Shared Case"
        recordMetric("Share action", mapOf("name" to caseShareEventName, "id" to imageID, "context" to context, "destination" to destination,
            "action" to "selected"))
    }

    fun logCollectionShared(collectionID: String, context: String, destination: String) {
        recordMetric("Share action", mapOf("name" to "Shared Collection", "id" to collectionID, "context" to context, "destination" to destination,
            "action" to "selected"))
    }

    fun logColleaguesInvited(context: String, destination: String) {
        recordMetric("Share action", mapOf("name" to "Invite Colleagues", "context" to context, "destination" to destination, "action" to "selected"))
    }

    fun logSlideViewed(context: String, contentID: String, bundleID: String, slideID: String, slideIndex: Int, slideType: String) {
        val props = mapOf("context" to context, "contentID" to contentID, "bundleID" to bundleID, "slideID" to slideID,
            "slideIndex" to slideIndex, "slideType" to slideType)
        recordMetric("Slide view", props)
    }

    fun logProfileLinkTapped(profileID: String, link: String, institutionalAccount: Boolean) {
        recordMetric("profileLinkTap", mapOf("profileID" to profileID, "link" to link, "institutionalAccount" to institutionalAccount))
    }

    /**
     * Only link, length and context are required. Each of id, slideID and contentID is added when
     * it is non-null.
     */
    fun logVideoPlayed(slideID: String?, contentID: String?, id: String?, url: String, length: Long, context: String) {
        val props = mutableMapOf<String, Any>("link" to url, "length" to length, "context" to context)

        if(id != null) {
            props.put("id", id)
        }

        if(slideID != null) {
            props.put("slideID", slideID)
        }

        if(contentID != null) {
            props.put("contentID", contentID)
        }
        
        recordMetric("Played video", props)
    }

    fun logFeedPayloadReceived() {
        // Sends an empty property map. The event is still queued and can still arm the upload
        // alarm.
        recordMetric("Feed payload received", mapOf<String, Any>())
    }

    /**
     * The empty check runs before the add, so only the entry that lands in an empty queue
     * schedules an upload. For example, with an empty queue, event A arms the alarm, while events
     * B and C recorded before the upload simply join the same batch.
     */
    private fun recordMetric(eventName: String, properties: Map<String, Any>) {
        Figure1Application.mixpanel.trackMap(eventName, properties)

        val entry = metricsStore.createEntry(eventName, properties)
        val shouldScheduleAlarm = pendingMetrics.metrics.isEmpty()

        pendingMetrics.metrics.add(entry)

        //If the pending metrics list was empty before the above add, we'll need to schedule the first upload
        if(shouldScheduleAlarm) {
            scheduleMetricsUpload()
        }
    }

    /**
     * Sets an RTC alarm one minute (60 * 1000 ms) from now. RTC does not wake the device, so
     * delivery may wait until the device is awake. Request code 0, the same action and class, and
     * FLAG_UPDATE_CURRENT give the same PendingIntent each time, so a new call replaces any
     * pending alarm instead of adding a second one.
     */
    private fun scheduleMetricsUpload() {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent("PUSH_METRICS")
        intent.setClass(context, MetricsService::class.java)
        val pIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 60 * 1000, pIntent)
    }

    /**
     * Both methods forward to the three-argument logButtonTap; logEventWithContext sends no id.
     */
    fun logEvent(id: String?, buttonName: String, context: String) {
        logButtonTap(id, buttonName, context)
    }

    fun logEventWithContext(buttonName: String, context: String) {
        logButtonTap(null, buttonName, context)
    }
}
