/*
 * Holds two lists of descriptors, expertise and interests, that can be parceled and carry the JSON
 * keys "expertise" and "interests". Callers change them through the setters or the add and remove
 * methods; the setters and adds re-sort the list, so Descriptor must be comparable, while the
 * constructor keeps the order it is given. Parceling writes expertise and then interests, and the
 * private Parcel constructor reads them back in that same order.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DescriptorsList(
        expertise: List<Descriptor>? = null,
        interests: List<Descriptor>? = null
) : Parcelable {
    @SerializedName("expertise")
    private val expertiseInternal: MutableList<Descriptor> = mutableListOf()

    @SerializedName("interests")
    private val interestsInternal: MutableList<Descriptor> = mutableListOf()

    /**
     * A null list leaves that side empty; the contents are copied as given, without sorting or
     * dropping duplicates.
     */
    init {
        expertise?.let { expertiseInternal.addAll(it) }
        interests?.let { interestsInternal.addAll(it) }
    }

    private constructor(source: Parcel) : this(
            source.createTypedArrayList<Descriptor>(Descriptor.CREATOR),
            source.createTypedArrayList<Descriptor>(Descriptor.CREATOR)
    )

    /**
     * The getter hands out the backing list itself, so a reference a caller keeps will show later
     * adds and removes.
     */
    var expertise: List<Descriptor>
        get() = expertiseInternal
        set(value) {
            // Clearing first makes the setter replace the contents rather than append to them;
            // duplicates in the value are kept.
            expertiseInternal.clear()
            expertiseInternal.addAll(value)
            expertiseInternal.sort()
        }

    var interests: List<Descriptor>
        get() = interestsInternal
        set(value) {
            interestsInternal.clear()
            interestsInternal.addAll(value)
            interestsInternal.sort()
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(expertise)
        dest.writeTypedList(interests)
    }

    /**
     * Only the first equal element is removed, and a descriptor that is not present is ignored.
     */
    fun removeExpertise(descriptor: Descriptor) {
        expertiseInternal.remove(descriptor)
    }

    fun removeInterest(descriptor: Descriptor) {
        interestsInternal.remove(descriptor)
    }

    fun addExpertise(descriptor: Descriptor) {
        // Skips a descriptor already present by equals, so adding the same one twice leaves a
        // single entry.
        if (!expertiseInternal.contains(descriptor)) {
            expertiseInternal.add(descriptor)
            expertiseInternal.sort()
        }
    }

    fun addInterest(descriptor: Descriptor) {
        if (!interestsInternal.contains(descriptor)) {
            interestsInternal.add(descriptor)
            interestsInternal.sort()
        }
    }

    fun isEmpty(): Boolean {
        return expertiseInternal.isEmpty() && interestsInternal.isEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // List equality depends on order, so the same items in a different order compare unequal.
        return other is DescriptorsList && interestsInternal == other.interestsInternal && expertiseInternal == other.expertiseInternal
    }

    override fun hashCode(): Int {
        return expertiseInternal.hashCode() + interestsInternal.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DescriptorsList> = object : Parcelable.Creator<DescriptorsList> {
            override fun createFromParcel(source: Parcel): DescriptorsList {
                return DescriptorsList(source)
            }

            override fun newArray(size: Int): Array<DescriptorsList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
