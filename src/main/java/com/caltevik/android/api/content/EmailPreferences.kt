/*
 * Wraps a mutable list of email preferences, editable in place.
 */
package com.caltevik.android.api.content

data class EmailPreferences(
        val lists: MutableList<EmailPreference>
)
