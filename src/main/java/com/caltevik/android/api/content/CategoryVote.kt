/*
 * A mutable category vote whose type is one of the SCORE_ constants, with weight and category
 * defaulting to 0 and empty. It parcels type, weight, then category, and the private constructor
 * reads them back in that same order.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class CategoryVote(
  var type: Int = SCORE_NONE,
  var weight: Int = 0,
  var category: String = ""
): Parcelable {

  /**
   * Formats as category=type with the raw number, e.g. category "art" with SCORE_UP yields
   * "art=2".
   */
  val apiString: String get() = "${category}=${type}"

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(type)
    out.writeInt(weight)
    out.writeString(category)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    const val SCORE_NONE = 0
    const val SCORE_DOWN = 1
    const val SCORE_UP   = 2

    @JvmField val CREATOR: Parcelable.Creator<CategoryVote> = object :
      Parcelable.Creator<CategoryVote> {
        override fun createFromParcel(source: Parcel): CategoryVote {
          return CategoryVote(source)
        }

        override fun newArray(size: Int): Array<CategoryVote?> {
          return arrayOfNulls(size)
        }
      }
  }

  private constructor(parcelIn: Parcel): this(
    parcelIn.readInt(),
    parcelIn.readInt(),
    parcelIn.readString() ?: ""
  )
}
