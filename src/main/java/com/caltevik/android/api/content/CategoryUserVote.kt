/*
 * Holds one author's vote on a named category, with type defaulting to CategoryVote.SCORE_NONE.
 * writeToParcel stores author, type and categoryName in order, and CREATOR rebuilds the object
 * through the private Parcel constructor, which reads them back in that same order.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a user's vote on a category
 */
data class CategoryUserVote(
  val author: String,
  val type: Int = CategoryVote.SCORE_NONE,
  val categoryName: String
): Parcelable {
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(author)
    out.writeInt(type)
    out.writeString(categoryName)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val   CREATOR: Parcelable.Creator<CategoryUserVote> = object :
      Parcelable.Creator<CategoryUserVote> {
      override fun createFromParcel(source: Parcel): CategoryUserVote {
        return CategoryUserVote(source)
      }

      override fun newArray(size: Int): Array<CategoryUserVote?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Null strings from the parcel become empty strings so the non-null properties hold.
   */
  private constructor(parcelIn: Parcel): this(
    parcelIn.readString() ?: "",
    parcelIn.readInt(),
    parcelIn.readString() ?: ""
  )
}
