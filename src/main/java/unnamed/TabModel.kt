/*
 * Holds a fixed tab count, a current tab that starts at 0, an array of tab slots that start as
 * null, and an optional listener. The listener fires with the new tab only when setCurrentTab
 * changes the result of getCurrentTab.
 */
package unnamed

open class TabModel(private val tabCount: Int) {

    private val tabItems = arrayOfNulls<Any>(tabCount)

    init {
        // A count of 0 fails here. A negative count already fails earlier, in arrayOfNulls.
        if (tabCount <= 0) {
            throw IllegalArgumentException("Cannot create a tab model with 0 tabs")
        }
    }

    private var onTabChanged: ((Int) -> Unit)? = null

    private var currentTab = 0

    open fun getCurrentTab() = currentTab

    fun getTabCount() = tabCount

    fun getTabs() = tabItems

    open fun setCurrentTab(tab: Int) {
        if (tab < 0 || tabCount <= tab) {
            throw IndexOutOfBoundsException("Cannot set the current tab outside the valid range 0-${tabCount - 1}")
        }
        // Comparing through getCurrentTab means that subclasses overriding it notify on their
        // computed tab.
        val previousTab = getCurrentTab()
        currentTab = tab
        if (previousTab != getCurrentTab()) {
            onTabChanged?.invoke(getCurrentTab())
        }
    }

    fun setOnTabChanged(listener: ((Int) -> Unit)?) {
        onTabChanged = listener
    }

    fun getOnTabChanged() = onTabChanged
}
