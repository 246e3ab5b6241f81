/*
 * Common parcelable type for each slide's type-specific content, held in Slide.fields.
 */
package com.caltevik.android.api.content.contentitemv3

import android.os.Parcelable

interface SlideFields : Parcelable
