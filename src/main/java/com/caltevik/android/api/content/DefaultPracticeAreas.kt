/*
 * Pairs a specialty name with its practice area descriptors, both defaulting to empty.
 */
package com.caltevik.android.api.content

class DefaultPracticeAreas(
        val specialtyUniqueName: String = "",
        val practiceAreas: List<Descriptor> = mutableListOf()
)
