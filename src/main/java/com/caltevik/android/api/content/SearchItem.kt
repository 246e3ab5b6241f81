/*
 * Base type for search results, sent through Parcels on top of the HALObject fields. writeToParcel
 * puts the type string first. The CREATOR reads that string back and picks a concrete subclass.
 * The subclass then hands the Parcel to Initializer, which reads the remaining fields in the same
 * order writeToParcel wrote them.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import unnamed.readNullableInt
import unnamed.writeNullableInt

abstract class SearchItem : HALObject {

  //<editor-fold desc="Public Constants">
  enum class SearchType(public val key:String) {
    Case("case"),
    Collection("collection"),
    User("user")
  }
  //</editor-fold>

  //<editor-fold desc="Public Fields">
  @JvmField val type:String
  val id:String
  val score:Int
  /**
   * Nullable, so it travels through readNullableInt and writeNullableInt instead of plain ints.
   */
  val impactScore:Int?
  //</editor-fold>

  //<editor-fold desc="Construction">
  public constructor(initializer:Initializer = Initializer()) : super(initializer.superInit) {
    type = initializer.type
    id = initializer.id
    score = initializer.score
    impactScore = initializer.impactScore
  }

  /**
   * Expects the type string to be consumed from the Parcel already, as the CREATOR does, so the
   * Parcel is positioned at the HALObject fields.
   */
  public constructor(type:String, source:Parcel) : this(Initializer(type, source))

  class Initializer(
    public var type:String = "",
    public val superInit:HALObject.Initializer = HALObject.Initializer(),
    public var id:String = "",
    public var score:Int = 0,
    public val impactScore:Int? = null) {

    public constructor(type:String, source:Parcel) : this(
      type,
      HALObject.Initializer(source),
      source.readString().orEmpty(),
      source.readInt(),
      source.readNullableInt())
  }

  //</editor-fold>

  //<editor-fold desc="Parcelable Implementation">
  override fun writeToParcel(dest: Parcel, flags: Int) {
    // The type goes first so the CREATOR can choose the subclass before any other field is read;
    // reordering these writes would misalign the Initializer's reads.
    dest.writeString(type)
    super.writeToParcel(dest, flags)
    dest.writeString(id)
    dest.writeInt(score)
    dest.writeNullableInt(impactScore)
  }

  //</editor-fold>

  //<editor-fold desc="Public Class Methods">
  public companion object {

    @JvmField val CREATOR = object : Parcelable.Creator<SearchItem> {
      override fun createFromParcel(source: Parcel) = createFromType(source.readString().orEmpty(), source)
      override fun newArray(size: Int): Array<SearchItem?> = arrayOfNulls(size)
    }

    /**
     * Any key other than "case" or "collection", including "user" and unknown keys, yields a
     * UserSearchItem.
     */
    public fun createFromType(type:String, source:Parcel): SearchItem = when {
        type == SearchType.Case.key -> CaseSearchItem(type, source)
        type == SearchType.Collection.key -> CollectionSearchItem(type, source)
        else -> UserSearchItem(type, source)
    }

    public var LINK_CASES = "cases"
      private set
    public var LINK_COLLECTIONS = "collections"
      private set
    public var LINK_PROFILES = "profiles"
      private set
  }

  //</editor-fold>

  //<editor-fold desc="Properties">
  val imageLink:String?
    get() = getFirstLinkOrNull("image")?.getHref()

  //</editor-fold>
}
