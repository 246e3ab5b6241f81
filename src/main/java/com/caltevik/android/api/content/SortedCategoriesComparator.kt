/*
 * Orders items by category name, casting each argument to CategoryVoteCollection, so any other
 * type throws ClassCastException.
 */
package com.caltevik.android.api.content

import java.util.Comparator

class SortedCategoriesComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as CategoryVoteCollection).category.name,
                (second as CategoryVoteCollection).category.name)
    }
}
