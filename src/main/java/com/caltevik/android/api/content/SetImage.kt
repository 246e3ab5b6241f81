/*
 * Holds one image's identifiers, size, caption, series link and raw JSON metadata, and writes them
 * to a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. It turns null strings into "" except for seriesID and type, which stay nullable. Display
 * helpers work out a URL, parse the metadata once on first use, and bundle the values into a
 * DisplayableImage.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import unnamed.GsonProvider
import unnamed.imageDisplayPath

public data class SetImage(
  public val imageID:String = "",
  public val width:Int = 0,
  public val height:Int = 0,
  private val metadata:String = "",
  private val url:String = "",
  public val caption:String = "",
  public val seriesID:String? = null,
  public val seriesUrl:String = "",
  private val type:String? = null) : Parcelable {


  @Transient private var parsedMetaData:ImageMetadata? = null

  /* **************************************************** */
  /* Parcelable    										*/
  /* **************************************************** */
  constructor(source:Parcel) : this(
    source.readString().orEmpty(),
    source.readInt(),
    source.readInt(),
    source.readString().orEmpty(),
    source.readString().orEmpty(),
    source.readString().orEmpty(),
    source.readString(),
    source.readString().orEmpty(),
    source.readString())

    override fun writeToParcel(parcel:Parcel, flags:Int) {
        parcel.writeString(imageID)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(metadata)
        parcel.writeString(url)
        parcel.writeString(caption)
        parcel.writeString(seriesID)
        parcel.writeString(seriesUrl)
        parcel.writeString(type)
    }

    public enum class ImageType(public val key:String) {
      Gif("gif"),
      None("")
  }

  /**
   * A non-empty url wins; otherwise a path is built from imageID, and the result is null when both
   * are empty.
   */
  fun getUrl():String? = when {
    !TextUtils.isEmpty(url) -> url
    !TextUtils.isEmpty(imageID) -> imageDisplayPath(imageID)
    else -> null
  }

  /**
   * Synchronized so concurrent callers parse the JSON only once; an empty metadata string yields a
   * default ImageMetadata without parsing.
   */
  @Synchronized
  fun getMetadata():ImageMetadata {
    if (this.parsedMetaData == null) {
      this.parsedMetaData = when (metadata.isEmpty()) {
        true -> ImageMetadata()
        else -> GsonProvider.gson.fromJson(metadata, ImageMetadata::class.java)
      }
    }
    return this.parsedMetaData!!
  }

  /**
   * Passes the raw metadata string, not the parsed ImageMetadata.
   */
  val asDisplayableImage get() = DisplayableImage(getUrl(), width, height, metadata, isGif())

  /* **************************************************** */
  /* Public Interface    								    */
  /* **************************************************** */
  fun isGif():Boolean = this.type == ImageType.Gif.key

  /**
   * A null seriesID and an empty one both mean the image is not part of a series.
   */
  fun isImageSeries():Boolean = !this.seriesID.isNullOrEmpty()

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<SetImage> {
      override fun createFromParcel(source:Parcel) = SetImage(source)
      override fun newArray(size:Int) = arrayOfNulls<SetImage>(size)
    }
  }

  override fun describeContents() = 0

}
