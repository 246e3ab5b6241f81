/*
 * Pairs an accepted flag, true by default, with a nullable message that defaults to empty.
 */
package com.caltevik.android.api.content

data class VersionControl(
    val accepted: Boolean = true,
    val message: String? = ""
)
