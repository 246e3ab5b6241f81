/*
 * Holds one picked image's source Uri together with its edits (crop, strokes, arrows, detected
 * regions) and its rendered thumbnail, and carries them across a Parcel. Setting thumbnail records
 * its size and calls the registered listeners; this is how loads started by render reach
 * observers. Equality and hash depend only on the Uri.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.caltevik.android.api.content.Arrow

class UploadImage constructor(val uri: Uri) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or moving a field in
     * one must be mirrored in the other or every later value shifts. Booleans travel as ints. A
     * missing Uri throws IllegalStateException. The thumbnail and listeners are not restored.
     */
    private constructor(source: Parcel) :
            this(source.readParcelable(Uri::class.java.classLoader) ?: throw IllegalStateException("Unable to read Uri")) {
        arrows = source.createTypedArrayList(Arrow.CREATOR) ?: listOf()
        cropRect = source.readParcelable(Rect::class.java.classLoader)
        regions = source.createTypedArrayList(Region2.CREATOR) ?: listOf()
        cropped = source.readInt().isNonZero()
        height = source.readInt()
        filePath = source.readString()
        regionsAuto = source.readInt().isNonZero()
        selected = source.readInt().isNonZero()
        locked = source.readInt().isNonZero()
        data = source.createByteArray()
        strokes = source.createTypedArrayList(FloatPath.CREATOR) ?: listOf()
        needsRender = source.readInt().isNonZero()
        width = source.readInt()
    }

    /**
     * An area of the rendered bitmap with its own visibility switch. visible is written as 1 or 0
     * and read back as true only for 1. A missing bounds reads back as an empty RectF.
     */
    class Region2(val bounds: RectF, var visible: Boolean) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(bounds, 0)
            dest.writeInt(if (visible) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Region2> {
            override fun createFromParcel(source: Parcel): Region2 {
                return Region2(
                    source.readParcelable(RectF::class.java.classLoader) ?: RectF(),
                    source.readInt() == 1
                )
            }

            override fun newArray(size: Int): Array<Region2?> {
                return arrayOfNulls(size)
            }
        }

    }

    var data: ByteArray? = null
    @Transient
    var thumbnail: Bitmap? = null
        set(value) {
            // Only a change of value notifies; assigning the current bitmap again does nothing.
            if(field != value) {
                field = value

                notifyListeners()
            }
        }
    var needsRender = true
    var filePath: String? = null
    var locked: Boolean = false
    var regions: List<Region2> = listOf()
    @get:JvmName("isRegionsAuto")
    var regionsAuto = true
    var cropped: Boolean = false
    var arrows: List<Arrow> = listOf()
    var cropRect: Rect? = null
    var strokes: List<FloatPath> = listOf()
    var selected: Boolean = false
    var width: Int = 0
    var height: Int = 0


    private val listeners: MutableMap<Any, () -> Unit> = mutableMapOf()
    fun addListener(listener: Any, callback: () -> Unit) {
        // The first callback registered for a key wins. A later one for the same key is ignored
        // until removeListener drops the key.
        if (!listeners.containsKey(listener)) {
            listeners[listener] = callback
        }
    }

    fun removeListener(listener: Any) {
        listeners -= listener
    }

    /**
     * Works only while needsRender is true. Clearing an existing thumbnail passes through the
     * setter, which sets needsRender to false, and a finished load does the same. Later calls
     * therefore do nothing until needsRender is set to true again.
     */
    fun render(renderer: ImageRenderer) {
        if(needsRender) {
            thumbnail = null
            renderer.load(this)
        }
    }

    // Records the thumbnail's size and tells every listener that it changed.
    private fun notifyListeners() {
        // Cleared even when the thumbnail was set to null; the size update and callbacks happen
        // only for a real bitmap.
        needsRender = false
        thumbnail?.apply {
            this@UploadImage.width = this.width
            this@UploadImage.height = this.height
            for (listener in listeners.values) {
                listener()
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, 0)
        dest.writeTypedList(arrows)
        dest.writeParcelable(cropRect, 0)
        dest.writeTypedList(regions)
        dest.writeInt(cropped.toInt())
        dest.writeInt(height)
        dest.writeString(filePath)
        dest.writeInt(regionsAuto.toInt())
        dest.writeInt(selected.toInt())
        dest.writeInt(locked.toInt())
        dest.writeByteArray(data)
        dest.writeTypedList(strokes)
        dest.writeInt(needsRender.toInt())
        dest.writeInt(width)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UploadImage> {
        override fun createFromParcel(source: Parcel): UploadImage {
            return UploadImage(source)
        }

        override fun newArray(size: Int): Array<UploadImage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Edits are ignored: two instances with the same Uri are equal, which matches hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadImage) return false

        if (uri != other.uri) return false

        return true
    }

    override fun hashCode(): Int {
        return uri.hashCode()
    }

    override fun toString(): String {
        return "UploadImage(uri=$uri)"
    }


}
