/*
 * Shows a list of authors in a RecyclerView, one row_author row per author, and passes a tapped
 * author to the supplied callback. onCreateViewHolder inflates a row and tells the holder whether
 * the list holds exactly one author. onBindViewHolder hands the author at that position to the
 * holder's bind, which fills the name, specialty, optional thumbnail and optional impact score.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caltevik.android.api.content.Author
import com.caltevik.android.ui.widgets.view.ImpactFactorView

class AuthorListAdapter(private val authors: List<Author>,
                        private val onClickAction: (Author) -> Unit) :
    RecyclerView.Adapter<AuthorListAdapter.AuthorViewHolder>() {



  /**
   * isSingleAuthor is fixed when the holder is created, so holders for a one-author list never cap
   * the specialty width.
   */
  class AuthorViewHolder(itemView: View, private val isSingleAuthor: Boolean,
                         private val onClickAction: (Author) -> Unit) :
      ItemHolder(itemView) {

    fun bind(author: Author) {
      // The thumbnail and impact views are nullable because the row may lack them, and each is
      // filled only when found.
      val thumbnailView: ImageView? = itemView.findViewById(R.id.authorThumbnail)
      val usernameView: TextView = itemView.findViewById(R.id.authorUsername)
      val specialtyView: TextView = itemView.findViewById(R.id.authorSpecialty)
      val impactFactorView: ImpactFactorView? = itemView.findViewById(R.id.authorImpactScore)
      itemView.setOnClickListener { onClickAction(author) }
      usernameView.text = author.username
      usernameView.setTextColor(ColorResolver.getColor(context,
          if (author.moderator) R.color.c1_blue else R.color.c1said_text))
      specialtyView.text = author.specialtyName
      // Verified authors get a check icon before the specialty text, and 0 clears any icon left
      // over from an earlier bind, since holders are reused.
      specialtyView.setCompoundDrawablesWithIntrinsicBounds(if (author.verified)
        R.drawable.ic_check_black_18dp else 0, 0, 0, 0)
      if (thumbnailView != null) {
        ContentTextFormatter.loadThumbnail(itemView.context, thumbnailView, author.username)
      }
      if (!isSingleAuthor) {
        // For example, on a 1080 px wide screen the cap is 432 px; if the username measured 500
        // px, the specialty may grow to 500 px.
        val maxUsernameWidth = (itemView.context.resources.displayMetrics.widthPixels * 0.4).toInt()
        specialtyView.maxWidth = Math.max(maxUsernameWidth, usernameView.measuredWidth)
      }
      if (impactFactorView != null) {
        impactFactorView.impactScore = author.impactScore
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorViewHolder {
    val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.row_author, parent, false)
    return AuthorViewHolder(view, authors.size == 1, onClickAction)
  }

  override fun onBindViewHolder(holder: AuthorViewHolder, position: Int) {
    holder.bind(authors[position])
  }

  override fun getItemCount(): Int {
    return authors.size
  }

}
