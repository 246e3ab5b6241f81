/*
 * Pager adapter with one page per card of the given content item. Each page is a new
 * CardDetailFragment2 whose arguments hold the card under "card" and its position under
 * "itemIndex", the keys that fragment reads back.
 */
package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.caltevik.android.api.content.contentitemv2.ContentItemV2Base

class CardPagerAdapter2(private val grandRounds: ContentItemV2Base, fragmentManager: FragmentManager) : kv(fragmentManager) {
    override fun getCount(): Int = grandRounds.cards.size

    override fun getItem(index: Int): Fragment {
        return CardDetailFragment2().apply {
            arguments = Bundle().apply {
                putParcelable("card", grandRounds.cards[index])
                putInt("itemIndex", index)
            }
        }
    }
}
