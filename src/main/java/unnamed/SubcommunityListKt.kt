/*
 * Returns a new list with Subcommunity.all appended, leaving the receiver unchanged.
 */
package unnamed

import com.caltevik.android.api.content.Subcommunity

fun List<Subcommunity>.addSubcommunityAll(): List<Subcommunity> {
    return this.toMutableList().apply { add(Subcommunity.all) }
}
