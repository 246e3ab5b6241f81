/*
 * Holds fixed Link objects for admin image-queue and triage paths; placeholders in braces such as
 * skip, limit, contentID, imageID and action stay unresolved in the strings.
 */
package unnamed

import com.caltevik.android.api.content.Link

object ModerationLinkRegistry {
    val queuedListLink: Link = Link("/admin/images/queued/?skip={skip}&limit={limit}{&includeSponsored}", true)
    val queuedNoteLink: Link = Link("/admin/images/queued/{contentID}/note", true)
    val queueActionLink: Link = Link("/admin/images/queue-action/{imageID}?action={action}{&comment}", true)
    val queuedLanguageLink: Link = Link("/admin/images/queued/{imageID}/language", true)
    val triageFeedsLink: Link = Link("/admin/triage/feeds", false)
}
