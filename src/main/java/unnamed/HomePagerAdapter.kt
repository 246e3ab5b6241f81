/*
 * Supplies one pager page per subcommunity. Subcommunity.all gets a HomeFeedFragment, and every
 * other subcommunity gets a SubcommunityFeedFragment with the subcommunity in its arguments.
 * Assigning subcommunities notifies the pager, and getItemPosition returning POSITION_NONE makes
 * it drop and recreate every page on each change. instantiateItem records each fragment it returns
 * by position, so callers can reach live pages through fragments.
 */
package unnamed

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.caltevik.android.api.content.Subcommunity

class HomePagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    var subcommunities: List<Subcommunity> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val fragmentsByPosition = mutableMapOf<Int, Fragment>()
    /**
     * A live view of the map's values, so it reflects later puts; entries are only added or
     * replaced here, never removed.
     */
    val fragments = fragmentsByPosition.values

    override fun getPageTitle(position: Int): CharSequence = getSubcommunityName(position)

    fun getSubcommunityName(position: Int): String = getSubcommunity(position).name

    override fun getCount() = subcommunities.size

    override fun getItem(position: Int): Fragment {
        return createFragment(getSubcommunity(position))
    }

    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        (item as? Fragment)?.let {
            fragmentsByPosition[position] = it
        }
        return item
    }

    /**
     * FragmentPagerAdapter tags the fragments it keeps with this ID, so keying on the
     * subcommunity's hash instead of the position lets a reordered list reuse the fragment for the
     * same subcommunity.
     */
    override fun getItemId(position: Int): Long {
        return subcommunities[position].hashCode().toLong()
    }

    /**
     * Out-of-range positions throw instead of returning null.
     */
    private fun getSubcommunity(position: Int) = subcommunities.getOrNull(position)
        ?: throw ArrayIndexOutOfBoundsException("Missing home tab for position $position")

    private fun createFragment(subcommunity: Subcommunity): Fragment {
        return if (subcommunity == Subcommunity.all) {
            HomeFeedFragment()
        } else {
            val bundle = Bundle().apply {
                putParcelable("subcommunity", subcommunity)
            }
            SubcommunityFeedFragment().apply {
                arguments = bundle
            }
        }
    }
}
