/*
 * Stores booleans and nullable ints as plain ints; readBoolean treats any non-zero as true, and a
 * stored -1 reads back as null.
 */
package unnamed

import android.os.Parcel

fun Parcel.writeBoolean(value: Boolean) {
    this.writeInt(value.toInt())
}

fun Parcel.readBoolean(): Boolean {
    return this.readInt().isNonZero()
}

fun Parcel.writeNullableInt(value: Int?) {
    this.writeInt(value ?: -1)
}

fun Parcel.readNullableInt(): Int? {
    val raw = this.readInt()
    return if (raw == -1) null else raw
}
