package com.caltevik.android.api.content

/**
 * Various configurable properties for the account.
 */
data class AccountConfiguration(
    /**
     * Does the account the ability to upload case.
     */
    val upload: Boolean = false,

    /**
     * Does the account have the ability to comment on a case.
     */
    val comment: Boolean = false,

    /**
     * Is the account opted-in to important communications.
     */
    val emailOptIn: Boolean = false,

    /**
     * Does this account have the right to verify.
     */
    val canVerify: Boolean = false,

    /**
     * Does this account have the ability to share.
     */
    val canShare: Boolean = false,

    /**
     * Does this account have the ability to invite.
     */
    val canInvite: Boolean = false,

    /**
     * What reasons exist in the real world for not doing some of the above actions.
     * With keys being one of: REASON_UPLOAD, REASON_COMMENT and REASON_VERIFY. All other keys
     * should not be assigned any meaning.
     */
    val reasons: Map<String, String> = emptyMap(),

    /**
     * Consent form configuration for some things that require them like uploading.
     */
    val consentForm: ConsentFormConfiguration? = ConsentFormConfiguration(),

    val strings: Strings = Strings(),

    /**
     * How frequently to promopt requests for app review, expressed as a fraction from 0 to 1.
     */
    val promptForReviewFraction: Double = 0.0,

    /**
     * How many comments there must be on an image to prompt the request for app review.
     */
    val promptForReviewCommentNumber: Int = 0
) {

    /**
     * @param enabled Does the account in question need a consent form?
     * @param countries Countries that have a specific link for their form.
     * @param default The default link to use when one cannot be found.
     */
    data class ConsentFormConfiguration(
        val enabled: Boolean = false,
        val countries: Map<String, String> = emptyMap(),
        val default: String? = null
    )

    /**
     * @param referralDialogStrings Hash tag strings to use when presenting the referral dialog.
     */
    data class Strings(
        val referralDialogStrings: List<String> = emptyList()
    )

    /**
     * Keys for the reasons map, each naming the action a reason explains: upload, comment or
     * verify. Any other key in that map carries no defined meaning, so lookups should use only
     * these constants. Changing a value here breaks matching against existing map keys.
     */
    companion object {
        const val REASON_UPLOAD = "upload"
        const val REASON_COMMENT = "comment"
        const val REASON_VERIFY = "verify"
    }
}
