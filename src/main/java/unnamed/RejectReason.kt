/*
 * Lists moderation reject reasons, each pairing a server reject code with a string resource label
 * and optional flags; only REJECT_CUSTOM asks for a message. Six reasons carry a deleteConstant.
 * The companion lists exactly those six for case deletion, plus a trailing null that stands for no
 * reason.
 */
package unnamed

import androidx.annotation.StringRes
import com.caltevik.android.R

/**
 * An autoFilledMessage of 0 means there is no resource, and isDraftByDefault is false for every
 * entry.
 */
enum class RejectReason constructor(val rejectCode:Int, @param:StringRes val rejectLabel:Int,
                                    val includeMessage:Boolean = false,
                                    val isDraftByDefault:Boolean = false,
                                    @StringRes val autoFilledMessage:Int = 0,
                                    val deleteConstant:String? = null)
{
    REJECT_SELFIE(105, R.string.dialog_action_reject_selfie, deleteConstant = "selfie"),
    REJECT_INAPPROPRIATE(100, R.string.dialog_action_reject_inappropriate, deleteConstant = "inappropriate"),
    REJECT_CLINICAL_INFO(201, R.string.dialog_action_reject_clinical_info),
    REJECT_DIRECT_CARE(202, R.string.dialog_action_reject_direct_care),
    REJECT_HOMEWORK(142, R.string.dialog_action_reject_homework),
    REJECT_DATE_ON_IMAGE(103, R.string.dialog_action_reject_date_on_image),
    REJECT_DATE_IN_CAPTION(204, R.string.dialog_action_reject_date_in_caption, deleteConstant = "date"),
    REJECT_OVER_NINETY_IMAGE(108, R.string.dialog_action_reject_over_ninety_image),
    REJECT_OVER_NINETY_CAPTION(205, R.string.dialog_action_reject_over_ninety_caption),
    REJECT_PRIVACY_VIOLATION(101, R.string.dialog_action_reject_privacy_violation, deleteConstant = "privacy"),
    REJECT_FACE(106, R.string.dialog_action_reject_face),
    REJECT_DEVICE_ID(145, R.string.dialog_action_reject_device_id),
    REJECT_UNDERAGE_NUDITY(111, R.string.dialog_action_reject_underage_nudity),
    REJECT_TINEYE(107, R.string.dialog_action_reject_tineye, deleteConstant = "tineye"),
    REJECT_PAGING(206, R.string.dialog_action_paging_error),
    REJECT_TEXT_CASE(207, R.string.dialog_action_text_as_case),
    REJECT_CUSTOM(109, R.string.dialog_action_reject_custom, true, deleteConstant = "custom");

    companion object {
        /**
         * Built on first use. The final null entry is a valid choice that means no reason, so
         * callers must allow null.
         */
        val caseDeleteReasons by lazy {
            arrayOf(REJECT_INAPPROPRIATE,
                    REJECT_DATE_IN_CAPTION,
                    REJECT_PRIVACY_VIOLATION,
                    REJECT_SELFIE,
                    REJECT_TINEYE,
                    REJECT_CUSTOM,
                    null)

        }

        /**
         * Keeps the same order and length as caseDeleteReasons, seven entries, so index i in one
         * matches index i in the other. The null entry maps to "No reason".
         */
        val caseDeleteStrings by lazy {
            caseDeleteReasons.map{it?.deleteConstant ?: "No reason"}.toTypedArray()
        }
    }

}
