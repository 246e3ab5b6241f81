/*
 * One email preference with a mutable on/off flag and optional, possibly null, nested
 * sub-preferences.
 */
package com.caltevik.android.api.content

data class EmailPreference(
        val id: String,
        val title: String = "",
        val name: String = "",
        val description: String = "",
        val frequency: String = "",
        var enabled: Boolean = false,
        var items: List<EmailPreference>? = emptyList()
)
