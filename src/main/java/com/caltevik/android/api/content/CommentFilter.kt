/*
 * Selects which of the three comment lists in a Trees is returned.
 */
package com.caltevik.android.api.content

enum class CommentFilter {
    PAGED,
    PHYRES,
    OTHER
}
