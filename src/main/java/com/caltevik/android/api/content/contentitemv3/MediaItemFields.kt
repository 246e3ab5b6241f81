package com.caltevik.android.api.content.contentitemv3

import android.os.Parcelable

/**
 * @see MediaItemFieldsVimeoVideo
 */
interface MediaItemFields : Parcelable {}
