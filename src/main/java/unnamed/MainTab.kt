/*
 * Defines the app's main tabs, each pairing a label, an icon, analytics names and a fragment
 * factory with a rule for whether the current user may see it. The companion turns those rules
 * into the visible tab list, the position of a tab within that list, and the tab to open first.
 * isAvailable is evaluated on every call, reading the current profile and sign-in state. Its
 * results can therefore change as the user or their roles change.
 */
package unnamed

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Declaration order is the tab order. getAvailableTabs and getTabPosition both walk values() in this
 * order, so reordering entries moves tabs and shifts their indices.
 */
enum class MainTab(
        @StringRes val label: Int,
        @DrawableRes val icon: Int,
        val trackingName: String,
        val metricsContext: String,
        val metricsName: String,
        val contentDescription: String
) {
    /**
     * HOME and PROFILE keep the default isAvailable, so they are always shown.
     */
    HOME(
            label = R.string.home_name,
            icon = R.drawable.ic_tab_home_light,
            trackingName = "Page_Feed",
            metricsContext = "Home",
            metricsName = "TabHome",
            contentDescription = "TabBar_Home"
    ) {
        override fun createFragment(): ContentFragment {
            return HomeFragment()
        }
    },

    TOP_FEED(
            label = R.string.tab_top_feed,
            icon = R.drawable.ic_tab_top_feed_light,
            trackingName = "Page_Feed",
            metricsContext = "TopFeed",
            metricsName = "TabTopFeed",
            contentDescription = "TabBar_TopFeed"
    ) {
        override fun createFragment(): ContentFragment {
            return TopFeedFragment()
        }

        override fun isAvailable(context: Context): Boolean {
            val user = ProfileManager.getInstance().user
            return AuthManager.getInstance().isSignedIn() && user.hasRole("figure1")
        }
    },

    TRIAGE(
            label = R.string.tab_triage,
            icon = R.drawable.ic_tab_triage_light,
            trackingName = "",
            metricsContext = "",
            metricsName = "",
            contentDescription = "TabBar_Triage"
    ) {
        override fun createFragment(): ContentFragment {
            return TriageTabsFragment()
        }

        override fun isAvailable(context: Context): Boolean {
            val user = ProfileManager.getInstance().user
            // Triage appears for signed-in users who either hold the triage role or whose endpoint
            // configuration enables it.
            return AuthManager.getInstance().isSignedIn() && (user.hasRole("triage") || ApiEndpoints(context).isTriageEnabled())
        }
    },

    CME(
            label = R.string.cme_hub_name,
            icon = R.drawable.ic_tab_cme_light,
            trackingName = "Page_Cme",
            metricsContext = "CmeHub",
            metricsName = "TabCme",
            contentDescription = "TabBar_CME"
    ) {
        override fun createFragment(): ContentFragment {
            return CmeHubFragment()
        }

        override fun isAvailable(context: Context): Boolean {
            return ProfileManager.getInstance().user.cmeCategory2Available
        }
    },

    NOTIFICATIONS(
            label = R.string.tab_recent_activity,
            icon = R.drawable.ic_tab_recent_activity_light,
            trackingName = "Page_Notifications",
            metricsContext = "Notification",
            metricsName = "TabNotifications",
            contentDescription = "TabBar_Activity"
    ) {
        override fun createFragment(): ContentFragment {
            return RecentActivityFragment()
        }

        override fun isAvailable(context: Context): Boolean {
            return !ProfileManager.getInstance().user.restrictedUX
        }
    },

    PROFILE(
            label = R.string.profile_name,
            icon = R.drawable.ic_tab_proflie_light,
            trackingName = "Page_ProfileTab",
            metricsContext = "Profile",
            metricsName = "TabProfile",
            contentDescription = "TabBar_Profile"
    ) {
        override fun createFragment(): ContentFragment {
            return ProfileFragment2()
        }
    };

    /**
     * Each entry returns a new fragment on every call; nothing is cached here.
     */
    abstract fun createFragment(): ContentFragment

    open fun isAvailable(context: Context): Boolean = true

    companion object {
        fun getAvailableTabs(context: Context): MutableList<MainTab> {
            // Keeps declaration order and filters out tabs the current user cannot see.
            return MainTab.values().filterTo(mutableListOf()) { it.isAvailable(context) }
        }

        fun getTabPosition(section: MainTab, context: Context): Int {
            // The accumulator starts at -1 and rises by one for each available tab, so it equals
            // the tab's position among visible tabs. Example: with TOP_FEED and TRIAGE hidden,
            // HOME gives 0 and CME gives 1. A hidden section returns the position of the last
            // visible tab before it. The non-local return stops the walk at the match, and since
            // section is always an entry of values() the fold's own result is never used.
            return MainTab.values().foldIndexed(-1) { idx, index, mainTab ->
                val newIndex = if (mainTab.isAvailable(context)) index + 1 else index
                if (mainTab == section) return newIndex
                newIndex
            }
        }

        fun getDefaultTab(context: Context): MainTab {
            val user = ProfileManager.getInstance().user
            // New users land on CME when it is available to them; everyone else starts on HOME.
            return if (user.newUser && CME.isAvailable(context)) CME else HOME
        }
    }
}
