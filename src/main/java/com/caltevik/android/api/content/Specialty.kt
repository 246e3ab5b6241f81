/*
 * Models one specialty record and exposes it both as an IDable and as a Parcelable; its
 * constructor defaults and the Gson SerializedName mapping let it be filled from JSON. The
 * category field may hold either a plain name or a map, and categoryName reduces both to one
 * string. Equality, hashing, the group checks and parceling all rely on that string. Display
 * labels live in an optional nested Strings object, and each label getter falls back to an empty
 * string when it is absent. The parcel constructor must read values in exactly the order
 * writeToParcel writes them.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import unnamed.toSentenceCase

@Suppress("unused")
data class Specialty(
        val _id: String = "",
        val uniqueName: String = "",
        private val category: Any = "",
        val verifiable: Boolean = false,
        @SerializedName("hcp") val isHCP: Boolean = false,
        val customizable: Boolean = false,
        private val strings: Strings? = null,
        val canAddExpertise: Boolean = false,
        val canBePaged: Boolean = false,
        val adjustTokenAndroid: String? = null
) : IDable, Parcelable {
    companion object {
        private const val NURSE_PRACTITIONER = "nursePractitioner"
        private const val PHYSICIAN_ASSISTANT = "physicianAssistant"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Specialty> {
            override fun createFromParcel(parcel: Parcel): Specialty {
                return Specialty(parcel)
            }

            override fun newArray(size: Int): Array<Specialty?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads category back as a plain String because writeToParcel stores categoryName, so a
     * map-form category comes back as its uniqueName; null strings become empty except
     * adjustTokenAndroid.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt() == 1, parcel.readInt() == 1,
            parcel.readInt() == 1,
            parcel.readParcelable(Strings::class.java.classLoader),
            parcel.readInt() == 1, parcel.readInt() == 1,
            parcel.readString()
    )

    override fun getID(): String {
        return _id
    }

    @Suppress("SENSELESS_COMPARISON")
    override fun equals(other: Any?): Boolean {
        // Compares categoryName instead of the raw category, so a category of "physician" equals a
        // map whose uniqueName is "physician"; a category of any other type makes this throw.
        return if (other is Specialty)
            _id == other._id
                    && uniqueName == other.uniqueName
                    && categoryName == other.categoryName
                    && verifiable == other.verifiable
                    && isHCP == other.isHCP
                    && customizable == other.customizable
                    && strings == other.strings
                    && canAddExpertise == other.canAddExpertise
                    && canBePaged == other.canBePaged
                    && adjustTokenAndroid == other.adjustTokenAndroid
        else false
    }

    override fun hashCode(): Int {
        // Folds the same fields as equals, in the same order, with multiplier 53 and 1 or 0 for
        // each Boolean, so equal specialties hash alike; null fields contribute 0.
        return ((((((((_id.hashCode() * 53
                + uniqueName.hashCode()) * 53
                + categoryName.hashCode()) * 53
                + (if (verifiable) 1 else 0)) * 53
                + (if (isHCP) 1 else 0)) * 53
                + (if (customizable) 1 else 0)) * 53
                + (strings?.hashCode() ?: 0)) * 53
                + (if (canAddExpertise) 1 else 0)) * 53
                + (if (canBePaged) 1 else 0)) * 53
                + (adjustTokenAndroid?.hashCode() ?: 0)
    }

    enum class SpecialtyStudentType(private val studentType: String) {
        MedicalStudent("medicalStudent"),
        NursingStudent("nursingStudent"),
        DentistryStudent("dentistryStudent"),
        OtherStudent("otherStudent");

        fun equalsName(name: String): Boolean {
            return TextUtils.equals(name, studentType)
        }
    }

    /**
     * Names matched exactly against categoryName, case included, by isStudent and isPhysRes.
     */
    enum class SpecialtyGroupType(private val groupName: String) {
        Physician("physician"),
        Resident("medicalResident"),
        Nurse("nursingProfessional"),
        Dentist("dentistry"),
        OtherHCP("otherHealthcareProfessional"),
        Student("student");

        fun equalsName(name: String): Boolean {
            return TextUtils.equals(name, groupName)
        }
    }

    // The category arrives either as a plain name or as an object carrying "uniqueName"
    @Suppress("UNCHECKED_CAST")
    val categoryName
        get() = when (category) {
            is String -> category
            is Map<*, *> -> category["uniqueName"] as String
            else -> throw IllegalStateException("Specialty category is illegal: $category")
        }

    /**
     * Only customizable specialties accept a new label, and the write goes into strings, so it
     * also changes equals and hashCode; with strings null the write is dropped and the getter
     * keeps returning an empty string.
     */
    var label: String
        @Throws(UnsupportedOperationException::class)
        set(label) {
        if (!customizable) {
            throw UnsupportedOperationException("Cannot modify label of non-customizable specialty")
        }
        strings?.apply { this.label = label }
    }

        get() {
        return strings?.label ?: ""
    }

    val listLabel: String get() {
        return strings?.listLabel ?: ""
    }

    val verifiedLabel: String get() {
        return strings?.verifiedLabel ?: ""
    }

    /**
     * The only label that passes through toSentenceCase before being returned.
     */
    val verifyLabel: String get() {
        return strings?.verifyLabel?.toSentenceCase() ?: ""
    }

    val specialistsLabel: String get() {
        return strings?.pluralLabel ?: ""
    }

    val isStudent: Boolean get() {
        return SpecialtyGroupType.Student.equalsName(categoryName)
    }

    /**
     * True for physicians and residents by category, and otherwise only for two specialty names;
     * for example, category "nursingProfessional" with uniqueName "nursePractitioner" qualifies.
     */
    val isPrescriber: Boolean get() {
        return isPhysRes
                || TextUtils.equals(uniqueName, NURSE_PRACTITIONER)
                || TextUtils.equals(uniqueName, PHYSICIAN_ASSISTANT)
    }

    val isPhysRes: Boolean get() {
        // Local copy so the category lookup runs once rather than twice.
        val categoryName = categoryName
        return SpecialtyGroupType.Physician.equalsName(categoryName)
                || SpecialtyGroupType.Resident.equalsName(categoryName)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(uniqueName)
        // Writes the resolved name, not the Any-typed category, so a map never has to be parceled;
        // an unsupported category type throws here.
        parcel.writeString(categoryName)
        parcel.writeInt(if (verifiable) 1 else 0)
        parcel.writeInt(if (isHCP) 1 else 0)
        parcel.writeInt(if (customizable) 1 else 0)
        // A null strings is written as null and restored as null by readParcelable.
        parcel.writeParcelable(strings, 0)
        parcel.writeInt(if (canAddExpertise) 1 else 0)
        parcel.writeInt(if (canBePaged) 1 else 0)
        parcel.writeString(adjustTokenAndroid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * label is the only mutable field, changed through Specialty.label.
     */
    data class Strings(
            val listLabel: String = "",
            var label: String = "",
            val verifyLabel: String? = null,
            val verifiedLabel: String? = null,
            val pluralLabel: String? = null
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Strings> {
                override fun createFromParcel(parcel: Parcel): Strings {
                    return Strings(parcel)
                }

                override fun newArray(size: Int): Array<Strings?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Reads in writeToParcel order; the two non-null labels fall back to empty strings when
         * null is read.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(listLabel)
            parcel.writeString(label)
            parcel.writeString(verifyLabel)
            parcel.writeString(verifiedLabel)
            parcel.writeString(pluralLabel)
        }

        override fun describeContents(): Int {
            return 0
        }
    }
}
