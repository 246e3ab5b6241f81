/*
 * An immutable pair of upvote and downvote weights, both defaulting to 0, that travels through a
 * Parcel as two ints.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

data class CategoryVoteWeights(val upvoteWeight: Int = 0, val downvoteWeight: Int = 0): Parcelable {
  /**
   * The private constructor reads upvoteWeight first, and since both fields are Int a mismatched
   * order would swap the weights without any error.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeInt(upvoteWeight)
    out.writeInt(downvoteWeight)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val   CREATOR: Parcelable.Creator<CategoryVoteWeights> = object :
      Parcelable.Creator<CategoryVoteWeights> {
      override fun createFromParcel(source: Parcel): CategoryVoteWeights {
        return CategoryVoteWeights(source)
      }

      override fun newArray(size: Int): Array<CategoryVoteWeights?> {
        return arrayOfNulls(size)
      }
    }
  }

  private constructor(parcelIn: Parcel): this(
    parcelIn.readInt(),
    parcelIn.readInt()
  )
}
