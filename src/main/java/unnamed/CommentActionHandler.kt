/*
 * Tab model whose current tab is the stored tab if that tab is selected, otherwise the nearest
 * selected tab. It fires the tab-changed listener when a selection change moves that result.
 */
package unnamed

open class CommentActionHandler(tabCount: Int) : TabModel(tabCount) {

    private val selectionFlags = BooleanArray(tabCount)

    // Falls back to the nearest selected tab, searching forward first and then backward.
    override fun getCurrentTab(): Int {
        var i: Int = getStoredTab()
        while (i < getTabCount() && !isTabSelected(i)) {
            i += 1
        }

        // Example with 4 tabs, stored tab 2 and only tab 0 selected: the forward scan reaches 4,
        // so the backward scan from 1 stops at 0. With no tab selected the result is -1.
        if (i == getTabCount()) {
            i = getStoredTab() - 1
            while (i >= 0 && !isTabSelected(i)) {
                i -= 1
            }
        }

        return i
    }

    public override fun setCurrentTab(i: Int) {
        super.setCurrentTab(i)
    }

    fun getStoredTab(): Int {
        return super.getCurrentTab()
    }

    fun setTabSelected(i: Int, selected: Boolean) {
        val previousTab = getCurrentTab()
        selectionFlags[i] = selected
        if (previousTab != getCurrentTab()) {
            getOnTabChanged()?.invoke(getCurrentTab())
        }
    }

    fun isTabSelected(i: Int) = selectionFlags[i]

    companion object
}
