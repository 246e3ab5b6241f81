/*
 * Marker type so FeedCard can hold any Parcelable fields variant.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcelable

interface FeedCardFields : Parcelable
