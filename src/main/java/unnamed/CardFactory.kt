/*
 * Turns each onboarding card type into a new fragment instance. NONE has no page and throws
 * IllegalStateException.
 */
package unnamed

internal class CardFactory {

    fun createCard(card: OnboardingCard): OnboardingCardFragment {
        return when (card) {
            OnboardingCard.CME_CATEGORY2 -> ImpactCardFragment()
            OnboardingCard.CME_HUB -> CmeHubCardFragment()
            OnboardingCard.NONE -> throw IllegalStateException("Expected a valid onboarding card type")
        }
    }

}
