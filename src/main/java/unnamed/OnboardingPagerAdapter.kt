package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

internal class OnboardingPagerAdapter(private val cards: List<OnboardingCard>, fragmentManager: FragmentManager)
    : kv(fragmentManager) {

    /**
     * Keyed by position. Each createCardFragment call replaces the entry, so it holds the latest
     * fragment made for that position.
     */
    private val cardFragments = HashMap<Int, OnboardingCardFragment>()

    private val cardFactory = CardFactory()

    override fun a(position: Int): Fragment {
        return createCardFragment(position)
    }

    override fun b(): Int {
        return cards.size
    }

    fun createCardFragment(position: Int): OnboardingCardFragment {
        val fragment = cardFactory.createCard(cards[position])
        cardFragments[position] = fragment
        return fragment
    }

    /**
     * Null until a fragment has been created for that position.
     */
    fun getCachedCardFragment(position: Int): OnboardingCardFragment? {
        return cardFragments[position]
    }

}
