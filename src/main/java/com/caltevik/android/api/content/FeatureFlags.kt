/*
 * Exposes the two flags of a mutable nested Features holder as read-only properties, both false by
 * default.
 */
package com.caltevik.android.api.content

data class FeatureFlags(private val features: Features = Features()) {
    val feedAcceptedAnswer get() = features.feedAcceptedAnswer
    val collectionsSearch get() = features.collectionsSearch

    data class Features(var feedAcceptedAnswer: Boolean = false,
                        var collectionsSearch: Boolean = false)
}
