/*
 * Holds a HAL-style resource's link map and builds link lookup, reflective equality and hashing,
 * an identifier and Android parceling on top of it. Links arrive either from Gson under the _links
 * key or from a Parcel through the Initializer, which rebuilds the map from the bundle that
 * writeToParcel writes. equals and hashCode walk the declared fields of every HALObject level of
 * the runtime class by reflection, so subclass fields take part without subclasses overriding
 * either method. getID prefers the first self link's href and otherwise uses that reflective hash.
 */
package com.caltevik.android.api.content

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.google.gson.annotations.SerializedName

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.NoSuchElementException

import unnamed.CollectionBundles

/**
 * Represents an object that is following the HAL specification.
 */

open class HALObject : HALInterface {

    /**
     * Maps each link relation to its list of links. Gson fills it from the _links key, and the
     * constructor sets it from an Initializer.
     */
    @SerializedName("_links")
    final override val links: Map<String, List<Link>>

    /* ************************************************************************************ *
     *                                    Initializer                                       *
     * ************************************************************************************ */

    class Initializer {
        // Carries the link map into HALObject's constructor, so the default path and the parcel
        // path share one assignment.
        val links: Map<String, List<Link>>

        // The empty default is what the no-argument HALObject constructor ends up with.
        constructor(links:Map<String, List<Link>> = emptyMap()) {
            this.links = links
        }

        // Reads exactly one bundle, the one writeToParcel writes, using Link's class loader to
        // rebuild the Link values. A null conversion result becomes an empty map.
        constructor(parcel: Parcel)
                : this(CollectionBundles.toParcelableListMap<Link>(parcel.readBundle(Link::class.java.classLoader)
        ) ?: emptyMap())

    }

    /* ************************************************************************************ *
     *                                 Constructor(s)                                       *
     * ************************************************************************************ */

    @JvmOverloads constructor(initializer: Initializer = Initializer()) {
        links = initializer.links
    }

    //Parcelable    :
    constructor(source: Parcel) : this(Initializer(source))

    /* ************************************************************************************ *
     *                                    Static Fields                                     *
     * ************************************************************************************ */

    companion object {
        //Link Keys :
        const val LINK_NEXT                 = "next"
        const val LINK_PREV                 = "prev"
        const val LINK_FIRST                = "first"
        // getID reads the first link under this key.
        const val LINK_SELF                 = "self"
        const val LINK_IMAGE                = "image"
        const val LINK_DISCUSSION           = "discussion"

        //Parcelable    :
        @JvmField val CREATOR: Parcelable.Creator<HALObject> = object : Parcelable.Creator<HALObject> {
            // Android calls this to rebuild instances, and it always produces a plain HALObject.
            override fun createFromParcel(source: Parcel) = HALObject(source)
            // Returns an array of nulls of the requested size, as the Creator contract expects.
            override fun newArray(size: Int) = arrayOfNulls<HALObject>(size)
        }
    }

    /* ************************************************************************************ *
     *                                    Public Methods                                    *
     * ************************************************************************************ */

    override fun hasLink(key: String): Boolean {
        // A missing key gives null, and null == false is false, so this is true only when the key
        // maps to a non-empty list.
        return links[key]?.isEmpty() == false
    }

    override fun getFirstLink(key: String): Link {
        // Does the same lookup as getFirstLinkOrNull, but a missing key throws
        // NoSuchElementException naming the key.
        return getFirstLinkOrNull(key) ?: throw NoSuchElementException("Link for key=$key was not found.")
    }

    override fun getFirstLinkOrNull(key: String): Link? {
        val links = links[key]
        // More than one link is allowed. It is logged as a warning, and the first link is still
        // returned.
        if (links != null && links.size > 1) {
            Log.w("HALObject",
                    "getFirstLink(key=$key) was called when there was more than one matching link.  Links=$links")
        }
        return links?.first()
    }

    /* ************************************************************************************ *
     *                                         Object                                       *
     * ************************************************************************************ */

    //Equals Contract   :
    override fun equals(other: Any?): Boolean {
        // Null and objects of a different runtime class are rejected before any reflection runs.
        return other !=null && equalClasses(other) && equalFields(other)
    }

    // Compares the non-transient, non-static fields of every HALObject level of the class hierarchy.
    private fun equalFields(other: Any): Boolean {
        var equals = true
        for (field in comparedFields()) {
            // Values are compared with ==, so each field's own equals decides, and the loop stops
            // at the first mismatch.
            equals = equals && field.get(this) == field.get(other)
            if (!equals) {
                return false
            }
        }
        return equals
    }

    // The fields that equals and hashCode use: each level's non-transient, non-static declared
    // fields, from the runtime class up through HALObject itself.
    private fun comparedFields(): List<Field> {
        // For example, with seed h from the class name and two fields whose values hash to 3 and
        // null, hashCode computes 31 * (31 * h + 3) + 0.
        val fields = mutableListOf<Field>()
        var clazz: Class<*> = javaClass
        // The loop ends once it reaches a class outside the hierarchy.
        while (HALObject::class.java.isAssignableFrom(clazz)) {
            // Each level adds only its own declared fields, and the walk upward collects the
            // superclass levels. Transient and static fields are skipped.
            clazz.declaredFields.filterTo(fields) { !Modifier.isTransient(it.modifiers) && !Modifier.isStatic(it.modifiers) }
            clazz = clazz.superclass ?: throw IllegalStateException("Superclass was null")
        }
        // Makes private fields readable by field.get in equals and hashCode.
        fields.forEach { it.isAccessible = true }
        return fields
    }

    private fun equalClasses(other: Any): Boolean {
        // Needs an exact class match, so a subclass instance never equals a base HALObject with
        // the same links.
        return javaClass == other.javaClass
    }

    // Hashes the same fields that equals compares, so equal objects share a hash code and a
    // fallback ID.
    override fun hashCode(): Int = comparedFields()
            .fold(javaClass.name.hashCode()) { hash, field -> 31 * hash + (field.get(this)?.hashCode() ?: 0) }

    /* ************************************************************************************ *
     *                                      IDable                                          *
     * ************************************************************************************ */

    override fun getID(): String {
        // Falls back to the field hash code as text when there is no self link. An empty self
        // list throws on first().
        return links[LINK_SELF]?.first()?.getHref() ?: hashCode().toString()
    }

    /* ************************************************************************************ *
     *                                     Parcelable                                       *
     * ************************************************************************************ */

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes only the links, in the bundled form that Initializer(parcel) reads back.
        dest.writeBundle(CollectionBundles.toParcelableListBundle(links))
    }

    override fun describeContents(): Int {
        // Zero flags no special contents, such as file descriptors.
        return 0
    }
}
