/*
 * Holds either a value or a string ID, with isID telling which constructor built it.
 */
package com.caltevik.android.api.content

data class OrID<out T> private constructor(val value: T?, val id: String?) {
    constructor(value: T) : this(value, null)
    constructor(id: String) : this(null, id)

    val isID: Boolean get() = id != null
}
