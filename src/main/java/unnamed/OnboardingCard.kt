/*
 * Onboarding card types, each carrying its page's screen name.
 */
package unnamed

enum class OnboardingCard(val screenName: String) {
    NONE("None"),
    CME_CATEGORY2("cme2Page1"),
    CME_HUB("CmeHubPage1")
}
