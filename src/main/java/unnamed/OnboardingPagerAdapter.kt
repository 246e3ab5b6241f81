/*
 * Pager adapter over a fixed list of cards. It builds each page's fragment through CardFactory
 * when the pager asks, and records the last fragment built for each position so callers can reach
 * it through getCachedCardFragment. Entries are only ever replaced, never removed.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

internal class OnboardingPagerAdapter(private val cards: List<OnboardingCard>, fragmentManager: FragmentManager)
    : FragmentStatePagerAdapter(fragmentManager) {

    private val cardFragments = HashMap<Int, OnboardingCardFragment>()

    private val cardFactory = CardFactory()

    override fun getItem(position: Int): Fragment {
        return createCardFragment(position)
    }

    override fun getCount(): Int {
        return cards.size
    }

    fun createCardFragment(position: Int): OnboardingCardFragment {
        // Throws IndexOutOfBoundsException for positions outside the card list, and
        // IllegalStateException for a NONE card.
        val fragment = cardFactory.createCard(cards[position])
        cardFragments[position] = fragment
        return fragment
    }

    fun getCachedCardFragment(position: Int): OnboardingCardFragment? {
        return cardFragments[position]
    }

}
