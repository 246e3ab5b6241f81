/*
 * Binds a ContentItem's author header: username, specialty with an optional verified badge, avatar
 * thumbnail, follow button and impact score. In onAttached, the following layout and the avatar
 * are joined into one press group, so a tap on either sends the bound item and its username to
 * listener.onItemExtraAction.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.ui.widgets.view.ImpactFactorView

internal class ProfileDelegate(
  listener: ContentItemListener
) : ContentSection<ContentItem>(true) {

   val listener: ContentItemListener = listener

  override fun onAttached(holder: ItemHolder) {
    super.onAttached(holder)

    val group = holder.findView<View>(R.id.following_layout)
    val avatar = holder.findView<View>(R.id.avatar)
    PressStateGroup(group, avatar).apply {
      setClickListener(View.OnClickListener {
        // The tap does nothing if the holder has no bound item.
        readValue(holder)?.let {
          listener.onItemExtraAction(holder, it, it.username)
        }
      })
    }
  }

  override fun bindTo(item: ContentItem, holder: ItemHolder) {
    super.bindTo(item, holder)

    val followButton = holder.findView<TextView>(R.id.follow)
    val username = holder.findView<TextView>(R.id.username)
    val specialty = holder.findView<TextView>(R.id.specialty_name)
    val avatar = holder.findView<ImageView>(R.id.avatar)
    val impactFactor = holder.findView<ImpactFactorView>(R.id.impact_factor)

    username?.text = item.username

    specialty?.apply {
      text = item.firstAuthor.specialtyName
      this.setCompoundDrawablesWithIntrinsicBounds(
        if (item.verified) R.drawable.ic_verified_badge_small_24dp else 0,
        0,
        0,
        0
      )
    }

    avatar?.let {
      ContentTextFormatter.loadThumbnail(holder.context, it, item.username)
    }

    followButton?.let {
      val usernameEquals = ProfileManager.getInstance().user.usernameEquals(
        item.username
      )
      // The follow button is hidden for users in restricted UX and on the user's own items.
      val isDisabled =
        ProfileManager.getInstance().user.restrictedUX || usernameEquals
      it.visibility = if (isDisabled) View.GONE else View.VISIBLE
      // The activated state and the label both follow the first author's following flag, so they
      // always agree.
      it.isActivated = item.firstAuthor.following
      it.setText(if (item.firstAuthor.following) R.string.profile_following else R.string.follow)
    }

    impactFactor?.impactScore = item.firstAuthor.impactScore
  }
}
