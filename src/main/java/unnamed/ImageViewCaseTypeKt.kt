/*
 * Shows or hides an ImageView's case-type icon: one overload derives flags from a ContentItem, and
 * the other maps those flags and a SizeCategory to a drawable. The flags are checked in a fixed
 * priority: grand round, then standard set, then series, then quiz. The first true flag picks the
 * icon family, and if none is true the view is hidden.
 */
@file:JvmName("ImageViewCaseTypeKt")

package unnamed

import android.view.View
import android.widget.ImageView
import com.caltevik.android.api.content.ContentItem
import com.caltevik.android.api.content.ImageSeries
import com.caltevik.android.api.content.ImageSet

fun ImageView.setCaseTypeIcon(content: ContentItem, size: SizeCategory) {
    val isGrandRound: Boolean
    val isStandardSet: Boolean
    val isSeries: Boolean
    val isQuiz: Boolean

    val set = content as? ImageSet
    isGrandRound = set?.isGrandRound ?: false
    // Only an ImageSet that is not a grand round counts as a standard set; any other content gives
    // false.
    isStandardSet = set?.let { !isGrandRound } ?: false
    isSeries = content is ImageSeries
    isQuiz = content.isQuiz
    setCaseTypeIcon(size, isGrandRound, isStandardSet, isSeries, isQuiz)
}

fun ImageView.setCaseTypeIcon(size: SizeCategory, isGrandRound: Boolean, isStandardSet: Boolean, isSeries: Boolean, isQuiz: Boolean) {
    val resId: Int?
    if (isGrandRound) {
        // Each shown branch sets VISIBLE again because an earlier call on the same view may have
        // set GONE.
        this.visibility = View.VISIBLE
        resId = when (size) {
            SizeCategory.SMALL -> {
                R.drawable.ic_case_type_grand_round_small
            }
            SizeCategory.MEDIUM -> {
                R.drawable.ic_case_type_grand_round_medium
            }
            SizeCategory.LARGE -> {
                R.drawable.ic_case_type_grand_round_large
            }
        }
    } else if (isStandardSet) {
        this.visibility = View.VISIBLE
        resId = when (size) {
            SizeCategory.SMALL -> {
                R.drawable.ic_case_type_set_small
            }
            SizeCategory.MEDIUM -> {
                R.drawable.ic_case_type_set_medium
            }
            SizeCategory.LARGE -> {
                R.drawable.ic_case_type_set_large
            }
        }
    } else if (isSeries) {
        this.visibility = View.VISIBLE
        resId = when (size) {
            SizeCategory.SMALL -> {
                R.drawable.ic_case_type_series_small
            }
            SizeCategory.MEDIUM -> {
                R.drawable.ic_case_type_series_medium
            }
            SizeCategory.LARGE -> {
                R.drawable.ic_case_type_series_large
            }
        }
    } else if (isQuiz) {
        // All sizes share the same quiz icon.
        this.visibility = View.VISIBLE
        resId = when (size) {
            SizeCategory.SMALL -> {
                R.drawable.ic_quiz
            }
            SizeCategory.MEDIUM -> {
                R.drawable.ic_quiz
            }
            SizeCategory.LARGE -> {
                R.drawable.ic_quiz
            }
        }
    } else {
        // Hiding leaves the previously set drawable in place, since setImageResource below is
        // skipped for null.
        this.visibility = View.GONE
        resId = null
    }
    if (resId != null) {
        this.setImageResource(resId)
    }
}
