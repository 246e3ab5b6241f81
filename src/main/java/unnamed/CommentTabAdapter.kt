/*
 * Renders a row of comment tabs in a TabLayout from a SelectionTabModel and reports taps to a
 * CommentTabListener. Tabs are created once, on the first bind of a layout, and each carries its
 * model index as its tag. Every later bind only refreshes labels, counts and the selected tab,
 * reading the model through those tags.
 */
package unnamed

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout

class CommentTabAdapter(private val listener: CommentTabListener) : ContentSection<SelectionTabModel>() {

    override fun bindTo(content: SelectionTabModel, holder: ItemHolder) {
        super.bindTo(content, holder)
        val tabLayout: TabLayout = holder.findView(R.id.comment_tab_layout)
        // Only tabs that pass isTabSelected get a tab. With model tabs 0 to 3 and tab 1 filtered
        // out, the layout holds tags 0, 2 and 3 at positions 0, 1 and 2.
        if (tabLayout.tabCount == 0) {
            (0 until content.getTabCount())
                    .filter { content.isTabSelected(it) }
                    .forEach { i ->
                        val tab = tabLayout.newTab()
                        tab.tag = i
                        tabLayout.addTab(tab, i == content.getCurrentTab())
                    }
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {}
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Reports the model index taken from the tag, not the tab's position.
                    listener.onTabSelected(tab.tag as Int)
                }
            })
        }
        (0 until tabLayout.tabCount).forEach { i ->
            val tab = tabLayout.getTabAt(i)!!
            val t = content.getTabs()[tab.tag as Int] as CaseDetailAdapter.SpecialtyTab
            tab.contentDescription = "Detail_CommentTab_${t.key}"
            val spannable = SpannableStringBuilder().append(holder.context.getString(t.labelRes))
            // A count above zero is appended after a space, in grey and at 13/14 of the label
            // size; a zero count leaves just the label.
            if (t.count > 0) {
                spannable.append(" ")
                val start = spannable.length
                spannable.append(holder.context.getString(R.string.comment_label_count, t.count))
                val end = spannable.length
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.gray_300)), start, end, 0)
                spannable.setSpan(RelativeSizeSpan(13f /14), start, end, 0)
            }
            tab.text = spannable
        }
        // currentTab is a model index, matched against each tab's tag. No match gives null, and no tab is selected here.
        (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it) }.firstOrNull { it?.tag == content.getCurrentTab() }?.select()
    }

    interface CommentTabListener {
        fun onTabSelected(index: Int)
    }
}
