/*
 * Onboarding card that only supplies its layout; the base class provides everything else.
 */
package unnamed

class CmeHubCardFragment : OnboardingCardFragment() {

    override val layoutResId: Int = R.layout.onboarding_cme_hub_card
}
