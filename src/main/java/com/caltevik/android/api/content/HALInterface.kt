/*
 * Contract for parcelable, identifiable objects that hold lists of links under string keys. By
 * default, initializeLinks calls its success callback at once and never calls the failure one.
 */
package com.caltevik.android.api.content

import android.os.Parcelable

interface HALInterface : Parcelable, IDable {
    val links: Map<String, List<Link>>
    fun hasLink(key: String): Boolean
    fun getFirstLink(key: String): Link
    fun getFirstLinkOrNull(key: String): Link?
    fun initializeLinks(successCallback: () -> Unit,
                        failureCallback: (Exception?) -> Unit) = successCallback.invoke()
}
