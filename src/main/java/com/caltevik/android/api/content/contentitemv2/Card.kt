/*
 * Models one content card with eight text fields, an optional External, a list of Media and a
 * quiz, and makes it Parcelable. writeToParcel and the private Parcel constructor must keep the
 * same order: eight strings, then the External, the Media list and the quiz. The companion holds
 * string constants for card and content types, and the CREATOR used to rebuild cards.
 */
package com.caltevik.android.api.content.contentitemv2

import android.os.Parcel
import android.os.Parcelable
import com.caltevik.android.api.content.MultiChoiceQuestion

data class Card(
  val id: String = "",
  val version: String = "",
  val type: String = "",

  val title: String = "",
  val text: String = "",
  val preview: String = "",
  val heading: String = "",
  val readMoreLabel: String = "",
  val external: External? = null,

  val content: List<Media> = emptyList(),
  val quiz: MultiChoiceQuestion = MultiChoiceQuestion.nullObjectInstance
) : Parcelable {

  // Missing strings, list or quiz fall back to the defaults above
  private constructor(source: Parcel) : this(
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readString() ?: "",
    source.readParcelable<External>(External::class.java.classLoader),
    source.createTypedArrayList(Media.CREATOR) ?: emptyList(),
    source.readParcelable<MultiChoiceQuestion>(MultiChoiceQuestion::class.java.classLoader)
      ?: MultiChoiceQuestion.nullObjectInstance
  )

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeString(version)
    dest.writeString(type)
    dest.writeString(title)
    dest.writeString(text)
    dest.writeString(preview)
    dest.writeString(heading)
    dest.writeString(readMoreLabel)
    dest.writeParcelable(external, 0)
    // writeTypedList writes no class names, so the constructor must read the list back with
    // createTypedArrayList and Media.CREATOR.
    dest.writeTypedList(content)
    dest.writeParcelable(quiz, 0)
  }

  override fun describeContents(): Int = 0

  /**
   * Null when the card has no media.
   */
  val firstMedia: Media? get() = content.firstOrNull()

  companion object {
    const val CONTENT_TYPE_IMAGE = "image"
    const val CONTENT_TYPE_VIDEO = "video"
    const val CONTENT_TYPE_IMAGE_SERIES = "series"

    const val CARD_TYPE_TEXT = "text"
    const val CARD_TYPE_QUIZ = "quiz"
    const val CARD_TYPE_MEDIA = "media"

    // @JvmField exposes CREATOR as a static field, which the Parcelable framework looks up by
    // name.
    @JvmField
    val CREATOR: Parcelable.Creator<Card> = object : Parcelable.Creator<Card> {
      override fun createFromParcel(source: Parcel): Card = Card(source)

      override fun newArray(size: Int): Array<Card?> = arrayOfNulls(size)
    }
  }
}
