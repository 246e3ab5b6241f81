/*
 * Holds per-key completion flags plus completed and pending counts. writeToParcel lays out the map
 * as its size followed by key/flag pairs, then writes the two counts, and createFromParcel reads
 * the same sequence back. The counts are carried as given and are not recomputed from the map.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CmeCompletedStatus(
        val completed: Map<String, Boolean>,
        @SerializedName("completed_count")
        val completedCount: Int,
        @SerializedName("pending_count")
        val pendingCount: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(completed.size)
        completed.forEach {
            parcel.writeString(it.key)
            // Each flag is stored as 1 or 0, and on reading any non-zero Int becomes true.
            parcel.writeInt(if(it.value) 1 else 0)
        }
        parcel.writeInt(completedCount)
        parcel.writeInt(pendingCount)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CmeCompletedStatus>{
            override fun createFromParcel(parcel: Parcel): CmeCompletedStatus {
                var completedSize = parcel.readInt()
                val completedMap = mutableMapOf<String, Boolean>()
                // For the map {"a": true, "b": false}, the size 2 drives two iterations, each
                // reading a key and then its Int flag; the counts are read only after all pairs.
                while(completedSize != 0){
                    val key = parcel.readString()!!
                    val value = parcel.readInt() != 0
                    completedMap[key] = value
                    completedSize--
                }
                // Argument order must match the write order, so completedCount is read before
                // pendingCount.
                return CmeCompletedStatus(
                        completedMap,
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<CmeCompletedStatus?> {
                return arrayOfNulls(size)
            }

        }
    }
}
